/*
 * Builds and posts a system notification for a push message, with an optional big picture and
 * custom title and body colors. The seven-argument showNotification runs the steps in order: it
 * creates a builder with icon, texts and tap intent, takes the RemoteViews the platform generates
 * from it, recolors the title and text views inside, installs that view back on the builder, then
 * registers a channel on Android O and later and posts. Any exception in these steps is logged,
 * and nothing is shown. Each post takes a new id from a static counter, so notifications stack
 * instead of replacing one another.
 */
package com.syverio.officialpush.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import com.syverio.client.api.SYVERIO;
import com.syverio.officialpush.FcmPush;

import java.lang.reflect.Field;

public class NotificationUtils {

    private static final String TAG = "FCM_NOTIFICATION";
    private static final String PUSH_CHANNEL="GOOGLE";
    /**
     * Notification id counter: it starts at 1, grows by one per post and restarts with the
     * process.
     */
    private static int noticeIndex = 1;

    /**
     * Overload without colors; the null colors make setTextColor skip recoloring.
     */
    public static void showNotification(Context context, String title, String message, PendingIntent intent, Bitmap bitmap){
        showNotification(context, title, null, message, null, intent, bitmap);
    }

    public static void showNotification(Context context, String title, String titleColor,
                                        String message, String contentColor, PendingIntent intent, Bitmap bitmap){
        try {
            Notification.Builder builder = getNotificationBuilder(context, title, message, intent, bitmap);
            // The view is taken after the builder has its texts and style, so the generated layout
            // already contains them; a bitmap selects the expanded layout.
            RemoteViews contentView = getContentView(builder, bitmap);
            setTextColor(contentView, titleColor, contentColor);
            setContentView(builder, contentView, bitmap);
            showNotification(context, builder);
        } catch (Exception e) {
            Log.w(TAG, "showNotification error. Exception is " + e.getMessage());
        }
    }

    private static Notification.Builder getNotificationBuilder(Context context, String title,
                                               String message, PendingIntent intent, Bitmap bitmap) throws PackageManager.NameNotFoundException {

        Log.d("FCM","getNotificationBuilder");
        Notification.Builder builder = new Notification.Builder(context);
        int notifyIconId = 0;
        try {
            // Passes the builder's collapsed view to ThemeUtils.isDarkNotificationTheme and picks
            // notification_icon_white when it returns true, otherwise notification_icon_black.
            if (ThemeUtils.isDarkNotificationTheme(context, getContentView(builder))) {
                notifyIconId = RUtils.getDrawable(context,"notification_icon_white");
            } else {
                notifyIconId = RUtils.getDrawable(context,"notification_icon_black");
            }
        } catch (Exception e) {
            Log.e("FCM","get NotifyIcon error.Exception is " + e);
        }

        // When the lookup throws or gives 0, the application's own icon is used; a
        // NameNotFoundException from this fallback reaches the caller's catch.
        if (notifyIconId <= 0) {
            notifyIconId = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), 0).icon;
        }
        builder.setSmallIcon(notifyIconId);
        builder.setContentTitle(title);
        builder.setContentText(message);
        builder.setContentIntent(intent);
        builder.setAutoCancel(true);
        builder.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        if (bitmap != null) {
            builder.setStyle(new Notification.BigPictureStyle().bigPicture(bitmap));
        }
        return builder;
    }

    private static RemoteViews getContentView(Notification.Builder builder, Bitmap bigImage) {
        return bigImage != null ? getBigContentView(builder) : getContentView(builder);
    }

    private static RemoteViews getContentView(Notification.Builder builder) {
        // From API 24 (N) the builder creates the view itself; older versions read it from the
        // Notification built by getNotification.
        return  Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? builder.createContentView() : builder.getNotification().contentView;
    }

    private static RemoteViews getBigContentView(Notification.Builder builder) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? builder.createBigContentView() : builder.getNotification().bigContentView;
    }

    private static void setTextColor(RemoteViews contentView, String titleColor, String messageColor){
        // Colors are applied only when both are given. A color string that Color.parseColor
        // rejects throws, and that exception is logged, so the template colors stay in place.
        if (contentView != null && titleColor != null && messageColor != null
                ) {
            try {
                // These ids name views of the platform's own notification template, so they only
                // match inside a system-generated layout.
                int titleId = getAndroidInternalResourceId("title");
                int messageId = getAndroidInternalResourceId("text");
                contentView.setTextColor(titleId, Color.parseColor(titleColor));
                contentView.setTextColor(messageId, Color.parseColor(messageColor));
            } catch (Exception e) {
                Log.w(TAG, "Failed to set text color.Exception is " + e.getMessage());
            }
        }
    }

    private static void setContentView(Notification.Builder builder, RemoteViews contentView, Bitmap bitmap) {
        if (contentView != null) {
            // On N and later a picture view goes into the expanded slot. Otherwise the view
            // replaces the collapsed content, and this also holds for a big-picture view on older
            // versions.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && bitmap != null) {
                builder.setCustomBigContentView(contentView);
            } else {
                builder.setContent(contentView);
            }
        }
    }

    private static void showNotification(Context context, Notification.Builder builder) {

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels are needed from API 26 (O); creating a channel whose id already exists is
        // allowed and updates its name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(PUSH_CHANNEL);
            String channel = FcmPush.getInstance().channel;
            // The channel suffix comes from FcmPush, or from SYVERIO when that is null; a suffix
            // "web" gives the name "GOOGLE_WEB", while the channel id stays "GOOGLE".
            if (channel == null) channel = SYVERIO.getInstance().getChannelId();
            String channelName = PUSH_CHANNEL + "_" + channel.toUpperCase();
            NotificationChannel notificationChannel = new NotificationChannel(PUSH_CHANNEL, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.enableVibration(true);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // Post-increment: the first notification gets id 1 and the next one gets id 2.
        notificationManager.notify(noticeIndex++, builder.build());
    }

    /**
     * Resolves a platform view id by name, first through the public system resources and then by
     * reading the static field of the internal R.id class by reflection; returns 0 if both fail.
     */
    public static int getAndroidInternalResourceId(String name) {
        int id = Resources.getSystem().getIdentifier(name, "id", "android");
        if (id > 0) {
            return id;
        }
        id = 0;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$id");
            Field field = clazz.getField(name);
            field.setAccessible(true);
            id = field.getInt(null);
        } catch (Exception e) {
        }
        return id;
    }
}
