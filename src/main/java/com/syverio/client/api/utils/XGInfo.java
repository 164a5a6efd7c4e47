/*
 * Keeps the settings in one static Properties shared by the whole process. load parses into a
 * fresh set and swaps it in only after success, so a failed read leaves the old values in place.
 */
package com.syverio.client.api.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The channel settings (assets/syverio.properties), loaded by SYVERIO.onApplicationCreate.
 */
public class XGInfo {
    public static final String CONFIG_FILE = "syverio.properties";

    private static Properties values = new Properties();

    public static void load(InputStream in) throws IOException {
        Properties loaded = new Properties();
        try {
            loaded.load(in);
        } finally {
            in.close();
        }
        values = loaded;
    }

    public static String getValue(String key) {
        return values.getProperty(key);
    }
}
