/*
 * Relays SDK results to the game's UserCallback, turning internal user data into the public
 * UserData. Because init can finish before the game sets its callback, an init outcome that finds
 * no callback is parked in initResult, replayed once by setUserCallback, and then cleared. Login
 * results that arrive with no callback set are dropped.
 */
package com.velberia.android.marvelous.manager;

import android.util.Log;

import com.velberia.android.marvelous.api.callback.UserCallback;
import com.velberia.android.marvelous.api.entity.UserData;
import com.velberia.android.marvelous.entity.MarvelousUserData;

/**
 * @describe 游戏接口回调
 */

public class CallbackManager {

    private final String TAG = "MarvelousSDK";

    private static CallbackManager instance;

    /**
     * Null until the game calls setUserCallback; every notify method checks it before calling.
     */
    private UserCallback userCallback;

    /**
     * 初始化结果
     */
    private InitResult initResult;

    private CallbackManager() {

    }

    public static CallbackManager getInstance() {
        if (instance == null) {
            synchronized (CallbackManager.class) {
                if (instance == null) {
                    instance = new CallbackManager();
                }
            }
        }
        return instance;
    }

    public void setUserCallback(UserCallback userCallback) {
        this.userCallback = userCallback;
        // Example: init succeeded with no callback, so initResult holds true; this calls
        // onInitSuccess, which now reaches the new callback. The field is then cleared so a later
        // replacement callback does not get the result again.
        if (initResult == null) {
            Log.i(TAG, "MarvelousSDK has not been inited");
        } else {
            if (initResult.initSuccess) {
                onInitSuccess();
            } else {
                onInitFailed();
            }
            initResult = null;
        }
    }

    public void onInitSuccess() {
        if (userCallback != null) {
            Log.i(TAG, "init success,begin to call game callback");
            userCallback.onInitSuccess();
        } else {
            Log.i(TAG, "init success, save init result");
            initResult = new InitResult(true);
        }
    }

    public void onInitFailed() {
        if (userCallback != null) {
            Log.i(TAG, "init failure,begin to call game callback");
            userCallback.onInitFailed();
        } else {
            Log.i(TAG, "init failure, save init result");
            initResult = new InitResult(false);
        }
    }

    public void onLoginSuccess(MarvelousUserData userData) {
        Log.d(TAG, "login success,begin to call game callback");
        if (userCallback != null) {
            // A null ext becomes "" so the game never receives null there; uid and token pass
            // through unchanged.
            UserData user = new UserData(userData.uid, userData.token, userData.ext == null ? "" : userData.ext);
            userCallback.onLoginSuccess(user);
        }
    }

    public void onLoginFailed(int code, String message) {
        Log.d(TAG, "login failed,begin to call game callback");
        if (userCallback != null) {
            userCallback.onLoginFailed(code, message);
        }
    }

    private class InitResult {
        public boolean initSuccess;

        public InitResult(boolean initSuccess) {
            this.initSuccess = initSuccess;
        }
    }

}
