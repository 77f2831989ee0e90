/*
 * Gives static access to the application context and to one shared device-info object. The context
 * is null until the application's onCreate has run.
 */
package com.unicom.wagarpass.env;

import android.content.Context;
import android.os.Build;

/**
 * 运行环境：应用上下文与设备信息
 */
public class Env {

	private static final Agent AGENT = new Agent();

	public static Context context() {
		return WoPlusLifeApplication.getInstance();
	}

	public static Agent agent() {
		return AGENT;
	}

	/**
	 * 设备信息
	 */
	public static class Agent {

		/**
		 * 设备型号
		 */
		public String model() {
			return Build.MODEL;
		}
	}
}
