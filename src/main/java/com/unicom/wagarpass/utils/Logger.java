/*
 * Writes debug logs tagged with the given string, the object's simple class name, or a fixed
 * fallback when the tag is null.
 */
package com.unicom.wagarpass.utils;

import android.util.Log;

/**
 * 日志工具：以调用者(对象或字符串)为标签输出调试日志
 */
public class Logger {

	public static void d(Object tag, String msg) {
		Log.d(tagOf(tag), String.valueOf(msg));
	}

	private static String tagOf(Object tag) {
		if (tag == null) {
			return "wagarpass";
		}
		return tag instanceof String ? (String) tag : tag.getClass().getSimpleName();
	}
}
