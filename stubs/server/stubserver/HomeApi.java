package stubserver;

// Backend stand-in: the home page of the backend (life/home, version check, the mobile network's number
// detection with its one-tap login key, the WiFi password of a user).

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.WeakHashMap;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Seed key "home": ads, welfares, functions, apps (links starting with "/" are pages of this server),
 * netMobile (the number the mobile network reports for this device), regions (city code → name),
 * version {newVersion, downloadUrl, mustUpdate} (the latest published app). The WiFi password is kept
 * on the user object as "validateCode" (the WiFi portal checks it there).
 */
public final class HomeApi {

	private static final Random RANDOM = new SecureRandom();

	/** This area's own state, one per server: the latest published version, one-tap keys by mobile. */
	private static final class Area {
		JSONObject version;
		final Map<String, String> netKeys = new HashMap<>();
	}

	private static final Map<State, Area> AREAS = new WeakHashMap<>();

	static {
		// 4: 本机号码一键登录，密码为 c/netQueryMobile 给出的 key，用一次
		AccountApi.LOGIN_TYPES.put(4, (call, user, key) -> {
			String mobile = user.getString("mobile");
			if (key.isEmpty() || !key.equals(area(call.state()).netKeys.get(mobile))) {
				return call.error(10011, "本机号码校验失败，请使用其他方式登录");
			}
			area(call.state()).netKeys.remove(mobile);
			return null;
		});
	}

	private HomeApi() {
	}

	static void register(BackendServer s) {
		JSONObject seed = s.state().seed().getJSONObject("home");
		area(s.state()).version = seed.getJSONObject("version");
		s.endpoint("life/home", call -> home(call, seed));
		s.endpoint("c/checkVersion", HomeApi::checkVersion);
		s.endpoint("c/netQueryMobile", call -> {
			String mobile = seed.getString("netMobile");
			String key = mobile == null || mobile.isEmpty() ? "" : UUID.randomUUID().toString().replace("-", "");
			if (!key.isEmpty()) {
				area(call.state()).netKeys.put(mobile, key);
			}
			return Call.obj("mobile", key.isEmpty() ? "" : mobile, "key", key);
		});
		s.endpoint("u/wifiAuthorizeCode", call -> {
			String code = String.format("%08d", RANDOM.nextInt(100000000));
			call.user().put("validateCode", code);
			return Call.obj("validateCode", code);
		});
	}

	/** Publishes a new app version: from now on c/checkVersion answers 912 to older apps. */
	public static void publishVersion(BackendServer s, String newVersion, String downloadUrl, int mustUpdate) {
		synchronized (s.state()) {
			area(s.state()).version = Call.obj("newVersion", newVersion, "downloadUrl", downloadUrl, "mustUpdate", mustUpdate);
		}
	}

	/** All five keys always; user is {} without a session (the app then logs out). */
	private static Object home(Call call, JSONObject seed) {
		String host = "http://" + call.exchange().getRequestHeaders().getFirst("Host");
		JSONObject user = new JSONObject(true);
		if (call.loggedIn()) {
			JSONObject u = call.user();
			user = State.userFields(u);
			user.put("lastLoginRegion", lastLoginRegion(call, u, seed.getJSONObject("regions")));
		}
		return Call.obj("welfares", linked(seed.getJSONArray("welfares"), "url", host),
				"functions", linked(seed.getJSONArray("functions"), "appUrl", host),
				"ads", linked(seed.getJSONArray("ads"), "adLink", host),
				"apps", linked(seed.getJSONArray("apps"), "appUrl", host),
				"ambitus", new JSONObject(), "user", user);
	}

	/** The place of the user's latest login (the home region when it is unknown). */
	private static String lastLoginRegion(Call call, JSONObject user, JSONObject regions) {
		List<State.Login> logins = call.state().loginHistory(call.userId());
		int city = logins.isEmpty() ? 0 : logins.get(logins.size() - 1).city();
		String name = regions.getString(String.valueOf(city));
		return city == 0 || name == null ? user.getString("regionName") : name;
	}

	/** 0 when the app (cookie appVersion "..._x.y.z") is up to date, else 912 with the new version. */
	private static Object checkVersion(Call call) {
		JSONObject latest = area(call.state()).version;
		String app = call.cookie("appVersion").replaceFirst(".*_", "");
		if (compare(latest.getString("newVersion"), app) <= 0) {
			return call.ok();
		}
		return new Call.Reply(912, "发现新版本", (JSONObject) latest.clone());
	}

	private static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(part(x, i), part(y, i));
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static int part(String[] parts, int i) {
		return i < parts.length && parts[i].matches("\\d+") ? Integer.parseInt(parts[i]) : 0;
	}

	private static JSONArray linked(JSONArray items, String key, String host) {
		JSONArray out = new JSONArray();
		for (Object o : items) {
			JSONObject copy = (JSONObject) ((JSONObject) o).clone();
			if (copy.getString(key).startsWith("/")) {
				copy.put(key, host + copy.getString(key));
			}
			out.add(copy);
		}
		return out;
	}

	private static Area area(State state) {
		synchronized (AREAS) {
			return AREAS.computeIfAbsent(state, k -> new Area());
		}
	}
}
