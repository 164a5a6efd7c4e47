/*
 * Carries auth data parsed from a redirect to SDKManager over EventBus.
 */
package com.velberia.android.marvelous.auth;

import com.velberia.android.marvelous.entity.MarvelousAuthData;

public class AuthEvent {

    public MarvelousAuthData authData;

    public AuthEvent(MarvelousAuthData authData) {
        this.authData = authData;
    }

}
