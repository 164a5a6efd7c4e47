/*
 * Provides keyed-signature helpers. jsonToStringSign turns a JSON object into a canonical
 * key=value string, HmacSHA1Encrypt keys that string into a 20-byte HMAC-SHA1 digest with both
 * inputs read as UTF-8, and bytesToHexString prints the digest as 40 lowercase hex digits.
 */
package com.syverio.officialpush.utils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SignUtils {

    /**
     * The fields sorted by key, as key=value joined by "&": {b=2, a=1} becomes "a=1&b=2".
     */
    public static String jsonToStringSign(JSONObject json) {
        ArrayList<String> keys = new ArrayList<>();
        Iterator<String> it = json.keys();
        while (it.hasNext()) {
            keys.add(it.next());
        }
        // Sorting makes the result independent of the key order the JSONObject iterates in.
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            // opt returns the raw value, so a nested object is printed as its own JSON text.
            sb.append(key).append("=").append(json.opt(key));
        }
        return sb.toString();
    }

    public static byte[] HmacSHA1Encrypt(String data, String key) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
        return mac.doFinal(data.getBytes("UTF-8"));
    }

    public static String bytesToHexString(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            // %02x prints each byte as two unsigned digits padded with 0: byte -1 becomes ff and
            // byte 10 becomes 0a.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
