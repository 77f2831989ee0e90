/*
 * isNotEmpty is false for null and for "". It is true for anything else, whitespace included.
 */
package com.evberia.app.lib.util;

/**
 * 字符串工具
 */
public class StringUtil {

	public static boolean isNotEmpty(String str) {
		return str != null && str.length() > 0;
	}
}
