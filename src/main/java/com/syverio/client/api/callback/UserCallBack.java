package com.syverio.client.api.callback;

/**
 * The game's callbacks for init, login and logout results.
 */
public interface UserCallBack {

    void onInitSuccess(int code, String msg, String channelCode);

    void onInitFail(int code, String msg, String channelCode);

    /**
     * @param authInfo JSON text of the login channel's user (see AuthService.authInfo)
     */
    void onLoginSuccess(int code, String authInfo);

    void onLoginFail(int code, String msg, String channelCode);

    void onLogoutFinish(int code, String msg);
}
