/*
 * Derives a name-based UUID from a tag and the device's ANDROID_ID, so the same tag gives the same
 * id each time on one device.
 */
package com.unicom.wagarpass.utils;

import android.provider.Settings;

import com.unicom.wagarpass.env.WoPlusLifeApplication;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * 本地唯一标识生成：由标签与设备ANDROID_ID生成基于名字的UUID，同一设备上结果不变
 */
public class UUIDGenerator {

	public static String generate(String hashtag) {
		String androidId = Settings.Secure.getString(
				WoPlusLifeApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
		// A missing ANDROID_ID leaves only the tag and a colon, so all such devices share one id
		// per tag.
		String seed = hashtag + ":" + (androidId == null ? "" : androidId);
		return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
	}
}
