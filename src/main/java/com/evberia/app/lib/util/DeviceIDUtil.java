/*
 * Reads the current WiFi connection info through the application context and formats its address
 * fields. When there is no info, the methods return fixed fallbacks.
 */
package com.evberia.app.lib.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * 本机WiFi地址信息
 */
public class DeviceIDUtil {

	private static WifiInfo getWifiInfo(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wm == null ? null : wm.getConnectionInfo();
	}

	/**
	 * WiFi网卡的IPv4地址，如 192.168.1.5；未连接时为 0.0.0.0
	 */
	public static String getLocalWifiIpAddress(Context context) {
		WifiInfo info = getWifiInfo(context);
		int ip = info == null ? 0 : info.getIpAddress();
		// getIpAddress holds the first octet in the lowest byte, so the bytes are read from low to
		// high. For example, 0x0501A8C0 gives 192.168.1.5.
		return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
	}

	/**
	 * WiFi网卡的MAC地址；取不到时为空串
	 */
	public static String getLocalMacAddress(Context context) {
		WifiInfo info = getWifiInfo(context);
		String mac = info == null ? null : info.getMacAddress();
		// A null MAC becomes an empty string, so callers can concatenate the result without a null
		// check.
		return mac == null ? "" : mac;
	}
}
