package com.velberia.android.marvelous.auth;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MarvelousAuthActivityTest {

    /** The game's process was ended while the browser was open: the redirect starts a new one. */
    @Test
    public void redirectBeforeTheSdkStartsIsDropped() {
        Uri redirect = Uri.parse("girlcafegun://marvelous-auth?access_token=a&id_token=b&state=s");
        MarvelousAuthActivity activity = Robolectric.buildActivity(MarvelousAuthActivity.class,
                new Intent(Intent.ACTION_VIEW, redirect)).create().get();
        assertTrue(activity.isFinishing());
    }
}
