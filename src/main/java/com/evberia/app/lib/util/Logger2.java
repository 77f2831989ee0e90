/*
 * Debug logger. A String tag is used as given; any other object supplies its simple class name.
 * debug is one switch shared by the whole process.
 */
package com.evberia.app.lib.util;

import android.util.Log;

/**
 * 调试日志，以调用对象的类名为标签；setDebug(false) 时不输出
 */
public class Logger2 {

	private static boolean debug = true;

	public static void setDebug(boolean isDebug) {
		debug = isDebug;
	}

	public static void i(Object tag, String msg) {
		if (debug) {
			// String.valueOf writes a null message as "null" instead of passing null to Log.
			Log.i(tag instanceof String ? (String) tag : tag.getClass().getSimpleName(), String.valueOf(msg));
		}
	}
}
