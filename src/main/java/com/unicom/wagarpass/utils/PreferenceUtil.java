/*
 * Reads and writes single values in private SharedPreferences files taken from the application
 * instance. The two-argument forms use the default file, and forms that take a file name keep
 * separate files. Only the default file is used for booleans. Each write calls commit(), which is
 * synchronous, so every put blocks until the value is stored.
 */
package com.unicom.wagarpass.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.unicom.wagarpass.env.WoPlusLifeApplication;

/**
 * SharedPreferences读写工具：两参数形式写入默认文件；三参数形式首参为文件名(如按城市分开缓存)
 */
public class PreferenceUtil {

	/**
	 * Name of the preference file used by the overloads that take no file argument.
	 */
	private static final String DEFAULT_FILE = "wagarpass_pref";

	/**
	 * Looked up again on each call, so the application instance must exist before any method here
	 * runs.
	 */
	private static SharedPreferences prefs(String fileName) {
		return WoPlusLifeApplication.getInstance().getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	public static String getString(String key, String defValue) {
		return getString(DEFAULT_FILE, key, defValue);
	}

	public static String getString(String fileName, String key, String defValue) {
		return prefs(fileName).getString(key, defValue);
	}

	public static void putString(String key, String value) {
		putString(DEFAULT_FILE, key, value);
	}

	public static void putString(String fileName, String key, String value) {
		// One key is committed per call, so several puts in a row make several separate disk
		// writes.
		prefs(fileName).edit().putString(key, value).commit();
	}

	public static long getLong(String fileName, String key, long defValue) {
		return prefs(fileName).getLong(key, defValue);
	}

	public static void putLong(String fileName, String key, long value) {
		prefs(fileName).edit().putLong(key, value).commit();
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return prefs(DEFAULT_FILE).getBoolean(key, defValue);
	}

	public static void putBoolean(String key, boolean value) {
		prefs(DEFAULT_FILE).edit().putBoolean(key, value).commit();
	}
}
