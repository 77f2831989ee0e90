/*
 * Static entry point that forwards almost every call to the object returned by
 * WifiService2.getInstance, adding logic of its own only in a few places. The logon overload that
 * takes a password runs preLogon with the same timeout first. doCheck combines the Wi-Fi check
 * with up to two AP-info lookups into a status code. checkEnv repeats doCheck in 3000 ms steps
 * until a code other than -1 appears or the attempts run out.
 */
package com.evberia.app.lib.business;

import android.content.Context;
import android.os.Handler;

import com.evberia.app.lib.inter.WifiConst;
import com.evberia.app.lib.util.Logger2;
import com.evberia.app.lib.util.StringUtil;

public class WifiInterface {

	public static void initEnv(String wsmpurl, String ssid, String secret) {
		WifiService2.initEnv(wsmpurl, ssid, secret);
	}

	public static void init(Context context) {
		WifiService2.init(context);
	}

	@Deprecated
	public static void doLogon(Handler logonHandler, String username) {
		WifiService2 wifiSrv = WifiService2.getInstance();
		wifiSrv.doLogon(logonHandler, username);
	}

	public static void doLogon(Handler logonHandler, String username, String password, String useropenAddress, int timeout) {
		System.out.println(" preLogon strat");
		// preLogon returns before the service logon is called, and both get the same timeout.
		preLogon(timeout);
		System.out.println(" preLogon end");
		WifiService2 wifiSrv = WifiService2.getInstance();

		wifiSrv.doLogon(logonHandler, username, password, useropenAddress, timeout);
	}

	@Deprecated
	public static void doLogout(Handler quitHandler, String username) {
		WifiService2 wifiSrv = WifiService2.getInstance();
		wifiSrv.doLogout(quitHandler, username);
	}

	public static void doLogout(Handler quitHandler, String username, int timeout) {
		WifiService2 wifiSrv = WifiService2.getInstance();
		wifiSrv.doLogout(quitHandler, username, timeout);
	}

	public static String getApInfo(int timeout) {
		WifiService2 wifiSrv = WifiService2.getInstance();
		return wifiSrv.getApInfo(timeout);
	}

	public static String getApInfo1(int timeout) {
		WifiService2 wifiSrv = WifiService2.getInstance();
		return wifiSrv.getApInfo1(timeout);
	}

	public static void setUserInfo(String userinfo) {
		WifiService2 wifiSrv = WifiService2.getInstance();
		wifiSrv.setUserInfo(userinfo);
	}

	public static String getUserInfo() {
		WifiService2 wifiSrv = WifiService2.getInstance();
		return wifiSrv.getUserInfo();
	}

	public static void setAppid(String appid) {
		WifiService2 wifiSrv = WifiService2.getInstance();
		wifiSrv.setAppid(appid);
	}

	public static String getAppid() {
		WifiService2 wifiSrv = WifiService2.getInstance();
		return wifiSrv.getAppid();
	}

	public static void setModulus(String modulus) {
		WifiService2 wifiSrv = WifiService2.getInstance();
		wifiSrv.setModulus(modulus);
	}

	public static String getModulus() {
		WifiService2 wifiSrv = WifiService2.getInstance();
		return wifiSrv.getModulus();
	}

	public static void setExponent(String exponent) {
		WifiService2 wifiSrv = WifiService2.getInstance();
		wifiSrv.setExponent(exponent);
	}

	public static String getExponent() {
		WifiService2 wifiSrv = WifiService2.getInstance();
		return wifiSrv.getExponent();
	}

	/**
	 * Exposes the service object for calls that have no wrapper here.
	 */
	public static WifiService2 getWifiSrv() {
		WifiService2 wifiSrv = WifiService2.getInstance();
		return wifiSrv;
	}

	public static int doCheck(int timeout) {
		// 未连接wifi返回-2；ap信息含重定向标记返回0；否则按第二次获取的ap信息返回1或2；其余情况返回-1
		int retcode = -1;
		if (!checkWifi()) {
			retcode = -2;
		} else {
			String retinfo = getApInfo(timeout);
			if (StringUtil.isNotEmpty(retinfo)) {
				// A non-empty first answer yields 0 only if it contains "#?" or "/#"; any other
				// non-empty text leaves -1 and skips the second lookup.
				if (retinfo.indexOf("#?") >= 0 || retinfo.indexOf("/#") >= 0) {
					retcode = 0;
				}
			} else {
				// Only an empty first answer reaches getApInfo1. "/" gives 1 if Wi-Fi is still
				// connected, else -1; FACT_REDIRECT_URL gives 1 if still connected, else 2; any
				// other answer stays -1.
				retinfo = getApInfo1(timeout);
				if ("/".equals(retinfo) && checkWifi()) {
					retcode = 1;
				} else if (WifiConst.FACT_REDIRECT_URL.equals(retinfo)) {
					retcode = (checkWifi()) ? 1 : 2;
				}
			}
		}
		return retcode;
	}

	public static boolean checkWifi() {
		WifiService2 wifiSrv = WifiService2.getInstance();
		return wifiSrv.checkWifi();
	}

	public static boolean isOnline(int timeout) {
		WifiService2 wifiSrv = WifiService2.getInstance();
		return wifiSrv.isOnline(timeout);
	}

	public static void enableDebugLogging(boolean isDebug) {
		Logger2.setDebug(isDebug);
	}

	public static String doAuth(Handler handler, String appKey, String userId, String password, int timeout) {
		WifiService2 wifiSrv = WifiService2.getInstance();
		return wifiSrv.doAuth(handler, appKey, userId, password, timeout);
	}

	public static void releaseHistorySSID() {
		WifiService2 wifiSrv = WifiService2.getInstance();
		wifiSrv.releaseHistorySSID();
	}

	/**
	 * 轮询检测网络环境，每次检测超时3000毫秒，直到结果不为-1或次数用完
	 *
	 * @param timeout
	 */
	public static int checkEnv(int timeout) {
		// One attempt per whole 3000 ms of timeout, plus one: 10000 gives 4 attempts, 0 gives 1,
		// and -3000 gives 0, so -1 is returned without any check.
		int times = timeout / 3000 + 1;
		int retcode = -1;
		for (int i = 0; i < times; i++) {
			// Each attempt uses a fixed 3000 ms, whatever the timeout argument. Any code but -1
			// ends the loop, -2 for no Wi-Fi included.
			retcode = doCheck(3000);
			if (retcode != -1) {
				break;
			}
		}
		return retcode;
	}

	public static void preLogon(int timeout) {
		WifiService2 wifiSrv = WifiService2.getInstance();
		wifiSrv.preLogon(timeout);
	}
}
