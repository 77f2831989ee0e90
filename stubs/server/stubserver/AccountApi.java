package stubserver;

// Backend stand-in: account basics of the backend (login by password, SMS code or USSD, login SMS code,
// password setting and recovery by SMS or e-mail, registration, user base info).

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import com.alibaba.fastjson.JSONObject;

public final class AccountApi {

	/** Checks the "password" field of u/login for one loginType; returns null when accepted. */
	public interface LoginCheck {
		Call.Reply check(Call call, JSONObject user, String secret);
	}

	/** loginType → its check; areas add 4 (one-tap key) and 5 (USSD msgId) with LOGIN_TYPES.put. */
	public static final Map<Integer, LoginCheck> LOGIN_TYPES = new HashMap<>();

	static {
		// 1: 手机号 + 密码
		LOGIN_TYPES.put(1, (call, user, secret) -> !secret.isEmpty() && secret.equals(user.getString("password"))
				? null : call.error(10003, "密码错误"));
		// 2: 手机号 + 短信验证码（c/sendLoginCode 发出）
		LOGIN_TYPES.put(2, (call, user, secret) -> {
			switch (call.state().checkCode(user.getString("mobile"), secret)) {
				case OK: return null;
				case EXPIRED: return call.error(10010, "验证码已过期");
				default: return call.error(10011, "验证码错误");
			}
		});
		// 5: USSD，密码为 u/sendUssd 的 msgId，网络确认后可用一次
		LOGIN_TYPES.put(5, (call, user, msgId) -> {
			Ussd u = area(call).ussd.get(msgId);
			if (u == null || !u.mobile.equals(user.getString("mobile")) || !u.confirmed()) {
				return call.error(10003, "验证失败");
			}
			area(call).ussd.remove(msgId);
			return null;
		});
	}

	/** E-mails for a password reset one user may be sent ("mailSends" on the user) before 20016. */
	static final int MAIL_LIMIT = 3;

	/** One u/sendUssd: the network confirms the mobile after stubserver.ussdDelayMs (default 5 s). */
	private static final class Ussd {
		final String mobile;
		final long confirmAt = System.currentTimeMillis() + Long.getLong("stubserver.ussdDelayMs", 5000L);
		Ussd(String mobile) { this.mobile = mobile; }
		boolean confirmed() { return System.currentTimeMillis() >= confirmAt; }
	}

	/** This area's own state, one per server: USSD messages by msgId. */
	private static final class Area {
		final Map<String, Ussd> ussd = new HashMap<>();
	}

	private static final Map<State, Area> AREAS = new WeakHashMap<>();

	private static Area area(Call call) {
		synchronized (AREAS) {
			return AREAS.computeIfAbsent(call.state(), k -> new Area());
		}
	}

	private AccountApi() {
	}

	static void register(BackendServer server) {
		server.publicEndpoint("u/login", AccountApi::login);
		server.publicEndpoint("c/sendLoginCode", call -> {
			String mobile = call.body().getString("mobile");
			if (!isMobile(mobile)) {
				return call.error(20008, "手机号无效");
			}
			call.state().issueCode(mobile);
			return call.ok();
		});
		server.endpoint("u/userBaseInfo", call -> userReply(call, call.user()));

		// 设置/找回密码：短信验证码
		server.publicEndpoint("c/sendForgetPwdCode", call -> {
			knownUser(call);
			call.state().issueCode(call.body().getString("mobile"));
			return call.ok();
		});
		server.publicEndpoint("u/changePassword", call -> {
			JSONObject user = knownUser(call);
			Call.Reply refused = newPassword(call, 20002, 20003);
			if (refused != null) {
				return refused;
			}
			user.put("password", call.body().getString("password"));
			user.put("isSetPwd", 1);
			return call.ok();
		});
		// 找回密码：向绑定的邮箱发送重设密码的验证码
		server.publicEndpoint("c/sendChangePasswordEmail", call -> {
			JSONObject user = call.state().userByMobile(call.body().getString("mobile"));
			if (user == null) {
				return call.error(10002, "用户名不存在");
			}
			String email = user.getString("email");
			if (email == null || email.isEmpty()) {
				return call.error(20014, "未绑定邮箱");
			}
			if (user.getIntValue("mailSends") >= MAIL_LIMIT) {
				return call.error(20016, "超过邮件发送次数限制");
			}
			user.put("mailSends", user.getIntValue("mailSends") + 1);
			call.state().issueCode(email);
			return call.ok();
		});

		// USSD登录：网络确认号码之前 checkUssd 答 10020
		server.publicEndpoint("u/sendUssd", call -> {
			String mobile = knownUser(call).getString("mobile");
			String msgId = UUID.randomUUID().toString().replace("-", "");
			area(call).ussd.put(msgId, new Ussd(mobile));
			System.out.println("[ussd] " + mobile + " msgId " + msgId);
			return call.ok(Call.obj("msgId", msgId));
		});
		server.publicEndpoint("u/checkUssd", call -> {
			Ussd u = area(call).ussd.get(call.body().getString("msgId"));
			if (u == null) {
				return call.error(10021, "验证失败");
			}
			return u.confirmed() ? call.ok() : call.error(10020, "等待网络验证");
		});

		// 注册（旧协议，成功答 100）
		server.publicEndpoint("c/sendRegCode", call -> {
			String mobile = newMobile(call);
			call.state().issueCode(mobile);
			return new Call.Reply(100, "验证码已发送", null);
		});
		server.publicEndpoint("u/register", call -> {
			String mobile = newMobile(call);
			Call.Reply refused = newPassword(call, 10011, 10010);
			if (refused != null) {
				return refused;
			}
			call.state().addUser(Call.obj("userId", "2" + mobile.substring(1), "mobile", mobile,
					"account", mobile, "password", call.body().getString("password"), "isSetPwd", 1));
			return new Call.Reply(100, "注册成功", null);
		});
	}

