/*
 * Bind reply: the MarvelousUserData fields plus two extra token strings.
 */
package com.velberia.android.marvelous.entity;

/**
 * @describe 绑定接口返回数据
 */

public class BindResponse extends MarvelousUserData {
    public String marvelousAccessToken;
    public String marvelousIdToken;


}
