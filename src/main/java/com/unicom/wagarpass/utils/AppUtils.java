/*
 * Asks the system activity service about running state. One method checks whether a service with a
 * given class name is running, and the other checks whether this app's process is in the
 * foreground.
 */
package com.unicom.wagarpass.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 应用运行状态工具
 */
public class AppUtils {

	/**
	 * 指定类名的服务是否正在运行
	 */
	public static boolean isWifiServiceWork(Context context, String serviceName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service, not just the first few.
		List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
		if (services != null) {
			for (ActivityManager.RunningServiceInfo info : services) {
				// The name must be the fully qualified class name to match.
				if (info.service != null && serviceName.equals(info.service.getClassName())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 本应用是否在前台运行
	 */
	public static boolean isAppAlive(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				if (context.getPackageName().equals(info.processName)) {
					// Only the process whose name equals the package name is checked. The answer
					// is true only at foreground importance, so a visible but background process
					// gives false.
					return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		return false;
	}
}
