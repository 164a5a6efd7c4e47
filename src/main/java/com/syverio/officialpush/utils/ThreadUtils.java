/*
 * Runs each task on a shared cached pool that reuses idle threads and adds new ones when all are
 * busy.
 */
package com.syverio.officialpush.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtils {

    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void runOnBackgroundThread(Runnable runnable) {
        executor.execute(runnable);
    }
}
