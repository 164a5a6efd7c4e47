/*
 * Starts the message service each time this receiver gets a broadcast, without checking the
 * intent's action.
 */
package com.syverio.officialpush.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class OnBootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d("XG_FCM", "OnBootReceiver onReceive");
        Intent xgFCMIntent = new Intent("com.velberia.xgoversea.XGFCMService");
        // setClass makes the intent explicit, so it targets XGFCMService directly.
        xgFCMIntent.setClass(context, XGFCMService.class);
        context.startService(xgFCMIntent);
    }
}
