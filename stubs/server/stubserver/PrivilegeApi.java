package stubserver;

// Backend stand-in: the privilege tab of the backend (life/privilege, life/activities, life/coupons,
// u/receiveCoupon) and the detail pages its screens open in a WebView (/pages/...).

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

/**
 * Seed key "privilege": ads (couponId: the coupon an ad's page offers), welfares, apps (links starting
 * with "/" are pages of this server), coupons and activities (dates as days from today). Coupons left, activity joins and who took
 * what live here; a claim puts a CouponItem into State.claimedCoupons(userId).
 */
public final class PrivilegeApi {

	static final int PAGE_SIZE = 2;
	private static final long DAY = 24L * 60 * 60 * 1000;

	private final BackendServer server;
	private final JSONObject seed;
	private final long today = startOfDay(System.currentTimeMillis());
	private final Map<Integer, JSONObject> coupons = new LinkedHashMap<>();
	private final Map<Integer, JSONObject> activities = new LinkedHashMap<>();
	/** coupon or activity id → the users who claimed or joined it */
	private final Map<Integer, Set<String>> takers = new HashMap<>();

	private PrivilegeApi(BackendServer server) {
		this.server = server;
		this.seed = server.state().seed().getJSONObject("privilege");
		for (Object o : seed.getJSONArray("coupons")) {
			JSONObject c = (JSONObject) ((JSONObject) o).clone();
			coupons.put(c.getIntValue("id"), c);
		}
		for (Object o : seed.getJSONArray("activities")) {
			JSONObject a = (JSONObject) ((JSONObject) o).clone();
			activities.put(a.getIntValue("id"), a);
		}
	}

	static void register(BackendServer s) {
		PrivilegeApi api = new PrivilegeApi(s);
		s.endpoint("life/privilege", api::privilege);
		s.endpoint("life/activities", api::activityList);
		s.endpoint("life/coupons", api::couponList);
		s.endpoint("u/receiveCoupon", api::receive);
		s.page("/pages/", api::page);
	}

	/**
	 * {} → adList, welfares, appList, actList (the activities not yet ended): the items offered in
	 * the city of the request (cookie city); an item without "cities" is offered everywhere.
	 */
	private Object privilege(Call call) {
		String host = host(call.exchange());
		JSONArray hot = new JSONArray();
		for (JSONObject a : activities.values()) {
			if (state(a) < 1 && offeredIn(a, call.city())) {
				hot.add(activityItem(a, host));
			}
		}
		return Call.obj("adList", linked(seed.getJSONArray("ads"), "adLink", host, call.city()),
				"welfares", linked(seed.getJSONArray("welfares"), "url", host, call.city()),
				"appList", linked(seed.getJSONArray("apps"), "appUrl", host, call.city()), "actList", hot);
	}

	private static boolean offeredIn(JSONObject item, int city) {
		JSONArray cities = item.getJSONArray("cities");
		return cities == null || cities.contains(city);
	}

	/** {page} (1 when absent) → actList, page. */
	private Object activityList(Call call) {
		int page = Math.max(1, call.body().getIntValue("page"));
		JSONArray list = new JSONArray();
		for (JSONObject a : pageOf(activities.values(), page)) {
			list.add(activityItem(a, host(call.exchange())));
		}
		return Call.obj("actList", list, "page", page);
	}

	/** {page} (1 when absent) → couponList (hasGot for the session user), page. */
	private Object couponList(Call call) {
		int page = Math.max(1, call.body().getIntValue("page"));
		String userId = call.loggedIn() ? call.userId() : "";
		JSONArray list = new JSONArray();
		for (JSONObject c : pageOf(coupons.values(), page)) {
			list.add(Call.obj("id", c.get("id"), "restNum", c.get("restNum"), "totalNum", c.get("totalNum"),
					"couponBalance", c.get("couponBalance"), "hasGot", taken(c, userId),
					"startDate", date(c, "startInDays"), "endDate", date(c, "endInDays"),
					"storeName", c.get("storeName"), "storeImg", "", "img", "",
					"activityName", c.get("activityName"),
					"detailUrl", host(call.exchange()) + "/pages/coupon?id=" + c.get("id")));
		}
		return Call.obj("couponList", list, "page", page);
	}

