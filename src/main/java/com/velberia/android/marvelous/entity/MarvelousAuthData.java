/*
 * Token fields from the authorization redirect; isEmpty returns true when either the access token
 * or the ID token is null or empty.
 */
package com.velberia.android.marvelous.entity;

import android.text.TextUtils;

/**
 * @describe Marvelous 认证数据
 */

public class MarvelousAuthData {
    public String accessToken;
    public String idToken;
    public String tokenType;
    public String expires_in;
    public String state;
    public String platformId;

    public boolean isEmpty() {
        if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(idToken)) {
            return true;
        } else {
            return false;
        }
    }
}
