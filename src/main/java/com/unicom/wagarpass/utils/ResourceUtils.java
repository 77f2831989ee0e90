/*
 * Looks up a view id by its resource name in the calling package at runtime, giving 0 when none
 * exists.
 */
package com.unicom.wagarpass.utils;

import android.content.Context;

/**
 * 资源工具：按名字取资源id
 */
public class ResourceUtils {

	/**
	 * 按名字取控件id(R.id)，不存在时为0
	 */
	public static int getId(Context context, String name) {
		return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}
}
