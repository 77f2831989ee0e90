package stubserver;

// Backend stand-in: account basics of the backend (login, login SMS code, user base info).

import java.util.HashMap;
import java.util.Map;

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
		LOGIN_TYPES.put(1, (call, user, secret) ->
				secret.equals(user.getString("password")) ? null : call.error(10003, "密码错误"));
		// 2: 手机号 + 短信验证码（c/sendLoginCode 发出）
		LOGIN_TYPES.put(2, (call, user, secret) -> {
			switch (call.state().checkCode(user.getString("mobile"), secret)) {
				case OK: return null;
				case EXPIRED: return call.error(10010, "验证码已过期");
				default: return call.error(10011, "验证码错误");
			}
		});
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
	}

	/** {loginType, mobile, password, isAuto}: answers the UserFields with userId and woToken. */
	static Object login(Call call) {
		JSONObject body = call.body();
		int loginType = body.getIntValue("loginType");
		LoginCheck check = LOGIN_TYPES.get(loginType);
		if (check == null) {
			return call.error(10001, "不支持的登录方式");
		}
		JSONObject user = call.state().userByMobile(body.getString("mobile"));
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