	/** The body's mobile when no one has it yet; 20008 malformed, 10012 taken. */
	static String newMobile(Call call) {
		String mobile = call.body().getString("mobile");
		if (!isMobile(mobile)) {
			throw new Call.Fail(20008, "手机号无效");
		}
		if (userByMobile(call, mobile) != null) {
			throw new Call.Fail(10012, "该手机号已注册");
		}
		return mobile;
	}

	static JSONObject userByMobile(Call call, String mobile) {
		return call.state().userByMobile(mobile);
	}

	/** The user of the body's mobile; 20008 for a malformed number, 10002 for an unknown one. */
	static JSONObject knownUser(Call call) {
		String mobile = call.body().getString("mobile");
		if (!isMobile(mobile)) {
			throw new Call.Fail(20008, "手机号无效");
		}
		JSONObject user = userByMobile(call, mobile);
		if (user == null) {
			throw new Call.Fail(10002, "用户名不存在");
		}
		return user;
	}

	/** Checks the body's new password (20005) and its SMS validateCode (wrong / expired codes given). */
	static Call.Reply newPassword(Call call, int wrongCode, int expiredCode) {
		String password = call.body().getString("password");
		if (password == null || password.length() < 6 || password.length() > 20) {
			return call.error(20005, "密码格式错误");
		}
		switch (call.state().checkCode(call.body().getString("mobile"), call.body().getString("validateCode"))) {
			case OK: return null;
			case EXPIRED: return call.error(expiredCode, "验证码已过期");
			default: return call.error(wrongCode, "验证码错误");
		}
	}

	/** {loginType, mobile, password, isAuto}: answers the UserFields with userId and woToken. */
	static Object login(Call call) {
		JSONObject body = call.body();
		int loginType = body.getIntValue("loginType");
		LoginCheck check = LOGIN_TYPES.get(loginType);
		if (check == null) {
			return call.error(10001, "不支持的登录方式");
		}
		JSONObject user = userByMobile(call, body.getString("mobile"));
		if (user == null) {
			return call.error(10002, "用户名不存在");
		}
		if (user.getBooleanValue("locked")) {
			return call.error(10007, "账号已被锁定");
		}
		if (user.getBooleanValue("frozen")) {
			return call.error(10008, "账号已被冻结");
		}
		String secret = body.getString("password");
		Call.Reply refused = check.check(call, user, secret == null ? "" : secret);
		if (refused != null) {
			return refused;
		}
		String userId = user.getString("userId");
		call.state().login(userId);
		call.state().recordLogin(userId, new State.Login(call, loginType));
		JSONObject data = userReply(call, user).data;
		data.put("loginType", loginType);
		return call.ok(data);
	}

	/** The user's fields plus the session tokens. */
	static Call.Reply userReply(Call call, JSONObject user) {
		JSONObject data = State.userFields(user);
		String token = call.state().token(user.getString("userId"));
		data.put("woToken", token);
		data.put("refreshToken", token);
		return call.ok(data);
	}

	static boolean isMobile(String s) {
		return s != null && s.matches("1\\d{10}");
	}
}
