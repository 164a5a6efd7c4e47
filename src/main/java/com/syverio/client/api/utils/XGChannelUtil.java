/*
 * Reads login-channel settings from XGInfo. A channel id matches only when it is non-null and
 * equal to the configured loginChannel value.
 */
package com.syverio.client.api.utils;

public class XGChannelUtil {
    public static final String KEY_LOGIN_CHANNEL = "loginChannel";
    public static final String KEY_LOGIN_PLAN_ID = "loginPlanId";

    public static boolean isLoginChannel(String channelId) {
        return channelId != null && channelId.equals(XGInfo.getValue(KEY_LOGIN_CHANNEL));
    }

    public static String getLoginPlanId() {
        return XGInfo.getValue(KEY_LOGIN_PLAN_ID);
    }
}