	/** {couponId}: claims a coupon, or joins the activity of that id (activityBuy, type receive). */
	private Object receive(Call call) {
		String userId = call.userId();
		int id = call.body().getIntValue("couponId");
		String host = host(call.exchange());
		JSONObject c = coupons.get(id);
		JSONObject a = activities.get(id);
		if (c != null) {
			if (today > day(c, "endInDays")) {
				return call.error(30005, "卡券已过期");
			}
			if (taken(c, userId)) {
				return call.error(30002, "您已领取过该卡券");
			}
			if (c.getIntValue("restNum") <= 0) {
				return call.error(30003, "卡券已领完");
			}
			c.put("restNum", c.getIntValue("restNum") - 1);
			claim(userId, id, c.getIntValue("couponBalance"), c.getString("activityName"), c.getString("storeName"),
					date(c, "startInDays"), date(c, "endInDays"), host + "/pages/coupon?id=" + id);
		} else if (a != null) {
			if (state(a) != 0) {
				return call.error(30006, state(a) < 0 ? "活动尚未开始" : "活动已结束");
			}
			if (taken(a, userId)) {
				return call.error(30002, "您已参加过该活动");
			}
			if (a.getIntValue("joinNum") >= a.getIntValue("provideNum")) {
				return call.error(30003, "名额已满");
			}
			a.put("joinNum", a.getIntValue("joinNum") + 1);
			claim(userId, id, a.getIntValue("valuation"), a.getString("mainTitle"), a.getString("storeName"),
					date(a, "startInDays"), date(a, "endInDays"), host + "/pages/activity?id=" + id);
		} else {
			return call.error(30001, "卡券不存在");
		}
		return call.ok();
	}

	private void claim(String userId, int id, int balance, String name, String store, String start, String end,
			String detailUrl) {
		takers.computeIfAbsent(id, k -> new HashSet<>()).add(userId);
		List<JSONObject> wallet = server.state().claimedCoupons(userId);
		wallet.add(Call.obj("id", wallet.size() + 1, "couponStatus", 0, "expire", false, "couponBalance", balance,
				"couponNo", String.format("%012d", ThreadLocalRandom.current().nextLong(1000000000000L)),
				"img", "", "activityName", name, "storeName", store, "validStartDate", start,
				"validEndDate", end, "detailUrl", detailUrl));
	}

	/** The detail pages: coupon, activity, ad, app, links; each a small HTML page from the seed data. */
	private void page(HttpExchange ex) throws IOException {
		Map<String, String> q = Call.parseQuery(ex.getRequestURI().getRawQuery());
		String name = ex.getRequestURI().getPath().substring("/pages/".length());
		int id = q.containsKey("id") && q.get("id").matches("\\d+") ? Integer.parseInt(q.get("id")) : 0;
		String body;
		synchronized (server.state()) {
			body = pageBody(name, id, q);
		}
		if (body == null) {
			BackendServer.send(ex, 404, "text/plain;charset=UTF-8", "no page " + name);
		} else {
			BackendServer.send(ex, 200, "text/html;charset=UTF-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
					+ "<meta name=\"viewport\" content=\"width=device-width\"></head><body>" + body + "</body></html>");
		}
	}

	private String pageBody(String name, int id, Map<String, String> q) {
		JSONObject c = coupons.get(id);
		JSONObject a = activities.get(id);
		switch (name) {
		case "coupon":
			return c == null ? null : "<h2>" + c.getString("activityName") + "</h2><p>" + c.getString("storeName")
					+ " · 面值" + c.get("couponBalance") + "元</p><p>有效期 " + date(c, "startInDays") + " 至 "
					+ date(c, "endInDays") + "，剩余" + c.get("restNum") + "张</p><p><a href=\"tel:" + c.getString("phone")
					+ "\">联系商家 " + c.getString("phone") + "</a></p>"
					+ button("立即领取", "function=welfaresReceive&couponId=" + id + "&title=" + c.getString("activityName"));
		case "activity":
			if (a == null) {
				return null;
			}
			String text = "<h2>" + a.getString("mainTitle") + "</h2><p>" + a.getString("subTitle") + " · "
					+ a.getString("storeName") + "</p><p>" + timeText(a) + "，已有" + a.get("joinNum") + "人参加</p>";
			if ("thirdUrl".equals(a.getString("type"))) {
				return text + button("查看详情", "function=activityBuy&id=" + id + "&title=" + a.getString("mainTitle")
						+ "&type=thirdUrl");
			}
			return state(a) != 0 ? text : text + button("立即参加", "function=activityBuy&id=" + id + "&title="
					+ a.getString("mainTitle") + "&type=receive");
		case "ad":
			JSONObject ad = seedItem("ads", "adLink", "/pages/ad?id=" + id);
			if (ad == null) {
				return null;
			}
			String page = "<h2>" + ad.getString("title") + "</h2><p>" + ad.getString("intr") + "</p>";
			JSONObject offer = coupons.get(ad.getIntValue("couponId"));
			if (offer != null) {
				page += "<p>" + offer.getString("storeName") + " " + offer.getString("activityName") + "</p>"
						+ button("领取优惠券", "function=welfaresReceive&couponId=" + offer.get("id") + "&title="
						+ offer.getString("activityName"));
			}
			if (q.containsKey("lat")) {
				page += "<p id=\"where\">位置 " + q.get("lat") + "," + q.get("lng") + " " + q.get("city")
						+ "</p><script>navigator.geolocation.getCurrentPosition(function(p){document.getElementById('where')"
						+ ".innerText='位置 '+p.coords.latitude+','+p.coords.longitude;});</script>";
			}
			return page;
		case "app":
			JSONObject app = seedItem("apps", "appUrl", "/pages/app?id=" + id);
			return app == null ? null : "<h2>" + app.getString("appName") + "</h2><p>欢迎使用</p>";
		case "links":
			return "<h2>更多精彩</h2><p><a href=\"wonative://login\">登录</a></p><p><a href=\"wonative://myCards\">我的卡券</a></p>"
					+ "<p><a href=\"wonative://activities\">精彩活动</a></p>";
		default:
			return null;
		}
	}

