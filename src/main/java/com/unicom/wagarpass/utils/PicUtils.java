/*
 * Bitmap helpers that JPEG-encode a bitmap into a Base64 string, and decode bitmaps from the
 * SD-card tmp folder or from assets, giving null when decoding fails.
 */
package com.unicom.wagarpass.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片工具
 */
public class PicUtils {

	/**
	 * 图片转Base64字符串(JPEG)，用于上传头像
	 */
	public static String bitmapToBase64(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality 100 keeps full JPEG quality, so the string can be large; Base64.DEFAULT inserts
		// line breaks into the output.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
	}

	/**
	 * 从SD卡临时目录(tmp/)读取图片，不存在时为null
	 */
	public static Bitmap getBitmapFromTemp(String fileName) {
		return BitmapFactory.decodeFile(FileUtils.toSDCardPath("tmp/" + fileName));
	}

	/**
	 * 从assets读取图片，失败时为null
	 */
	public static Bitmap readBmpFromAsset(Context context, String fileName) {
		InputStream in = null;
		try {
			in = context.getAssets().open(fileName);
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		} finally {
			// The stream is closed on every path, and a failed close is ignored because the result
			// has already been decided.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
	}
}
