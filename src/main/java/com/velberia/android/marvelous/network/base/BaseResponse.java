/*
 * Response envelope that holds a result code and message, where code 0 counts as success.
 */
package com.velberia.android.marvelous.network.base;

public class BaseResponse {
    public int code;
    public String msg;

    public boolean isSuccess() {
        return code == 0;
    }
}
