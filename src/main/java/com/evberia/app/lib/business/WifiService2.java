/*
 * Drives a captive-portal sign-in. Probes decide whether the phone sits behind the portal, and
 * doAuth asks the platform for the portal credentials. preLogon parses the portal redirect into
 * AppContext.apParamsMap, and doLogon and doLogout pass those values to WsmpClient. All state is
 * static and shared: ctx, the platform URL, the hotspot name and the secret come from init and
 * initEnv, and the URL and name are also written to settings so they survive a restart. Call init
 * before anything that uses ctx, and call preLogon before doLogon.
 */
package com.evberia.app.lib.business;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;

import com.evberia.app.lib.data.AppContext;
import com.evberia.app.lib.data.BS;
import com.evberia.app.lib.inter.WifiConst;
import com.evberia.app.lib.util.NetUtil;
import com.evberia.app.lib.util.SettingUtility;
import com.evberia.app.lib.util.StringUtil;

import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 门户认证引擎：环境探测、平台鉴权、取AP参数、登录和下线。地址都来自设置：平台地址 wsmpurl（initEnv），
 * 探测地址 SettingUtility.getRedirectUrl()（站点根地址），登录地址取自门户重定向，下线地址取自登录应答。
 */
public class WifiService2 {

	/**
	 * Used by probe when the caller passes a timeout of zero or less, and by the deprecated
	 * overloads.
	 */
	private static final int DEFAULT_TIMEOUT = 10000;

	private static WifiService2 instance;

	/**
	 * Null until init runs. Until then checkWifi returns false, and any method that reads ctx
	 * directly has nothing to work with.
	 */
	private static Context ctx;

	private static String wsmpurl;

	private static String ssid;

	/**
	 * Kept only in memory; saveEnv never stores it. After a restart without a new initEnv, doAuth
	 * signs with an empty secret.
	 */
	private static String secret;

	private AppContext app = new AppContext();

	private WifiService2() {
	}

	/**
	 * Lazy singleton. The method is synchronized, so two threads calling it at the same moment
	 * still get one instance.
	 */
	public static synchronized WifiService2 getInstance() {
		if (instance == null) {
			instance = new WifiService2();
		}
		return instance;
	}

	/**
	 * 记下平台地址、热点名和平台签名密钥；已 init 时地址和热点名同时存入设置
	 */
	public static void initEnv(String wsmpurl, String ssid, String secret) {
		// Either call order persists the values. If init ran first, this call saves them;
		// otherwise init saves them later because wsmpurl is then non-null.
		WifiService2.wsmpurl = wsmpurl;
		WifiService2.ssid = ssid;
		WifiService2.secret = secret;
		if (ctx != null) {
			saveEnv();
		}
	}

	public static void init(Context context) {
		// Keeps the application context, so no Activity passed in is held by these static fields.
		ctx = context.getApplicationContext();
		BS.setContext(ctx);
		// Read once here; doAuth sends this value in every request head.
		AppContext.vnocode = SettingUtility.getVnoCode();
		if (wsmpurl != null) {
			saveEnv();
		}
	}

	private static void saveEnv() {
		SettingUtility.setWsmpurl(wsmpurl);
		SettingUtility.setSsid(ssid);
	}

	private static String getWsmpurl() {
		// A non-empty in-memory value wins. Otherwise the value saved by an earlier run is used.
		return StringUtil.isNotEmpty(wsmpurl) ? wsmpurl : SettingUtility.getWsmpurl();
	}

	private static String getHotspotSsid() {
		return StringUtil.isNotEmpty(ssid) ? ssid : SettingUtility.getSsid();
	}

