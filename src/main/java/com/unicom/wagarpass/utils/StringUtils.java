/*
 * Null-safe checks on user input: regex checks for phone, email, letters and digits, plus a
 * minimum password length and truncation to six characters. Each check returns false for null.
 */
package com.unicom.wagarpass.utils;

import java.util.regex.Pattern;

/**
 * 字符串校验工具
 */
public class StringUtils {

	// 11位手机号码，以1开头
	private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}$");
	private static final Pattern PINYIN = Pattern.compile("^[A-Za-z]+$");
	/**
	 * Digits only, with no sign or decimal point, so "-1" and "1.5" fail.
	 */
	private static final Pattern NUMBER = Pattern.compile("^\\d+$");

	// 最短密码长度
	private static final int MIN_PWD_LENGTH = 6;

	public static boolean isValidPhoneNum(String mobile) {
		return mobile != null && PHONE.matcher(mobile).matches();
	}

	/**
	 * 密码至少6位
	 */
	public static boolean isValidPwd(String pwd) {
		return pwd != null && pwd.length() >= MIN_PWD_LENGTH;
	}

	public static boolean isValidEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}

	/**
	 * 最多保留前6个字符(城市名等顶部栏显示)
	 */
	public static String getAtMostSixChar(String str) {
		if (str == null) {
			return "";
		}
		// Cuts by UTF-16 chars, so a seven-character name keeps only its first six.
		return str.length() > 6 ? str.substring(0, 6) : str;
	}

	/**
	 * 是否全为字母(拼音检索)
	 */
	public static boolean isPinyin(String str) {
		return str != null && PINYIN.matcher(str).matches();
	}

	public static boolean isNumber(String str) {
		return str != null && NUMBER.matcher(str).matches();
	}
}
