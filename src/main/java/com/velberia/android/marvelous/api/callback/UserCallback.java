/*
 * Implemented by the game to receive init results and login outcomes, which CallbackManager
 * delivers.
 */
package com.velberia.android.marvelous.api.callback;

import com.velberia.android.marvelous.api.entity.UserData;

/**
 * @describe 用户相关回调
 * 由游戏开发者实现
 */

public interface UserCallback {

    void onInitSuccess();

    void onInitFailed();

    void onLoginSuccess(UserData userData);

    void onLoginFailed(int code, String message);

}