	/**
	 * 是否已连上WiFi，且（设置了热点名时）连的是该热点
	 */
	public boolean checkWifi() {
		if (ctx == null || NetUtil.getCurrentNetType(ctx) != 1) {
			return false;
		}
		String hotspot = getHotspotSsid();
		// With no hotspot name configured, any connection that passed the type check counts.
		if (!StringUtil.isNotEmpty(hotspot)) {
			return true;
		}
		WifiInfo info = ((WifiManager) ctx.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
		String current = info == null ? null : info.getSSID();
		// 系统给出的SSID带引号，如 "ChinaUnicom"
		if (current != null && current.length() > 1 && current.startsWith("\"") && current.endsWith("\"")) {
			current = current.substring(1, current.length() - 1);
		}
		// An exact, case-sensitive match. A hotspot named Cafe matches the system value "\"Cafe\""
		// once the quotes are stripped. The length check leaves a lone quote character untouched
		// instead of cutting it.
		return hotspot.equals(current);
	}

	/**
	 * 不跟随重定向请求探测地址，返回门户的重定向地址（Location，含 "#?" 或 "/#"），并存入设置；
	 * 未被重定向或探测失败时返回空串
	 */
	public String getApInfo(int timeout) {
		final String probeUrl = SettingUtility.getRedirectUrl();
		String location = probe(new Callable<String>() {
			@Override
			public String call() throws Exception {
				return NetUtil.getRedirectUrl(probeUrl);
			}
		}, timeout);
		// Stored so preLogon can still parse parameters later when a fresh probe sees no redirect.
		if (StringUtil.isNotEmpty(location)) {
			SettingUtility.setApInfo(location);
			return location;
		}
		return "";
	}

	/**
	 * 跟随重定向请求探测地址，返回最终请求的路径：未被重定向时为探测地址的路径（根地址即 "/"）；
	 * 探测失败时返回空串
	 */
	public String getApInfo1(int timeout) {
		final String probeUrl = SettingUtility.getRedirectUrl();
		String fact = probe(new Callable<String>() {
			@Override
			public String call() throws Exception {
				return NetUtil.getRedirectInfo(probeUrl);
			}
		}, timeout);
		return fact == null ? "" : fact;
	}

	/**
	 * 在限定时间内完成一次探测，超时或出错返回 null
	 */
	private static String probe(Callable<String> call, int timeout) {
		// Each call starts a new thread. On timeout or error, cancel(true) interrupts that thread,
		// and the caller gets null within about the timeout.
		FutureTask<String> task = new FutureTask<String>(call);
		new Thread(task).start();
		try {
			return task.get(timeout > 0 ? timeout : DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS);
		} catch (Exception e) {
			task.cancel(true);
			return null;
		}
	}

	/**
	 * 探测地址未被门户重定向、且跟随后停在根路径（或 FACT_REDIRECT_URL）时为在线
	 */
	public boolean isOnline(int timeout) {
		// A redirect means the portal intercepted the probe, so the phone is offline. As a side
		// effect, getApInfo saves that location.
		if (StringUtil.isNotEmpty(getApInfo(timeout))) {
			return false;
		}
		String fact = getApInfo1(timeout);
		// Two probes run one after the other, so the worst case is about twice the timeout; with
		// 5000 ms that is roughly 10 s.
		return "/".equals(fact) || WifiConst.FACT_REDIRECT_URL.equals(fact);
	}

	/**
	 * 向平台（wsmpurl）鉴权，同步执行。POST {head:{action:"wifiAuth",vnoCode,appKey,sign},
	 * body:{userId,password,ssid}}，sign = MD5(appKey+userId+password+secret) 的小写十六进制。
	 * 平台应答 {head:{retflag,reason},body:{mobileNum,password}}：retflag 为 "0" 时 handler 收到 what 0，
	 * obj 为 body（门户登录用的手机号和口令）；否则 what -1，obj 为 {retflag,reason}。返回 obj。
	 */
	public String doAuth(Handler handler, String appKey, String userId, String password, int timeout) {
		String url = getWsmpurl();
		// This fallback flag stays in place when no reply is parsed, for example when doIPO
		// returns text that is not JSON.
		String retflag = "999";
		String reason = "";
		String obj;
		int what = -1;
		try {
			JSONObject head = new JSONObject();
			head.put("action", "wifiAuth");
			head.put("vnoCode", AppContext.vnocode);
			head.put("appKey", appKey);
			// The pieces are joined with no separators. For example, appKey "k", userId "u",
			// password "p" and secret "s" give md5("kups").
			head.put("sign", md5(appKey + userId + password + (secret == null ? "" : secret)));
			JSONObject body = new JSONObject();
			body.put("userId", userId);
			body.put("password", password);
			body.put("ssid", getHotspotSsid());
			JSONObject param = new JSONObject();
			param.put("head", head);
			param.put("body", body);

			String result = new WsmpClient(url, ctx, app).doIPO(url, param.toString(), timeout);
			JSONObject reply = new JSONObject(result);
			// getJSONObject throws when head is missing, which sends control to the catch.
			// optString fills in defaults for missing fields.
			retflag = reply.getJSONObject("head").optString("retflag", "999");
			reason = reply.getJSONObject("head").optString("reason");
			JSONObject replyBody = reply.optJSONObject("body");
			if ("0".equals(retflag) && replyBody != null) {
				what = 0;
			}
			// replyBody cannot be null here when what is 0, because success required a non-null
			// body.
			obj = what == 0 ? replyBody.toString() : failure(retflag, reason);
		} catch (Exception e) {
			// retflag keeps any value already parsed before the exception, so the error can carry
			// the platform's flag.
			obj = failure(retflag, "平台无应答");
		}
		// The message reaches the handler's own looper. The return value gives the same text to
		// synchronous callers.
		handler.sendMessage(handler.obtainMessage(what, obj));
		return obj;
	}

	private static String failure(String retflag, String reason) {
		try {
			// put throws only on an invalid value; the "{}" fallback covers that case.
			return new JSONObject().put("retflag", retflag).put("reason", reason).toString();
		} catch (Exception e) {
			return "{}";
		}
	}

	private static String md5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			// Masking with 0xFF and formatting as %02x gives two lowercase digits per byte. Byte
			// -1 becomes "ff" and byte 10 becomes "0a", so the 16-byte digest yields 32
			// characters.
			sb.append(String.format("%02x", b & 0xFF));
		}
		return sb.toString();
	}

	/**
	 * 登录前从门户重定向取AP参数（loginURL, basName, gwip, ssid, apmac, token, wlanuserfirsturl,
	 * wlanacname）：重定向地址 "#" 之后的查询串（有 "?" 时取其后），值按UTF-8解码，放入
	 * AppContext.apParamsMap。探测不到重定向时用上次存下的重定向地址。
	 */
	public void preLogon(int timeout) {
		String apinfo = getApInfo(timeout);
		if (!StringUtil.isNotEmpty(apinfo)) {
			apinfo = SettingUtility.getApInfo();
		}
		HashMap<String, String> params = new HashMap<String, String>();
		if (StringUtil.isNotEmpty(apinfo)) {
			String query = apinfo.substring(apinfo.indexOf('#') + 1);
			query = query.substring(query.indexOf('?') + 1);
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				// Pairs with no '=' or an empty key are skipped. With a duplicate key, the last
				// value wins. Values that fail to decode are dropped silently.
				if (eq > 0) {
					try {
						params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
					} catch (Exception e) {
					}
				}
			}
		}
		// Cleared even when nothing was parsed, so parameters from an earlier portal never carry
		// over.
		AppContext.apParamsMap.clear();
		AppContext.apParamsMap.putAll(params);
		SettingUtility.setLoginURL(params.get("loginURL"));
		SettingUtility.setWlanacname(params.get("wlanacname"));
	}

	/**
	 * 用存下的WiFi密码登录
	 */
	@Deprecated
	public void doLogon(Handler logonHandler, String username) {
		// Parses fresh parameters first, because the five-argument doLogon reads
		// AppContext.apParamsMap as it stands.
		preLogon(DEFAULT_TIMEOUT);
		doLogon(logonHandler, username, SettingUtility.getWifipwd(), "jr", DEFAULT_TIMEOUT);
	}

	/**
	 * 向门户登录地址（AP参数 loginURL）提交登录表单；结果由 LogonTask 发给 logonHandler：
	 * what 200 成功，201 失败，其它为 -1
	 */
	public void doLogon(Handler logonHandler, String username, String password, String useropenAddress,
			int timeout) {
		new WsmpClient(getWsmpurl(), ctx, app).logon(logonHandler, AppContext.apParamsMap, ctx, username, password,
				useropenAddress, timeout);
	}

	@Deprecated
	public void doLogout(Handler quitHandler, String username) {
		doLogout(quitHandler, username, DEFAULT_TIMEOUT);
	}

	/**
	 * 向登录应答给出的下线地址提交下线表单；结果由 LogoffTask 发给 quitHandler：what 150 成功，其它为 -1
	 */
	public void doLogout(Handler quitHandler, String username, int timeout) {
		new WsmpClient(getWsmpurl(), ctx, app).logout(quitHandler, username, timeout);
	}

	/**
	 * 删除系统中保存的该热点网络配置，手机不再自动连接它
	 */
	public void releaseHistorySSID() {
		WifiManager wm = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		List<WifiConfiguration> configs = wm.getConfiguredNetworks();
		// getConfiguredNetworks can return null, for instance while WiFi is off. In that case
		// nothing is removed or saved.
		if (configs != null) {
			// Saved configurations store the SSID in quotes, so the name is wrapped in quotes
			// before comparing.
			String quoted = "\"" + getHotspotSsid() + "\"";
			for (WifiConfiguration config : configs) {
				if (quoted.equals(config.SSID)) {
					wm.removeNetwork(config.networkId);
				}
			}
			// Writes the removals to the system's stored configuration.
			wm.saveConfiguration();
		}
	}

	/**
	 * These setters and getters pass straight through to SettingUtility, so the values persist
	 * across restarts.
	 */
	public void setUserInfo(String userinfo) {
		SettingUtility.setUserInfo(userinfo);
	}

	public String getUserInfo() {
		return SettingUtility.getUserInfo();
	}

	public void setAppid(String appid) {
		SettingUtility.setAppid(appid);
	}

	public String getAppid() {
		return SettingUtility.getAppid();
	}

	public void setModulus(String modulus) {
		SettingUtility.setModulus(modulus);
	}

	public String getModulus() {
		return SettingUtility.getModulus();
	}

	public void setExponent(String exponent) {
		SettingUtility.setExponent(exponent);
	}

	public String getExponent() {
		return SettingUtility.getExponent();
	}
}
