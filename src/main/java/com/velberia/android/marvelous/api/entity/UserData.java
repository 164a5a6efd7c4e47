package com.velberia.android.marvelous.api.entity;

/**
 * @describe 接入 SDK 的游戏的用户数据
 * 不用管  uid 和 token 是怎么来的，只当成一个唯一标识即可
 */

public class UserData {

    public String uid;

    public String token;

    public String ext;

    public UserData(String uid, String token, String ext) {
        this.uid = uid;
        this.token = token;
        this.ext = ext;
    }
}
