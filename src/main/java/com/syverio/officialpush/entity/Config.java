/*
 * Holds the default push server base address, used when the app's metadata names no other server.
 */
package com.syverio.officialpush.entity;

public class Config {
    public static final String url = "http://10.11.249.55:9501";
}
