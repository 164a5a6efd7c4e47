/*
 * Adapts the Marvelous SDK to the channel base class. onCreate initialises the SDK from
 * configuration values and installs a listener that turns SDK init and login events into calls on
 * the stored user callback. login, bindAccount and switchAccount hand the activity to the matching
 * SDK calls. setUserCallBack must have run before the SDK reports, because the listener calls the
 * user callback without a null check.
 */
package com.syverio.client.marvelous.impl;

import android.app.Activity;

import com.velberia.android.marvelous.api.MarvelousSDK;
import com.velberia.android.marvelous.api.callback.UserCallback;
import com.velberia.android.marvelous.api.entity.UserData;
import com.syverio.client.api.callback.PayCallBack;
import com.syverio.client.api.entity.PayInfo;
import com.syverio.client.api.utils.XGChannelUtil;
import com.syverio.client.api.utils.XGInfo;
import com.syverio.client.core.service.AuthService;
import com.syverio.client.inner.XGChannel;

public class XGChannelImpl extends XGChannel {
    public static final String KEY_APPID = "appId";
    public static final String KEY_APPKEY = "appKey";
    public static final String KEY_CLIENTID = "clientId";
    public static final String KEY_SCHEME = "redirectUriScheme";
    public static final String KEY_HOST = "redirectUriHost";
    public static final String KEY_MARVELOUSURL = "marvelousUrl";

    @Override
    public String getChannelId() {
        return "marvelous";
    }

    @Override
    public void onCreate(Activity activity) {

        String appId = XGInfo.getValue(KEY_APPID);
        String appKey = XGInfo.getValue(KEY_APPKEY);
        String clientId = XGInfo.getValue(KEY_CLIENTID);
        String redirectUriScheme = XGInfo.getValue(KEY_SCHEME);
        String redirectUriHost = XGInfo.getValue(KEY_HOST);
        String redirectUri = redirectUriScheme + "://" + redirectUriHost;
        String marvelousUrl = XGInfo.getValue(KEY_MARVELOUSURL);

        MarvelousSDK.getInstance().init(activity, appId, appKey, clientId,
                redirectUri, marvelousUrl);

        MarvelousSDK.getInstance().setUserCallback(
                new UserCallback() {
                    @Override
                    public void onInitSuccess() {
                        // Init results are forwarded only when this channel is configured as the
                        // login channel; otherwise they are dropped.
                        if (XGChannelUtil.isLoginChannel(getChannelId())) {
                            mUserCallBack.onInitSuccess(200, "Succes.", "");
                        }
                    }

                    @Override
                    public void onInitFailed() {
                        if (XGChannelUtil.isLoginChannel(getChannelId())) {
                            mUserCallBack.onInitFail(1000, "", "");
                        }
                    }

                    @Override
                    public void onLoginSuccess(UserData userData) {

                        if (userData != null) {
                            String token = userData.token;
                            String uid = userData.uid;
                            String username = "";
                            String ext = userData.ext;
                            // The user-info string is built by AuthService from this channel id,
                            // the login plan id, and the SDK token, uid and ext, with an empty
                            // username.
                            String userInfo = AuthService.authInfo(getChannelId(), XGChannelUtil.getLoginPlanId(), token, uid, username, ext);
                            mUserCallBack.onLoginSuccess(200, userInfo);
                        } else {
                            // A success event that carries no user data is still reported as a
                            // login failure with code 1100.
                            mUserCallBack.onLoginFail(1100, "login failed.", "Login successed, but response data is empty");
                        }

                    }

                    @Override
                    public void onLoginFailed(int errorCode, String errorMessage) {
                        // The SDK's own code and message go only into the detail text; the
                        // reported code is always 1100.
                        mUserCallBack.onLoginFail(1100, "login failed.", "code:" + errorCode + " msg:" + errorMessage);
                    }
                });
    }

    @Override
    public void login(Activity activity, String parameters) {
        MarvelousSDK.getInstance().register(activity);
    }

    @Override
    public void logout(Activity activity, String parameters) {
        // SDK state is cleared only when parameters equals clear, ignoring case; the logout finish
        // with code 200 is reported either way.
        if ("clear".equalsIgnoreCase(parameters))
            MarvelousSDK.getInstance().clean(activity);
        mUserCallBack.onLogoutFinish(200, "");
    }

    @Override
    public void switchAccount(Activity activity, String parameters) {
        // Unlike the base class, switching neither logs out nor reports onLogoutFinish; it only
        // calls the SDK's getBind.
        MarvelousSDK.getInstance().getBind(activity);
    }

    @Override
    public void bindAccount(Activity activity, String parameters) {
        MarvelousSDK.getInstance().bind(activity);
    }

    @Override
    public void pay(Activity activity, PayInfo payInfo, PayCallBack callBack) {

    }


    @Override
    public void onDestroy(Activity context) {
        MarvelousSDK.getInstance().onDestroy(context);
    }


    @Override
    public void releaseResource(Activity activity, String parameters) {
        // Both activity destruction and releaseResource end in the SDK's onDestroy, so calling
        // both reaches it twice.
        MarvelousSDK.getInstance().onDestroy(activity);
    }
}
