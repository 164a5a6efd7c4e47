/*
 * Coordinates the SDK. init configures DataManager, creates the UserPresenter and reports the
 * result; register asks the presenter for a guest login; bind and getBind open the authorization
 * URL with a fresh nonce and record which of the two was requested. When MarvelousAuthActivity
 * posts an AuthEvent whose state matches that nonce, its tokens go to the presenter's bind or
 * getBind. The presenter answers through the UserListener methods, which save the user in
 * DataManager and notify the game through CallbackManager.
 */
package com.velberia.android.marvelous.manager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.velberia.android.marvelous.api.callback.UserCallback;
import com.velberia.android.marvelous.auth.AuthEvent;
import com.velberia.android.marvelous.entity.BindResponse;
import com.velberia.android.marvelous.entity.MarvelousAuthData;
import com.velberia.android.marvelous.entity.MarvelousUserData;
import com.velberia.android.marvelous.presenter.UserPresenter;

import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @describe SDK 管理类
 */

public class SDKManager implements UserListener {

    private final static String TAG = "MarvelousSDK";
    private static SDKManager instance;


    /**
     * Nonce of the latest bind or getBind; a newer request replaces it, so a redirect from an
     * earlier request no longer matches.
     */
    private String nonce;

    UserPresenter userPresenter;

    /**
     * 获取已绑定用户 false
     * 绑定用户 true
     */
    private boolean isBind = false;

    private SDKManager() {
        EventBus.getDefault().register(this);
    }

    public static SDKManager getInstance() {
        if (instance == null) {
            synchronized (SDKManager.class) {
                if (instance == null) {
                    instance = new SDKManager();
                }
            }
        }
        return instance;
    }


    /**
     * SDK 初始化
     *
     * @param activity
     * @param appId
     * @param appKey
     * @param redirectUri
     * @param marvelousUrl
     */
    public void init(Activity activity, String appId, String appKey, String clientId, String redirectUri, String marvelousUrl) {
        // Lets init run again after onDestroy has unregistered, without registering twice, which
        // EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        try {
            DataManager.getInstance().init(activity, appId, appKey, clientId, redirectUri, marvelousUrl);
            userPresenter = new UserPresenter(this);
            CallbackManager.getInstance().onInitSuccess();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            CallbackManager.getInstance().onInitFailed();
        }
    }


    /**
     * 设置用户回调
     * 游戏需要实现
     */
    public void setUserCallback(UserCallback userCallback) {
        CallbackManager.getInstance().setUserCallback(userCallback);
    }


    /**
     * ********************************* Login ***************************************************
     */

    public void register(Activity activity) {
        userPresenter.register();
    }

    /**
     * 用户认证，将游客数据绑定到 marvelous 中心用户上
     */
    public void bind(Activity activity) {
        isBind = true;
        // Removing the four dashes from a 36-character UUID leaves 32 hex characters.
        nonce = UUID.randomUUID().toString().replace("-", "");
        String url = DataManager.getInstance().getAuthUrl(nonce);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // The outcome arrives later through the redirect to MarvelousAuthActivity, not from this
        // call.
        activity.startActivity(intent);
    }


    public void clean(Activity activity) {
        DataManager.getInstance().cleanData();
    }

    public void getBind(Activity activity) {
        isBind = false;
        nonce = UUID.randomUUID().toString().replace("-", "");
        String url = DataManager.getInstance().getAuthUrlWithoutExplain(nonce);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        activity.startActivity(intent);
    }


    @Override
    public void onLoginSuccess(MarvelousUserData userData) {
        DataManager.getInstance().setUserData(userData);
        CallbackManager.getInstance().onLoginSuccess(userData);
    }

    @Override
    public void onLoginFailed(int code, String message) {
        Log.d(TAG, "Register failed code:" + code + " message:" + message);
        CallbackManager.getInstance().onLoginFailed(code, message);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAuthSuccessEvent(AuthEvent event) {
        Log.d(TAG, "onAuthSuccessEvent:" + event.authData);
        MarvelousAuthData authData = event.authData;
        // The event is dropped silently, with no callback to the game, unless both tokens are
        // present, a request was started here, and the returned state equals its nonce.
        if (!authData.isEmpty() && nonce != null && nonce.equals(authData.state)) {
            DataManager.getInstance().setMarvelousAuthData(authData);
            if (isBind) {
                userPresenter.bind(authData.accessToken, authData.idToken, nonce);
            } else {
                userPresenter.getBind(authData.accessToken, authData.idToken, nonce);
            }
        }
    }

    @Override
    public void onBindSuccess(BindResponse bindData) {
        Log.d(TAG, "onBindSuccess:" + bindData);
        // Only the MarvelousUserData fields are copied; the two extra BindResponse tokens are not
        // kept.
        MarvelousUserData userData = new MarvelousUserData();
        userData.uid = bindData.uid;
        userData.name = bindData.name;
        userData.token = bindData.token;
        userData.password = bindData.password;
        userData.appIdToken = bindData.appIdToken;
        userData.appAccessToken = bindData.appAccessToken;
        userData.registerNonce = bindData.registerNonce;
        userData.ext = bindData.ext;
        DataManager.getInstance().setUserData(userData);
        CallbackManager.getInstance().onLoginSuccess(userData);
    }

    @Override
    public void onBindFailed(int code, String message) {
        Log.d(TAG, "Bind Failed code:" + code + " message:" + message);
        // The game sees bind failures as login failures.
        CallbackManager.getInstance().onLoginFailed(code, message);
    }


    /**
     * No auth events are received after this until init registers again.
     */
    public void onDestroy(Activity activity) {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (userPresenter != null) {
            userPresenter.onDestroy();
        }
    }

}
