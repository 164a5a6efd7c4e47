/*
 * Results that UserPresenter reports back to SDKManager, which implements this interface; failures
 * carry a code and message on to the game.
 */
package com.velberia.android.marvelous.manager;

import com.velberia.android.marvelous.entity.BindResponse;
import com.velberia.android.marvelous.entity.MarvelousUserData;

/**
 * @describe 用户相关回调接口
 */

public interface UserListener {

    /**
     * 登录成功
     */
    void onLoginSuccess(MarvelousUserData userData);

    void onLoginFailed(int code, String message);

    /**
     * 绑定成功
     */
    void onBindSuccess(BindResponse bindData);

    void onBindFailed(int code, String message);
}
