/*
 * Finds this process's entry among the running processes by pid and compares its name with the
 * package name. A secondary process, named with a ':' suffix after the package name, therefore
 * returns false.
 */
package com.syverio.officialpush.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

public class ProcessUtils {

    /**
     * True in the app's own process, whose name is the package name.
     */
    public static boolean isMainProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int pid = Process.myPid();
        // Either the service or its process list may be null; both cases, and a pid with no
        // matching entry, fall through to false.
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return context.getPackageName().equals(info.processName);
                }
            }
        }
        return false;
    }
}
