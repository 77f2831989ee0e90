package stubserver;

// Backend stand-in: the backend's data in memory (users, sessions, SMS/e-mail codes, login history), seeded from seed.json.

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.UUID;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * Users are the JSON objects of seed.json "users" (UserFields keys plus "password", "locked",
 * "frozen"), keyed by userId; areas may keep more keys on them. Sessions are keyed by the userId
 * the app sends in the wo_plus_base cookie.
 */
public class State {

	/** Keys UserAgent.fromJson reads from a user object. */
	static final String[] USER_FIELDS = {"userId", "qrRegularExpression", "nickName", "mobile", "account",
			"email", "birthday", "signature", "avatarImg", "regionCode", "regionName", "gender", "securityLevel",
			"latitude", "longitude", "lastAbLoginTime", "realNameIsAuth", "isSetPwd", "autoLogin", "loginType"};

	/** How long a generated SMS/e-mail code stays valid. */
	public static final long CODE_TTL_MS = 5 * 60 * 1000L;

	/** Result of checking a code the user typed. */
	public enum CodeCheck { OK, EXPIRED, WRONG }

	/** One login, for the login history and device screens (place and device from the cookie). */
	public record Login(long time, int city, double lat, double lng, String model, String os, String appVersion,
			String ip, int loginType) {
		Login(Call call, int loginType) {
			this(System.currentTimeMillis(), call.city(), call.lat(), call.lng(), call.model(), call.cookie("os"),
					call.cookie("appVersion"), call.ip(), loginType);
		}
	}

	private record Code(String value, long time) { }

	private final JSONObject seed;
	private final Map<String, JSONObject> users = new LinkedHashMap<>();
	private final Map<String, String> sessions = new HashMap<>();
	private final Map<String, Code> codes = new HashMap<>();
	private final Map<String, List<Login>> logins = new HashMap<>();
	private final Map<String, List<JSONObject>> claimedCoupons = new HashMap<>();
	private final Random random = new SecureRandom();

	State(JSONObject seed) {
		this.seed = seed;
		for (Object u : seed.getJSONArray("users")) {
			users.put(((JSONObject) u).getString("userId"), (JSONObject) u);
		}
	}

	/** Reads /server/seed.json from the classpath. */
	static State load() throws IOException {
		try (InputStream in = Objects.requireNonNull(State.class.getResourceAsStream("/server/seed.json"),
				"/server/seed.json not on the classpath")) {
			return new State(JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
		}
	}

	/** The whole seed file; each area reads its own top-level key (coupons, activities, ...). */
	public JSONObject seed() { return seed; }
	public synchronized JSONObject user(String userId) { return users.get(userId); }

	/** A user registered at run time. */
	public synchronized void addUser(JSONObject user) { users.put(user.getString("userId"), user); }

	public synchronized JSONObject userByMobile(String mobile) {
		for (JSONObject u : users.values()) {
			if (mobile != null && mobile.equals(u.getString("mobile"))) {
				return u;
			}
		}
		return null;
	}

	/** The UserFields of a user, as login and userBaseInfo answer them (never the password). */
	public static JSONObject userFields(JSONObject user) {
		JSONObject out = new JSONObject(true);
		for (String key : USER_FIELDS) {
			if (user.containsKey(key)) {
				out.put(key, user.get(key));
			}
		}
		return out;
	}

	/** Opens a session for the user and returns its new woToken. */
	public synchronized String login(String userId) {
		String token = UUID.randomUUID().toString().replace("-", "");
		sessions.put(userId, token);
		return token;
	}

	public synchronized boolean isLoggedIn(String userId) { return sessions.containsKey(userId); }

	/** The session's woToken, null without a session. */
	public synchronized String token(String userId) { return sessions.get(userId); }

	/** Generates a 6-digit code for a mobile or e-mail address and "sends" it by printing it. */
	public synchronized String issueCode(String target) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(target, new Code(code, System.currentTimeMillis()));
		System.out.println((target.contains("@") ? "[mail] " : "[sms] ") + target + " code " + code);
		return code;
	}

	/** The last code generated for the target and not yet used (for tests), null if none. */
	public synchronized String lastCode(String target) {
		Code c = codes.get(target);
		return c == null ? null : c.value();
	}

	/** Checks a typed code; a right one is used up. */
	public synchronized CodeCheck checkCode(String target, String code) {
		Code c = codes.get(target);
		if (c == null || System.currentTimeMillis() - c.time() > CODE_TTL_MS) {
			return CodeCheck.EXPIRED;
		}
		if (!c.value().equals(code)) {
			return CodeCheck.WRONG;
		}
		codes.remove(target);
		return CodeCheck.OK;
	}

	public synchronized void recordLogin(String userId, Login login) {
		logins.computeIfAbsent(userId, k -> new ArrayList<>()).add(login);
	}

	/**
	 * The coupons the user has claimed (u/receiveCoupon), oldest first, as CouponItem objects of
	 * u/coupons: id, couponStatus (0 unused), expire, couponBalance, couponNo, img, activityName,
	 * storeName, validStartDate, validEndDate ("yyyy-MM-dd"), detailUrl. The list is live.
	 */
	public synchronized List<JSONObject> claimedCoupons(String userId) {
		return claimedCoupons.computeIfAbsent(userId, k -> new ArrayList<>());
	}

	/** The user's logins, oldest first. */
	public synchronized List<Login> loginHistory(String userId) {
		return new ArrayList<>(logins.getOrDefault(userId, List.of()));
	}
}
