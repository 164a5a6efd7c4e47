/*
 * Handles each incoming FCM message in four steps: it builds a tap intent that opens the app's
 * launch activity, parses the payload, fetches the optional big image and then posts a
 * notification. All of this runs synchronously inside onMessageReceived, so the image fetch
 * finishes before the notification is shown.
 */
package com.syverio.officialpush.services;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.syverio.officialpush.entity.GoogleParams;
import com.syverio.officialpush.message.XGOverseaMessageData;
import com.syverio.officialpush.utils.HttpUtils;
import com.syverio.officialpush.utils.NotificationUtils;

public class XGFCMService extends FirebaseMessagingService {

    private static final String TAG="FCM_MESSAGE_SERVICE";

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "XGFCMService has been started");
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        GoogleParams googleParams = new GoogleParams();
        //google params data initialize
        googleParams.loadData(this.getApplicationContext());

        Log.d(TAG, "onMessageReceived From " + remoteMessage.getFrom());

        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // SINGLE_TOP reuses the activity when it is already on top of the stack instead of
        // starting another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // FLAG_ONE_SHOT lets this pending intent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        XGOverseaMessageData messageData = new XGOverseaMessageData(remoteMessage);

        // The URL is null when the payload has no fttimagesrc. A null bitmap makes
        // NotificationUtils use the collapsed layout without a big picture.
        Bitmap bitmap = HttpUtils.loadBitmap(messageData.getBigImageUrl());

        NotificationUtils.showNotification(this, messageData.getTitle(),
                messageData.getTitleColor(), messageData.getMessage(),
                messageData.getMessageColor(), pendingIntent, bitmap);

    }
}
