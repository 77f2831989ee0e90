package stubserver;

// Backend stand-in: the security centre of the backend (safe overview, password, e-mail, real name,
// devices, login history, account lock, login protection, bound mobile).

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Settings live on the user objects of State (seeded from seed.json "safe"): thirdLogin (0 locked,
 * 1 open), loginProtect (1 all places, 0 frequent places), commonLoginPlace ("id,id,id"), realName,
 * idcardType, idcardNo, devices [{deviceId, model, useTime}], history [past logins].
 */
public final class SafeApi {

	private static final String[] ID_TYPES = {"1", "2", "3", "4", "5"};
	private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

	private SafeApi() {
	}

	static void register(BackendServer s) {
		JSONObject seed = s.state().seed().getJSONObject("safe");
		for (String id : seed == null ? new ArrayList<String>() : seed.keySet()) {
			JSONObject user = s.state().user(id);
			if (user != null) {
				user.putAll(seed.getJSONObject(id));
			}
		}
		s.endpoint("u/safe", SafeApi::safe);
		s.endpoint("u/modifyPassword", SafeApi::modifyPassword);
		s.endpoint("u/sendModPwdCode", call -> {
			sameMobile(call, call.body().getString("mobile"), 20008, "手机号无效");
			call.state().issueCode(call.body().getString("mobile"));
			return call.ok();
		});
		s.endpoint("u/modifyPasswordByCode", SafeApi::modifyPasswordByCode);
		s.endpoint("u/realNameInfo", call -> {
			JSONObject u = call.user();
			String no = u.getString("idcardNo");
			String masked = no == null || no.length() < 8 ? no
					: no.substring(0, 4) + "*".repeat(no.length() - 8) + no.substring(no.length() - 4);
			return Call.obj("user", Call.obj("realName", str(u, "realName"), "idcardType", str(u, "idcardType"),
					"idcardNo", masked == null ? "" : masked));
		});
		s.endpoint("u/realNameAuth", SafeApi::realNameAuth);
		s.endpoint("u/checkRealName", call -> {
			JSONObject u = call.user();
			JSONObject b = call.body();
			boolean same = !str(u, "realName").isEmpty() && str(u, "realName").equals(b.getString("realName"))
					&& str(u, "idcardNo").equalsIgnoreCase(str(b, "idcardNo"))
					&& str(u, "idcardType").equals(idType(b.getString("idcardType")));
			return same ? call.ok() : call.error(10005, "实名认证失败");
		});
		s.endpoint("u/bindEmailInfo", call -> {
			JSONObject data = AccountApi.userReply(call, call.user()).data;
			data.put("email", str(call.user(), "email"));
			return Call.obj("user", data);
		});
		s.endpoint("u/sendBindEmailCode", call -> {
			// 请求不带邮箱：验证码以短信发到账号绑定的手机
			String mobile = call.user().getString("mobile");
			if (!AccountApi.isMobile(mobile)) {
				return call.error(20008, "手机号无效");
			}
			call.state().issueCode(mobile);
			return call.ok();
		});
		s.endpoint("u/bindEmail", SafeApi::bindEmail);
		s.endpoint("u/devicesHistory", SafeApi::devicesHistory);
		s.endpoint("u/delAutoLogin", call -> {
			JSONArray devices = devices(call);
			int id = call.body().getIntValue("deviceId");
			if (!devices.removeIf(d -> ((JSONObject) d).getIntValue("deviceId") == id)) {
				return call.error(20010, "设备不存在");
			}
			return call.ok();
		});
		s.endpoint("u/loginHistory", SafeApi::loginHistory);
		s.endpoint("u/lockPartner", call -> Call.obj("user",
				Call.obj("thirdLogin", call.user().containsKey("thirdLogin") ? call.user().getIntValue("thirdLogin") : 1)));
		s.endpoint("u/modifyLockPartner", call -> {
			Integer third = call.body().getInteger("thirdLogin");
			if (third == null || (third != 0 && third != 1)) {
				return call.error(10001, "参数错误");
			}
			call.user().put("thirdLogin", third);
			return call.ok();
		});
		s.endpoint("u/loginProtect", call -> {
			JSONObject u = call.user();
			return Call.obj("user", Call.obj("loginProtect", u.containsKey("loginProtect") ? u.getIntValue("loginProtect") : 1,
					"commonLoginPlace", places(str(u, "commonLoginPlace"))));
		});
		s.endpoint("u/modifyLoginProtect", call -> {
			Integer protect = call.body().getInteger("loginProtect");
			if (protect == null || (protect != 0 && protect != 1)) {
				return call.error(10001, "参数错误");
			}
			call.user().put("loginProtect", protect);
			call.user().put("commonLoginPlace", places(str(call.body(), "commonLoginPlace")));
			return call.ok();
		});
		s.endpoint("u/sendModifyMobileCode", call -> {
			String mobile = call.body().getString("mobile");
			if (!AccountApi.isMobile(mobile)) {
				return call.error(20008, "手机号无效");
			}
			call.state().issueCode(mobile);
			return call.ok();
		});
		s.endpoint("u/checkModifyMobileCode", call -> {
			sameMobile(call, call.body().getString("mobile"), 20008, "手机号无效");
			checkCode(call, call.body().getString("mobile"), call.body().getString("code"));
			call.user().put("mobileChecked", true);
			return call.ok();
		});
		s.endpoint("u/modifyMobile", SafeApi::modifyMobile);
	}

