package com.syverio.officialpush.utils;

import android.content.Context;

public class RUtils {

    /**
     * The app's drawable id of that name, 0 if there is none.
     */
    public static int getDrawable(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
