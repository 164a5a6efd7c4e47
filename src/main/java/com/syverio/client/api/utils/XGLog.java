/*
 * Sends SDK messages to Android's log at info or error level, all under the tag SYVERIO.
 */
package com.syverio.client.api.utils;

import android.util.Log;

public class XGLog {
    private static final String TAG = "SYVERIO";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, msg, tr);
    }
}
