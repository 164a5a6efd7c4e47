/*
 * Public facade for the game: it keeps no state and forwards each call to the SDKManager
 * singleton, which stores configuration in DataManager and reports results through the callback
 * set here. The expected order is init once at start-up, then setUserCallback, then register, bind
 * or getBind to log in, clean to drop stored user data, and onDestroy when the game's activity is
 * destroyed. setUserCallback may come before or after init, because CallbackManager holds an early
 * init result until a callback arrives.
 */
package com.velberia.android.marvelous.api;

import android.app.Activity;

import com.velberia.android.marvelous.api.callback.UserCallback;
import com.velberia.android.marvelous.manager.SDKManager;

/**
 * @describe MarvelousSDK 以单例方式存在
 */

public class MarvelousSDK {

    private static final String TAG = "MarvelousSDK";

    private static MarvelousSDK instance;

    private MarvelousSDK() {

    }

    /**
     * Lazily creates the single instance; the second null check inside the lock stops two threads
     * that both saw null from each building an object.
     */
    public static MarvelousSDK getInstance() {
        if (instance == null) {
            synchronized (MarvelousSDK.class) {
                if (instance == null) {
                    instance = new MarvelousSDK();
                }
            }
        }
        return instance;
    }

    /**
     * app 启动时需要调用一次初始化
     *
     * @param activity
     * @param appId
     * @param appKey
     * @param redirectUri
     * @param marvelousUrl
     */
    public void init(Activity activity, String appId, String appKey, String clientId, String redirectUri, String marvelousUrl) {
        SDKManager.getInstance().init(activity, appId, appKey, clientId, redirectUri, marvelousUrl);
    }


    /**
     * 设置用户回调事件
     *
     * @param userCallback
     */
    public void setUserCallback(UserCallback userCallback) {
        SDKManager.getInstance().setUserCallback(userCallback);
    }

    /**
     * 触发游客登录
     *
     * @param activity
     */
    public void register(Activity activity) {
        // Needs a successful init first, since the presenter this reaches is only created there.
        SDKManager.getInstance().register(activity);
    }

    /**
     * 触发用户绑定
     *
     * @param activity
     */
    public void bind(Activity activity) {
        SDKManager.getInstance().bind(activity);
    }

    /**
     * 如果用户已经绑定过 marvelous 中心，可以直接获取用户数据进行登录
     *
     * @param activity
     */
    public void getBind(Activity activity) {
        SDKManager.getInstance().getBind(activity);
    }

    /**
     * 退出登录
     *
     * @param activity
     */
    public void clean(Activity activity) {
        SDKManager.getInstance().clean(activity);
    }

    /**
     * 释放资源，在游戏的 onDestroy 生命周期中调用
     *
     * @param activity
     */
    public void onDestroy(Activity activity) {
        SDKManager.getInstance().onDestroy(activity);
    }


}
