package com.syverio.officialpush.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

public class ThemeUtils {

    /**
     * True when the title text of this notification view is light, so the notification shade
     * behind it is dark.
     */
    public static boolean isDarkNotificationTheme(Context context, RemoteViews contentView) {
        View view = contentView.apply(context, new FrameLayout(context));
        View title = view.findViewById(NotificationUtils.getAndroidInternalResourceId("title"));
        if (!(title instanceof TextView)) {
            return false;
        }
        int color = ((TextView) title).getCurrentTextColor();
        double luminance = 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color);
        return luminance > 127;
    }
}
