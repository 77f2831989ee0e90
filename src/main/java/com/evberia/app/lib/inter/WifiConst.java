package com.evberia.app.lib.inter;

/**
 * WiFi库常量
 */
public interface WifiConst {

	/**
	 * 探测站点把根路径转到其首页时，跟随重定向后实际请求的路径（与"/"一样表示已在线）。探测地址本身来自设置
	 * SettingUtility.getRedirectUrl()，须是站点根地址。
	 */
	String FACT_REDIRECT_URL = "/index.html";
}
