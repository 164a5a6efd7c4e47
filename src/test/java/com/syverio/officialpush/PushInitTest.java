package com.syverio.officialpush;

import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.google.firebase.FirebaseApp;
import com.syverio.client.api.SYVERIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushInitTest {

    @Test
    public void withoutGoogleServicesFirebaseStaysUninitialised() {
        Context noGoogleServices = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public AssetManager getAssets() {
                return Resources.getSystem().getAssets();
            }
        };
        SYVERIO.getInstance().onApplicationCreate(noGoogleServices);
        assertThrows(IllegalStateException.class, FirebaseApp::getInstance);
    }
}
