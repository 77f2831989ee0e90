package stubserver;

// Backend stand-in: one request as an endpoint sees it (JSON body, session cookie, reply helpers).

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

public class Call {

	/** Name of the app's session cookie; its value is UserAgent.getCookieString(). */
	public static final String COOKIE = "wo_plus_base";

	private final BackendServer server;
	private final HttpExchange exchange;
	private final String rawBody;
	private final Map<String, String> cookie = new HashMap<>();
	private JSONObject body;

	/** Also usable from raw page handlers: new Call(server, exchange). */
	public Call(BackendServer server, HttpExchange exchange) throws IOException {
		this.server = server;
		this.exchange = exchange;
		this.rawBody = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String header = exchange.getRequestHeaders().getFirst("Cookie");
		for (String c : header == null ? new String[0] : header.split(";")) {
			if (c.trim().startsWith(COOKIE + "=")) {
				cookie.putAll(parseQuery(c.trim().substring(COOKIE.length() + 1)));
			}
		}
	}

	public State state() { return server.state(); }
	public HttpExchange exchange() { return exchange; }

	/** The request's JSON object; {} when the body is empty. */
	public JSONObject body() {
		if (body == null) {
			body = rawBody.isBlank() ? new JSONObject() : JSON.parseObject(rawBody);
		}
		return body;
	}

	/** Fields of the URL query plus a url-encoded body (portal and web pages). */
	public Map<String, String> form() {
		Map<String, String> m = parseQuery(exchange.getRequestURI().getRawQuery());
		m.putAll(parseQuery(rawBody));
		return m;
	}

	/** One part of the wo_plus_base cookie (userId, city, lat, lng, model, os, imei...); "" when absent. */
	public String cookie(String key) { return cookie.getOrDefault(key, ""); }
	public String userId() { return cookie("userId"); }
	public boolean loggedIn() { return state().isLoggedIn(userId()); }

	/** The session user; answers 102 when the cookie's userId has no session. */
	public JSONObject user() {
		if (!loggedIn()) {
			throw new Fail(102, "需要登录");
		}
		return state().user(userId());
	}

	public int city() { return (int) number(cookie("city")); }
	public double lat() { return number(cookie("lat")); }
	public double lng() { return number(cookie("lng")); }
	public String model() { return cookie("model"); }
	public String ip() { return exchange.getRemoteAddress().getAddress().getHostAddress(); }
	public Reply ok(JSONObject data) { return new Reply(0, "success", data); }
	public Reply ok() { return ok(null); }
	public Reply error(int code, String message) { return new Reply(code, message, null); }

	/** Builds a JSON object from key, value pairs: obj("page", 1, "coupons", list). */
	public static JSONObject obj(Object... keysAndValues) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
			o.put(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
		}
		return o;
	}

	/** The envelope {code, message, ts, data} that HttpResponseData.parseJson reads; data is always an object. */
	public static class Reply {
		public final int code;
		public final String message;
		public final JSONObject data;
		Reply(int code, String message, JSONObject data) {
			this.code = code;
			this.message = message;
			this.data = data == null ? new JSONObject(true) : data;
		}

		public String toJson() {
			return obj("code", code, "message", message, "ts", System.currentTimeMillis(), "data", data).toJSONString();
		}
	}

	/** Thrown to answer an error code; the server turns it into the envelope. */
	public static class Fail extends RuntimeException {
		public final int code;
		public Fail(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	private static double number(String s) {
		return s.matches("-?\\d+(\\.\\d+)?") ? Double.parseDouble(s) : 0;
	}

	static Map<String, String> parseQuery(String q) {
		Map<String, String> m = new HashMap<>();
		for (String part : q == null ? new String[0] : q.split("&")) {
			int eq = part.indexOf('=');
			if (eq > 0) {
				m.put(decode(part.substring(0, eq)), decode(part.substring(eq + 1)));
			}
		}
		return m;
	}

	private static String decode(String s) {
		try { return URLDecoder.decode(s, StandardCharsets.UTF_8); } catch (IllegalArgumentException e) { return s; }
	}
}
