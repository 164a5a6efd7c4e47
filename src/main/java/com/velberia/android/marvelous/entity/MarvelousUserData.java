package com.velberia.android.marvelous.entity;

import com.velberia.android.marvelous.network.base.BaseResponse;

/**
 * 保存 用户数据
 */

public class MarvelousUserData extends BaseResponse {
    /**
     * 平台用户id
     */
    public String uid;
    /**
     * 昵称
     */
    public String name;
    /**
     * 平台用户token
     */
    public String token;
    /**
     * 用户密码
     */
    public String password;
    /**
     * idToken
     */
    public String appIdToken;
    /**
     * accessToken
     */
    public String appAccessToken;
    /**
     * nonce
     */
    public String registerNonce;
    /**
     * 用户扩展字段
     */
    public String ext;
}
