/*
 * Produces a device identifier, preferring ANDROID_ID and falling back to a random UUID that is
 * generated once and stored in private preferences so it stays the same across launches.
 * getDeviceId tries getAndroidId first and calls getUUID only when the result is null or empty.
 */
package com.velberia.android.marvelous.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.util.UUID;

public class DeviceUtils {
	/**
	 * Prefers ANDROID_ID. If it is empty, falls back to a UUID kept in the "syverio" preferences.
	 * Returns null if either step throws.
	 */
	public static String getDeviceId(Context con) {
		String deviceId = null;
		try {
			deviceId = getAndroidId(con);
			if (TextUtils.isEmpty(deviceId)) {
				deviceId = getUUID(con);
			}
		} catch (Exception e) {
			Log.e("DeviceUtils", "error when getDeviceId()", e);
			deviceId = null;
		}

		return deviceId;
	}

	/**
	 * Reads ANDROID_ID through the content resolver, and any exception is logged and yields null,
	 * which makes getDeviceId fall back to the UUID.
	 */
	private static String getAndroidId(Context con) {
		String androidId = null;
		try {
			androidId = Settings.System.getString(con.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			Log.e("DeviceUtils", "error when getAndroidId()", e);
		}

		return androidId;
	}

	/**
	 * The first call generates and stores a UUID, and later calls return the stored one. commit()
	 * writes synchronously, so the value is saved before it is returned. Clearing the app's data
	 * removes it, so a new UUID is made afterwards.
	 */
	public static String getUUID(Context con) {
		SharedPreferences preference = con.getSharedPreferences("syverio", Context.MODE_PRIVATE);
		String originalUUID = preference.getString("UUID", null);
		if (originalUUID == null) {
			originalUUID = UUID.randomUUID().toString();
			SharedPreferences.Editor editor = preference.edit();
			editor.putString("UUID", originalUUID);
			editor.commit();
		}

		return originalUUID;
	}
}
