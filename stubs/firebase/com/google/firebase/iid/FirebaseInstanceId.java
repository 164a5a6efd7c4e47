// Stand-in for the Firebase client (com.google.firebase.iid): only what this project calls.
package com.google.firebase.iid;

import com.google.firebase.FirebaseApp;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * One instance id a FirebaseApp. getToken issues a token on its first call and keeps it until
 * the instance id or the token is deleted; the next getToken then issues a new one.
 */
public class FirebaseInstanceId {
    private static final Map<FirebaseApp, FirebaseInstanceId> instances = new HashMap<>();

    private String token;

    public static FirebaseInstanceId getInstance() {
        return getInstance(FirebaseApp.getInstance());
    }

    public static synchronized FirebaseInstanceId getInstance(FirebaseApp app) {
        FirebaseInstanceId id = instances.get(app);
        if (id == null) {
            id = new FirebaseInstanceId();
            instances.put(app, id);
        }
        return id;
    }

    public synchronized String getToken() {
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
        }
        return token;
    }

    public synchronized void deleteInstanceId() throws IOException {
        token = null;
    }

    public synchronized void deleteToken(String senderId, String scope) throws IOException {
        token = null;
    }
}
