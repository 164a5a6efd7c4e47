/*
 * Collects the app id, device id, version and stored user data from the DataManager singleton and
 * passes them, with any caller-supplied tokens and nonce, to RetrofitManager, returning its Single
 * as is. Each call reads DataManager again, so values changed between calls are picked up. The
 * device id is sent twice, as both deviceId and identifier. register and bind read fields of the
 * stored user data directly, so DataManager must already hold that data when they are called.
 */
package com.velberia.android.marvelous.model;

import com.velberia.android.marvelous.entity.BindResponse;
import com.velberia.android.marvelous.entity.MarvelousUserData;
import com.velberia.android.marvelous.manager.DataManager;
import com.velberia.android.marvelous.network.RetrofitManager;

import io.reactivex.Single;

public class MarvelousModel {

    /**
     * Built once in the constructor and shared by all three requests.
     */
    RetrofitManager retrofitManager;

    /**
     * RetrofitManager reads the service URL from DataManager while it is being built, so that URL
     * must be set before a model is created.
     */
    public MarvelousModel() {
        retrofitManager = new RetrofitManager();
    }

    public Single<MarvelousUserData> register() {
        String appId = DataManager.getInstance().getAppId();
        String deviceId = DataManager.getInstance().getDeviceId();
        String identifier = deviceId;
        String version = DataManager.getInstance().getVersion();
        MarvelousUserData userData = DataManager.getInstance().getUserData();
        String uid = userData.uid;
        String password = userData.password;
        String appIdToken = userData.appIdToken;
        String appAccessToken = userData.appAccessToken;
        String registerNonce = userData.registerNonce;

        // The arguments follow RetrofitManager.register's parameter order, where appAccessToken
        // comes before appIdToken.
        return retrofitManager.register(appId, deviceId, identifier, version, uid, password, appAccessToken, appIdToken, registerNonce);
    }

    public Single<BindResponse> bind(String marvelousAccessToken, String marvelousIdToken, String nonce) {
        String appId = DataManager.getInstance().getAppId();
        String deviceId = DataManager.getInstance().getDeviceId();
        String identifier = deviceId;
        String version = DataManager.getInstance().getVersion();
        MarvelousUserData userData = DataManager.getInstance().getUserData();
        String uid = userData.uid;
        String token = userData.token;
        String password = userData.password;
        String appAccessToken = userData.appAccessToken;
        String appIdToken = userData.appIdToken;

        return retrofitManager.bind(appId, deviceId, identifier, version, uid, token, password, appAccessToken, appIdToken, marvelousAccessToken, marvelousIdToken, nonce);
    }

    /**
     * Sends no stored user fields, only app and device details plus the caller's tokens and nonce.
     */
    public Single<MarvelousUserData> getBind(String marvelousAccessToken, String marvelousIdToken, String nonce) {
        String appId = DataManager.getInstance().getAppId();
        String deviceId = DataManager.getInstance().getDeviceId();
        String identifier = deviceId;
        String version = DataManager.getInstance().getVersion();

        return retrofitManager.getBind(appId, deviceId, identifier, version, marvelousAccessToken, marvelousIdToken, nonce);
    }
}
