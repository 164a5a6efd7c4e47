// Stand-in for the Firebase client (com.google.firebase): only what this project calls.
package com.google.firebase;

import android.content.Context;

/**
 * The default app, made by initializeApp. A later initializeApp replaces it.
 */
public class FirebaseApp {
    private static FirebaseApp defaultApp;

    public static synchronized FirebaseApp initializeApp(Context context, FirebaseOptions options) {
        defaultApp = new FirebaseApp();
        return defaultApp;
    }

    public static synchronized FirebaseApp getInstance() {
        if (defaultApp == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process.");
        }
        return defaultApp;
    }
}
