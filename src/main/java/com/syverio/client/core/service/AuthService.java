/*
 * Builds the JSON login result from six string fields in a fresh object on each call.
 * JSONObject.put removes a key whose value is null, so a null argument leaves that field out
 * entirely.
 */
package com.syverio.client.core.service;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthService {

    /**
     * The login result the game hands to its own server, as JSON text.
     */
    public static String authInfo(String channelId, String planId, String token, String uid, String username, String ext) {
        JSONObject json = new JSONObject();
        try {
            json.put("channelId", channelId);
            json.put("planId", planId);
            json.put("token", token);
            json.put("uid", uid);
            json.put("username", username);
            json.put("ext", ext);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