	/** The item of a seed list whose link is this page (the link may carry more parameters). */
	private JSONObject seedItem(String list, String linkKey, String page) {
		for (Object o : seed.getJSONArray(list)) {
			String link = ((JSONObject) o).getString(linkKey);
			if (link.equals(page) || link.startsWith(page + "&")) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	/** A button that sends one bridge message; the message is the single-quoted argument of send. */
	private static String button(String label, String message) {
		return "<button onclick=\"WebViewJavascriptBridge.send('" + message + "')\">" + label + "</button>";
	}

	private JSONObject activityItem(JSONObject a, String host) {
		return Call.obj("id", a.get("id"), "state", state(a), "joinNum", a.get("joinNum"), "provideNum",
				a.get("provideNum"), "startTime", day(a, "startInDays"), "endTime", day(a, "endInDays") + DAY - 1,
				"mainTitle", a.get("mainTitle"), "subTitle", a.get("subTitle"), "img", "",
				"valuation", a.get("valuation"), "oldValuation", a.get("oldValuation"), "timeText", timeText(a),
				"detailUrl", host + "/pages/activity?id=" + a.get("id"), "activitySort", a.get("activitySort"));
	}

	/** -1 upcoming, 0 ongoing, 1 ended (whole days, the end day included). */
	private int state(JSONObject a) {
		return today < day(a, "startInDays") ? -1 : today > day(a, "endInDays") ? 1 : 0;
	}

	private String timeText(JSONObject a) {
		int s = state(a);
		return s < 0 ? "即将开始 " + date(a, "startInDays") + "开始" : s == 0 ? "进行中 " + date(a, "endInDays") + "截止" : "已结束";
	}

	private boolean taken(JSONObject item, String userId) {
		return takers.getOrDefault(item.getIntValue("id"), Set.of()).contains(userId);
	}

	private long day(JSONObject o, String key) {
		return today + o.getIntValue(key) * DAY;
	}

	private String date(JSONObject o, String key) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(day(o, key)));
	}

	private static long startOfDay(long t) {
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
			return f.parse(f.format(new Date(t))).getTime();
		} catch (java.text.ParseException e) {
			throw new IllegalStateException(e);
		}
	}

	private static <T> List<T> pageOf(Iterable<T> all, int page) {
		List<T> list = new ArrayList<>();
		all.forEach(list::add);
		int from = Math.min(list.size(), (page - 1) * PAGE_SIZE);
		return list.subList(from, Math.min(list.size(), from + PAGE_SIZE));
	}

	/** Copies of the seed objects with a link on this server ("/pages/...") made absolute. */
	private static JSONArray linked(JSONArray items, String key, String host, int city) {
		JSONArray out = new JSONArray();
		for (Object o : items) {
			if (!offeredIn((JSONObject) o, city)) {
				continue;
			}
			JSONObject copy = (JSONObject) ((JSONObject) o).clone();
			if (copy.getString(key).startsWith("/")) {
				copy.put(key, host + copy.getString(key));
			}
			out.add(copy);
		}
		return out;
	}

	/** The address the app reached this server at. */
	private static String host(HttpExchange ex) {
		return "http://" + ex.getRequestHeaders().getFirst("Host");
	}
}