	/** The overview: e-mail bound, real name, password set and its strength, plus UserFields. */
	static Object safe(Call call) {
		JSONObject u = call.user();
		JSONObject data = AccountApi.userReply(call, u).data;
		data.put("emailIsAvalible", str(u, "email").isEmpty() ? 0 : 1);
		data.put("realNameIsAuth", str(u, "realName").isEmpty() ? 0 : 1);
		data.put("isSetPass", str(u, "password").isEmpty() ? 0 : 1);
		data.put("passStrength", strength(str(u, "password")));
		return Call.obj("user", data);
	}

	static Object modifyPassword(Call call) {
		JSONObject u = call.user();
		if (!str(u, "password").equals(call.body().getString("oldPass"))) {
			return call.error(10016, "原密码错误");
		}
		return setPassword(call, u, call.body().getString("newPass"));
	}

	static Object modifyPasswordByCode(Call call) {
		JSONObject b = call.body();
		sameMobile(call, b.getString("mobile"), 20008, "手机号无效");
		switch (call.state().checkCode(b.getString("mobile"), str(b, "validateCode"))) {
			case EXPIRED: return call.error(20003, "验证码过期");
			case WRONG: return call.error(20002, "验证码错误");
			default: return setPassword(call, call.user(), b.getString("password"));
		}
	}

	static Object realNameAuth(Call call) {
		JSONObject b = call.body();
		String name = str(b, "realName").trim();
		String no = str(b, "idcardNo").trim().toUpperCase();
		String type = idType(b.getString("idcardType"));
		boolean ok = name.matches("[\\u4e00-\\u9fa5·A-Za-z ]{2,30}") && type != null
				&& ("1".equals(type) ? isIdCardNo(no) : no.matches("[A-Z0-9]{5,20}"));
		if (!ok) {
			return call.error(10005, "实名认证失败");
		}
		JSONObject u = call.user();
		u.put("realName", name);
		u.put("idcardNo", no);
		u.put("idcardType", type);
		u.put("realNameIsAuth", 1);
		return call.ok();
	}

	static Object bindEmail(Call call) {
		String email = str(call.body(), "email").trim();
		if (!email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) {
			return call.error(20006, "邮箱格式错误");
		}
		JSONObject u = call.user();
		JSONObject owner = byEmail(call, email);
		if (owner != null && owner != u) {
			return call.error(10004, "邮箱已被使用");
		}
		checkCode(call, u.getString("mobile"), call.body().getString("validateCode"));
		u.put("email", email);
		return call.ok();
	}

	/** currentDevices: the device of this session; devices: the others that logged in. */
	static Object devicesHistory(Call call) {
		JSONArray devices = devices(call);
		JSONArray current = new JSONArray();
		JSONArray others = new JSONArray();
		for (Object d : devices) {
			(model(call.model()).equals(((JSONObject) d).getString("model")) ? current : others).add(d);
		}
		return Call.obj("currentDevices", current, "devices", others);
	}

	/** The logins of the stand-in's own sessions and the seeded earlier ones, newest day first. */
	static Object loginHistory(Call call) {
		JSONObject u = call.user();
		List<JSONObject> all = new ArrayList<>();
		for (Object h : u.getJSONArray("history") == null ? new JSONArray() : u.getJSONArray("history")) {
			all.add((JSONObject) h);
		}
		String home = str(u, "regionName");
		JSONObject regions = call.state().seed().getJSONObject("home").getJSONObject("regions");
		for (State.Login l : call.state().loginHistory(call.userId())) {
			boolean away = l.city() != 0 && l.city() != u.getIntValue("regionCode")
					&& !places(str(u, "commonLoginPlace")).contains(String.valueOf(l.city()));
			all.add(Call.obj("detailLoginTime", format("yyyy-MM-dd HH:mm:ss", l.time()), "loginAppName", "手机客户端",
					"loginIp", l.ip(), "remoteLogin", away ? 1 : 0, "loginRegion", away
					? regions.getOrDefault(String.valueOf(l.city()), String.valueOf(l.city())) : home,
					"loginDeviceType", "mobile", "loginMobile", "Android_" + model(l.model())));
		}
		all.sort((a, b) -> b.getString("detailLoginTime").compareTo(a.getString("detailLoginTime")));
		Map<String, JSONArray> days = new LinkedHashMap<>();
		for (JSONObject h : all) {
			String time = h.getString("detailLoginTime");
			h.put("loginTime", time.substring(11, 16));
			days.computeIfAbsent(time.substring(0, 10), k -> new JSONArray()).add(h);
		}
		JSONArray logs = new JSONArray();
		days.forEach((date, history) -> logs.add(Call.obj("date", date, "history", history)));
		return Call.obj("logs", logs);
	}

