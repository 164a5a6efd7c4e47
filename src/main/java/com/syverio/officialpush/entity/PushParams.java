/*
 * Plain mutable holder of four strings with no validation. Every field starts null, and each
 * getter returns whatever its setter last stored.
 */
package com.syverio.officialpush.entity;

/**
 * What a push registration sends: the app, the user and the login channel.
 */
public class PushParams {

    private String appId;
    private String appKey;
    private String uid;
    private String channel;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
