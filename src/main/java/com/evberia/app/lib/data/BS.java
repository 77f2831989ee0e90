/*
 * Process-wide Context holder. WifiService2.init stores the application context here, and
 * getContext returns null until then.
 */
package com.evberia.app.lib.data;

import android.content.Context;

/**
 * 库的全局上下文，由WifiInterface.init设置，供设置读写使用
 */
public class BS {

	private static Context context;

	public static void setContext(Context ctx) {
		context = ctx;
	}

	public static Context getContext() {
		return context;
	}
}
