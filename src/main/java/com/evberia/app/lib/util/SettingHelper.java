/*
 * Typed wrappers over one private SharedPreferences file. Each setter commits on the calling
 * thread and waits for the write. Each getter returns the given default when the key is absent.
 * The overload is chosen by the Java type of the value or default.
 */
package com.evberia.app.lib.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写
 */
public class SettingHelper {

	private static final String SETTING_NAME = "wifi_setting";

	private static SharedPreferences getSettings(Context context) {
		return context.getSharedPreferences(SETTING_NAME, Context.MODE_PRIVATE);
	}

	public static void setEditor(Context context, String key, String value) {
		// commit blocks until the file is written, so a value read right after this call sees the
		// new value.
		getSettings(context).edit().putString(key, value).commit();
	}

	public static void setEditor(Context context, String key, boolean value) {
		getSettings(context).edit().putBoolean(key, value).commit();
	}

	public static void setEditor(Context context, String key, long value) {
		getSettings(context).edit().putLong(key, value).commit();
	}

	public static void setEditor(Context context, String key, int value) {
		getSettings(context).edit().putInt(key, value).commit();
	}

	/**
	 * Reading a key with a different type from the one it was stored with throws
	 * ClassCastException. For example, a value stored by the long setter must be read with a long
	 * default such as 0L, not 0.
	 */
	public static String getSharedPreferences(Context context, String key, String defaultValue) {
		return getSettings(context).getString(key, defaultValue);
	}

	public static boolean getSharedPreferences(Context context, String key, boolean defaultValue) {
		return getSettings(context).getBoolean(key, defaultValue);
	}

	public static long getSharedPreferences(Context context, String key, long defaultValue) {
		return getSettings(context).getLong(key, defaultValue);
	}

	public static int getSharedPreferences(Context context, String key, int defaultValue) {
		return getSettings(context).getInt(key, defaultValue);
	}
}