	/** Step 2 of changing the mobile: only after step 1 checked the code sent to the old number. */
	static Object modifyMobile(Call call) {
		JSONObject u = call.user();
		String mobile = call.body().getString("mobile");
		if (!AccountApi.isMobile(mobile)) {
			return call.error(20008, "手机号无效");
		}
		if (!u.getBooleanValue("mobileChecked")) {
			return call.error(10011, "请先验证原手机号");
		}
		JSONObject owner = call.state().userByMobile(mobile);
		if (owner != null && owner != u) {
			return call.error(20008, "该手机号已被使用");
		}
		checkCode(call, mobile, call.body().getString("code"));
		u.put("mobile", mobile);
		u.put("account", mobile);
		u.remove("mobileChecked");
		return call.ok();
	}

	private static Object setPassword(Call call, JSONObject u, String pwd) {
		if (pwd == null || !pwd.matches("\\S{6,16}")) {
			return call.error(20005, "密码格式错误");
		}
		u.put("password", pwd);
		u.put("isSetPwd", 1);
		return call.ok();
	}

	/** 0–30: 10 per kind of character (digits, lower, upper, other), 5 less under 8 characters. */
	static int strength(String pwd) {
		if (pwd.isEmpty()) {
			return 0;
		}
		int kinds = 0;
		for (String re : new String[] {".*\\d.*", ".*[a-z].*", ".*[A-Z].*", ".*[^0-9a-zA-Z].*"}) {
			kinds += pwd.matches(re) ? 1 : 0;
		}
		return Math.max(0, Math.min(30, kinds * 10) - (pwd.length() < 8 ? 5 : 0));
	}

	/** The user's devices, brought up to date with the logins since the last look. */
	private static JSONArray devices(Call call) {
		JSONObject u = call.user();
		JSONArray devices = u.getJSONArray("devices");
		if (devices == null) {
			devices = new JSONArray();
			u.put("devices", devices);
		}
		long synced = u.getLongValue("devicesSynced");
		for (State.Login l : call.state().loginHistory(call.userId())) {
			if (l.time() <= synced) {
				continue;
			}
			JSONObject device = null;
			int maxId = 0;
			for (Object d : devices) {
				maxId = Math.max(maxId, ((JSONObject) d).getIntValue("deviceId"));
				if (model(l.model()).equals(((JSONObject) d).getString("model"))) {
					device = (JSONObject) d;
				}
			}
			if (device == null) {
				device = Call.obj("deviceId", maxId + 1, "model", model(l.model()));
				devices.add(device);
			}
			device.put("useTime", format("yyyy-MM-dd HH:mm", l.time()));
			synced = l.time();
		}
		u.put("devicesSynced", synced);
		return devices;
	}

	/** Answers 20008 unless the mobile is the session user's own. */
	private static void sameMobile(Call call, String mobile, int code, String message) {
		if (!AccountApi.isMobile(mobile) || !mobile.equals(call.user().getString("mobile"))) {
			throw new Call.Fail(code, message);
		}
	}

	private static void checkCode(Call call, String target, String code) {
		switch (call.state().checkCode(target, code == null ? "" : code.trim())) {
			case EXPIRED: throw new Call.Fail(10010, "验证码已过期");
			case WRONG: throw new Call.Fail(10011, "验证码错误");
			default:
		}
	}

	/** Region ids as "a,b,c" ("、" accepted), empty and unknown slots dropped, padded to three. */
	static String places(String raw) {
		List<String> ids = new ArrayList<>();
		for (String id : raw.replace("、", ",").split(",")) {
			if (id.trim().matches("\\d+") && ids.size() < 3 && !ids.contains(id.trim())) {
				ids.add(id.trim());
			}
		}
		while (ids.size() < 3) {
			ids.add("");
		}
		return String.join(",", ids);
	}

	/** The id of assets idcardtype.json ("1".."5"; the app sends "01"), null if unknown. */
	private static String idType(String raw) {
		String t = raw == null ? "" : raw.trim().replaceFirst("^0+", "");
		for (String known : ID_TYPES) {
			if (known.equals(t)) {
				return t;
			}
		}
		return null;
	}

	/** An 18-digit resident ID number with a valid check character (GB 11643). */
	static boolean isIdCardNo(String no) {
		if (!no.matches("\\d{17}[\\dX]")) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (no.charAt(i) - '0') * ID_WEIGHTS[i];
		}
		return "10X98765432".charAt(sum % 11) == no.charAt(17);
	}

	private static JSONObject byEmail(Call call, String email) {
		for (Object u : call.state().seed().getJSONArray("users")) {
			if (email.equalsIgnoreCase(str((JSONObject) u, "email"))) {
				return (JSONObject) u;
			}
		}
		return null;
	}

	private static String model(String model) {
		return model == null || model.isEmpty() ? "未知设备" : model;
	}

	private static String str(JSONObject o, String key) {
		String v = o.getString(key);
		return v == null ? "" : v;
	}

	private static String format(String pattern, long time) {
		return new SimpleDateFormat(pattern).format(new Date(time));
	}
}
