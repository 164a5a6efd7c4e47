/*
 * Computes HMAC-SHA1 with key and data read as UTF-8; the result equals SignUtils.bytesToHexString
 * applied to SignUtils.HmacSHA1Encrypt with the same arguments.
 */
package com.velberia.android.marvelous.utils;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SHA1Util {

    /**
     * The HMAC-SHA1 of data under key, as lowercase hex.
     */
    public static String HmacSHA1EncryptByte(String data, String key) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(data.getBytes("UTF-8"))) {
            // Two digits per byte, so the 20-byte digest always becomes 40 characters.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
