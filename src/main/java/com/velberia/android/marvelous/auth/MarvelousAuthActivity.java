/*
 * Receives the browser redirect after authorization, copies the token fields from the URI query
 * into a MarvelousAuthData, posts it as an AuthEvent on the default EventBus, and closes itself.
 * Both a fresh launch and a relaunch of an existing instance go through handleAccessToken, so each
 * redirect yields one event.
 */
package com.velberia.android.marvelous.auth;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.velberia.android.marvelous.entity.MarvelousAuthData;
import com.velberia.android.marvelous.manager.DataManager;

import org.greenrobot.eventbus.EventBus;

public class MarvelousAuthActivity extends Activity {

    private final String TAG = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleAccessToken(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleAccessToken(intent);
    }

    private void handleAccessToken(Intent intent) {
        Log.d(TAG, "Prepare to handle accessToken");
        MarvelousAuthData authData = new MarvelousAuthData();
        Uri uri = intent.getData();
        // If the URI is missing or does not start with the configured redirect URI, the event is
        // still posted with all fields null; isEmpty then returns true and SDKManager ignores it.
        if (uri != null && DataManager.getInstance().getRedirectUri() != null) {
            if (uri.toString().startsWith(DataManager.getInstance().getRedirectUri())) {
                authData.accessToken = uri.getQueryParameter("access_token");
                authData.tokenType = uri.getQueryParameter("token_type");

                authData.idToken = uri.getQueryParameter("id_token");
                authData.expires_in = uri.getQueryParameter("expires_in");
                authData.state = uri.getQueryParameter("state");
                authData.platformId = uri.getQueryParameter("platform_id");
            }
        }
        Log.d(TAG, "Finish to handle accessToken");
        EventBus.getDefault().post(new AuthEvent(authData));
        finish();
    }

}
