/*
 * IOException subclass with its own code and message, which UserPresenter passes straight to
 * listeners.
 */
package com.velberia.android.marvelous.network.base;

import java.io.IOException;

public class ErrorResponse extends IOException {
    public int code;
    public String message;
}
