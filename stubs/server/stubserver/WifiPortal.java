package stubserver;

// Stand-in for the ChinaUnicom hotspot: its captive portal (redirect, logon, logoff), the WSMP platform
// that turns the app's WiFi password into a one-time portal token, and the site the app probes.

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

/**
 * Clients are told apart by address, as a hotspot gateway does. A client not logged on that asks for
 * any page of the probed site ("/") is redirected to the portal page with the AP parameters after
 * "#?"; once logged on, the site answers itself. Paths: "/" probe site, "/portal/" page, logon and
 * logoff, "/wsmp" platform.
 */
public final class WifiPortal {

	/** The hotspot's name, the platform's secret for the sign (same setting as the app's). */
	static final String SSID = "ChinaUnicom";
	static final String SECRET = System.getProperty("wagarpass.wifi.secret", "wagarpass-wifi");
	static final String BAS_NAME = "bas-stub";

	private final BackendServer server;
	/** One-time portal tokens issued by the platform: token → userId. */
	private final Map<String, String> tokens = new HashMap<>();
	/** Clients logged on: address → userId. */
	private final Map<String, String> online = new HashMap<>();

	private WifiPortal(BackendServer server) {
		this.server = server;
	}

	static void register(BackendServer s) {
		WifiPortal p = new WifiPortal(s);
		s.page("/", p::site);
		s.page("/portal/", p::portal);
		s.page("/wsmp", p::platform);
	}

	private static String root(HttpExchange ex) {
		return "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
	}

	/** The probed site: redirects to the portal while the client is not logged on. */
	private void site(HttpExchange ex) throws IOException {
		try (ex) {
			Call call = new Call(server, ex);
			String path = ex.getRequestURI().getPath();
			if (!path.equals("/") && !path.equals("/index.html")) {
				BackendServer.send(ex, 404, "text/plain;charset=UTF-8", "not found");
				return;
			}
			synchronized (this) {
				if (!online.containsKey(call.ip())) {
					ex.getResponseHeaders().set("Location", portalUrl(ex));
					BackendServer.send(ex, 302, "text/plain;charset=UTF-8", "");
					return;
				}
			}
			BackendServer.send(ex, 200, "text/html;charset=UTF-8", "<html><body>online</body></html>");
		}
	}

	/** The portal page with the AP parameters after "#?", as the hotspot's gateway sends it. */
	private static String portalUrl(HttpExchange ex) {
		String root = root(ex);
		// The apmac and wlanacname values are fixed here, whereas a real hotspot gateway reports
		// the MAC of the access point the client joined and the name of its own controller.
		return root + "portal/#?loginURL=" + enc(root + "portal/logon") + "&basName=" + BAS_NAME
				+ "&gwip=" + ex.getLocalAddress().getAddress().getHostAddress() + "&ssid=" + SSID
				+ "&apmac=00:11:22:33:44:55&token=" + UUID.randomUUID().toString().replace("-", "")
				+ "&wlanacname=ac-stub&wlanuserfirsturl=" + enc(root);
	}

	private void portal(HttpExchange ex) throws IOException {
		try (ex) {
			Call call = new Call(server, ex);
			String path = ex.getRequestURI().getPath();
			if (path.equals("/portal/logon")) {
				BackendServer.send(ex, 200, "text/xml;charset=UTF-8", logon(call, root(ex)));
			} else if (path.equals("/portal/logoff")) {
				BackendServer.send(ex, 200, "text/xml;charset=UTF-8", logoff(call));
			} else {
				BackendServer.send(ex, 200, "text/html;charset=UTF-8",
						"<html><body>ChinaUnicom 免费WiFi：请使用客户端登录</body></html>");
			}
		}
	}

	/** Form username, password (the platform's one-time token), basname: 200 with LogoffURL, else 201. */
	private synchronized String logon(Call call, String root) {
		Map<String, String> f = call.form();
		String userId = tokens.get(f.get("password"));
		JSONObject user = userId == null ? null : call.state().user(userId);
		if (user == null || !user.getString("mobile").equals(f.get("username"))
				|| !BAS_NAME.equals(f.get("basname"))) {
			return xml(201, "认证失败", null);
		}
		tokens.remove(f.get("password"));
		online.put(call.ip(), userId);
		return xml(200, "登录成功", root + "portal/logoff");
	}

	/** Form basname, useronline_id (the app's userId): 150 and the session ends, else 151. */
	private synchronized String logoff(Call call) {
		Map<String, String> f = call.form();
		String userId = online.get(call.ip());
		if (userId == null || !userId.equals(f.get("useronline_id")) || !BAS_NAME.equals(f.get("basname"))) {
			return xml(151, "下线失败：用户不在线", null);
		}
		online.remove(call.ip());
		return xml(150, "下线成功", null);
	}

	private static String xml(int code, String message, String logoffUrl) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><AuthenticationReply><ResponseCode>" + code
				+ "</ResponseCode>" + (logoffUrl == null ? "" : "<LogoffURL>" + logoffUrl + "</LogoffURL>")
				+ "<ReplyMessage>" + message + "</ReplyMessage></AuthenticationReply>";
	}

	/**
	 * {head:{action:"wifiAuth",vnoCode,appKey,sign},body:{userId,password,ssid}}: checks the sign and the
	 * WiFi password u/wifiAuthorizeCode issued (HomeApi keeps it on the user as "validateCode"); answers the
	 * user's mobile and a one-time portal token.
	 */
	private void platform(HttpExchange ex) throws IOException {
		try (ex) {
			Call call = new Call(server, ex);
			JSONObject head = call.body().getJSONObject("head");
			JSONObject body = call.body().getJSONObject("body");
			JSONObject reply;
			synchronized (this) {
				reply = auth(call, head == null ? new JSONObject() : head, body == null ? new JSONObject() : body);
			}
			BackendServer.send(ex, 200, "application/json;charset=UTF-8", reply.toJSONString());
		}
	}

	private JSONObject auth(Call call, JSONObject head, JSONObject body) {
		String userId = body.getString("userId");
		String password = body.getString("password");
		if (!"wifiAuth".equals(head.getString("action"))) {
			return answer("2", "不支持的操作", null);
		}
		if (!md5(head.getString("appKey") + userId + password + SECRET).equals(head.getString("sign"))) {
			return answer("3", "签名错误", null);
		}
		JSONObject user = userId == null ? null : call.state().user(userId);
		String code = user == null ? null : user.getString("validateCode");
		if (user == null || code == null || !code.equals(password)) {
			return answer("1", "WiFi密码错误", null);
		}
		String token = String.format("%08d", (int) (Math.random() * 100000000));
		tokens.put(token, userId);
		return answer("0", "认证成功", Call.obj("mobileNum", user.getString("mobile"), "password", token));
	}

	private static JSONObject answer(String retflag, String reason, JSONObject body) {
		JSONObject out = Call.obj("head", Call.obj("retflag", retflag, "reason", reason));
		if (body != null) {
			out.put("body", body);
		}
		return out;
	}

	private static String enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	private static String md5(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b & 0xFF));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
