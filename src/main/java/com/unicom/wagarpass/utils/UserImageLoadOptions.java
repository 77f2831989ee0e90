/*
 * Builds once and reuses the Universal Image Loader options for user photos: the default photo
 * shows while loading, for an empty uri and on failure, with memory and disk caching, exact
 * stretched scaling, EXIF orientation and RGB_565 bitmaps.
 */
package com.unicom.wagarpass.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.unicom.wagarpass.R;

/**
 * 用户头像的图片加载配置(单例)：加载中/空地址/失败时显示默认头像
 */
public class UserImageLoadOptions {

	/**
	 * Stays null until the first getInstance call, after which every call returns the same object.
	 */
	private static DisplayImageOptions instance = null;

	public static DisplayImageOptions getInstance() {
		if (instance == null) {
			instance = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.user_photo_default)
					.showImageForEmptyUri(R.drawable.user_photo_default)
					.showImageOnFail(R.drawable.user_photo_default)
					.cacheInMemory(true).cacheOnDisc(true)
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
					.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
					.displayer(new SimpleBitmapDisplayer())
					.build();
		}
		return instance;
	}
}
