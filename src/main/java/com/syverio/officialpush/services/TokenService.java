/*
 * Reacts to Firebase instance ID token changes by logging the new token and calling
 * FcmPush.refreshToken.
 */
package com.syverio.officialpush.services;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.syverio.officialpush.FcmPush;

public class TokenService extends FirebaseInstanceIdService {

    private static final String TAG = "XG_FCM_TOKEN_SERVICE";

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "TokenService has been started");
    }

    @Override
    public void onTokenRefresh() {
        // The token fetched here is only logged and is not passed to refreshToken.
        String token = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "onTokenRefresh:" + token);
        FcmPush.getInstance().refreshToken();
    }
}
