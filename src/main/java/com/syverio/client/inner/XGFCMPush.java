/*
 * Lists the push calls that SYVERIO forwards: app init, registering a user and unregistering.
 */
package com.syverio.client.inner;

import android.content.Context;

/**
 * Push module driven by SYVERIO.
 */
public interface XGFCMPush {

    void onApplicationCreate(Context context);

    void registerNotice(String appID, String appKey, String userId, String channel);

    void unRegisterNotice();
}
