/*
 * Reads the bundled google-services.json asset and keeps five Firebase project values from it for
 * the getters. loadData has to run first, because before it every getter returns null. A failure
 * partway through can leave some fields set and others still null.
 */
package com.syverio.officialpush.entity;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

import org.json.JSONObject;

public class GoogleParams {

    private String projectId;
    private String databaseUrl;
    private String gcmSenderId;
    private String apiKey;
    private String applicationId;

    /**
     * Returns true only when all five values were read. A missing asset, malformed JSON or a
     * missing key is caught and printed, and the method returns false.
     */
    public boolean loadData(Context context) {
        boolean success = false;
        InputStream stream = null;
        try {
            stream = context.getAssets().open("google-services.json");
            // The \\A delimiter matches only the start of input, so next() returns the whole file
            // as one token; an empty file yields no token and false.
            Scanner s = new Scanner(stream,"ISO-8859-1").useDelimiter("\\A");
            if (s.hasNext()) {
                String config = s.next();
                JSONObject data = new JSONObject(config);
                JSONObject projectInfo = data.getJSONObject("project_info");
                // Only the first client entry and its first API key are used, even when the file
                // lists several.
                JSONObject client = data.getJSONArray("client").getJSONObject(0);
                JSONObject apiKey = client.getJSONArray("api_key").getJSONObject(0);

                this.projectId = projectInfo.getString("project_id");
                this.databaseUrl = projectInfo.getString("firebase_url");
                this.gcmSenderId = projectInfo.getString("project_number");
                this.apiKey = apiKey.getString("current_key");
                this.applicationId = client.getJSONObject("client_info").getString("mobilesdk_app_id");
                success = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing runs on every path, including after a parse exception; a close failure is
            // printed and does not change the result.
            try {
                if (stream != null) stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return success;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getDatabaseUrl() {
        return databaseUrl;
    }

    public String getGcmSenderId() {
        return gcmSenderId;
    }
}
