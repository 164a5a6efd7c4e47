/*
 * Holds SDK configuration and user session data. init copies the ids, redirect URI and base URL
 * passed in by the game, keeps the application context, reads the SDK server URL from manifest
 * meta-data and fetches a device id; getAuthUrl builds the authorization request from these
 * values. User and token data persist in the app's private SharedPreferences file named after the
 * package, so the storage methods need init to have set the context first.
 */
package com.velberia.android.marvelous.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.velberia.android.marvelous.entity.MarvelousAuthData;
import com.velberia.android.marvelous.entity.MarvelousUserData;
import com.velberia.android.marvelous.utils.DeviceUtils;

import org.json.JSONObject;

/**
 * @describe 数据管理类，用于统一存储 token 等信息
 */

public class DataManager {

    private static DataManager instance;

    private String appId;
    private String appkey;
    private String clientId;
    private String redirectUri;
    private String marvelousUrl;
    private String xgServiceUrl;
    private String version = "1.0.0";

    private String deviceId;
    private Context context;

    /**
     * Defaults that init replaces with whatever the game passes and with the manifest value.
     */
    private DataManager() {
        xgServiceUrl = "https://sdk.example:18743";
        marvelousUrl = "https://connect.example";
    }

    public static DataManager getInstance() {
        if (instance == null) {
            synchronized (DataManager.class) {
                if (instance == null) {
                    instance = new DataManager();
                }
            }
        }
        return instance;
    }

    public void init(Activity activity, String appId, String appKey, String clientId, String redirectUri, String marvelousUrl) throws Exception {
        this.appId = appId;
        this.appkey = appKey;
        this.clientId = clientId;
        this.redirectUri = redirectUri;
        this.marvelousUrl = marvelousUrl;

        context = activity.getApplicationContext();
        // A missing meta-data entry or a value that is not a JSON object throws out of init, and
        // SDKManager reports that as init failure.
        xgServiceUrl = getUrlFromMetaData(activity);
        deviceId = DeviceUtils.getDeviceId(activity);
    }

    public String getAppId() {
        return appId;
    }

    public String getAppkey() {
        return appkey;
    }

    public String getClientId() {
        return clientId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getMarvelousUrl() {
        return marvelousUrl;
    }

    public String getXGServiceUrl() {
        return xgServiceUrl;
    }

    public String getVersion() {
        return version;
    }


    private String getUrlFromMetaData(Context context) throws Exception {
        ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        String sdkEnv = appInfo.metaData.getString("com.velberia.marvelous.sdk_env");
        JSONObject env = new JSONObject(sdkEnv);
        // optString yields "" when there is no sdkserver key, so the URL becomes empty instead of
        // failing.
        return env.optString("sdkserver");
    }


    public String getRedirectUri() {
        return redirectUri;
    }

    /**
     * Requests both an ID token and an access token, placing the same nonce in state and nonce;
     * SDKManager later matches the redirect's state against it. With base B and nonce abc the
     * result is
     * B/marvelous/authorization?response_type=id_token%20token&scope=openid&client_id=...&state=abc&redirect_uri=...&nonce=abc&max_age=7200.
     * Values are appended as given, so they must already be valid in a query string.
     */
    public String getAuthUrl(String nonce) {
        String url = getMarvelousUrl();
        url += "/marvelous/authorization?";
        url += "response_type=id_token%20token";
        url += "&scope=openid";
        url += "&client_id=" + getClientId();
        url += "&state=" + nonce;
        url += "&redirect_uri=" + getRedirectUri();
        url += "&nonce=" + nonce;
        url += "&max_age=7200";
        return url;
    }

    /**
     * Returns exactly what getAuthUrl returns; getBind calls this one and bind calls getAuthUrl.
     */
    public String getAuthUrlWithoutExplain(String nonce) {
        return getAuthUrl(nonce);
    }

    /**
     * ************************************* 用户相关数据 **************************************
     */

    /**
     * 存储用户游戏数据
     *
     * @param userData
     */
    public void setUserData(MarvelousUserData userData) {
        // commit writes synchronously. ext is not stored, so getUserData always returns ext as
        // null.
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("uid", userData.uid);
        editor.putString("name", userData.name);
        editor.putString("token", userData.token);
        editor.putString("password", userData.password);
        editor.putString("appIdToken", userData.appIdToken);
        editor.putString("appAccessToken", userData.appAccessToken);
        editor.putString("registerNonce", userData.registerNonce);
        editor.commit();
    }

    /**
     * 获取用户游戏数据
     *
     * @return
     */
    public MarvelousUserData getUserData() {
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        MarvelousUserData userData = new MarvelousUserData();
        // Keys that were never saved come back as "" rather than null.
        userData.uid = sp.getString("uid", "");
        userData.name = sp.getString("name", "");
        userData.token = sp.getString("token", "");
        userData.password = sp.getString("password", "");
        userData.appIdToken = sp.getString("appIdToken", "");
        userData.appAccessToken = sp.getString("appAccessToken", "");
        userData.registerNonce = sp.getString("registerNonce", "");

        return userData;
    }

    /**
     * The two tokens share the user-data file, so cleanData removes them as well.
     */
    public void setMarvelousAuthData(MarvelousAuthData authData) {
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("accessToken", authData.accessToken);
        editor.putString("idToken", authData.idToken);
        editor.commit();
    }

    public void cleanData() {
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear().commit();
    }
}
