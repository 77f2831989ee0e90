package com.evberia.app.lib.data;

import java.util.HashMap;

/**
 * 认证过程的共享状态：运营商编码和从门户重定向中取得的AP参数
 */
public class AppContext {

	/** 虚拟运营商编码 */
	public static String vnocode;

	/** AP参数：loginURL, basName, gwip, ssid, apmac, token, wlanuserfirsturl, wlanacname */
	public static HashMap<String, String> apParamsMap = new HashMap<String, String>();
}
