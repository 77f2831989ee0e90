package stubserver;

// Backend stand-in: the home functions of the backend (data usage, phone package, authorised and hot
// apps, data packages with orders and payment, life services, service cities) and the detail pages
// of the map data's places (/functions/poi).

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.WeakHashMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Seed key "functions": flow and msisdn (per userId; a user without an entry gets 1024), myApps
 * (per userId), hotApps, flowProducts, serviceApps, cities. The payment service never pays an
 * order by itself: only {@link #setPaid} (a test's own call) does.
 */
public final class FunctionsApi {

	/** Apps per page of u/myAppList and u/hotAppList. */
	static final int PAGE_SIZE = 5;

	private static final Map<BackendServer, FunctionsApi> BY_SERVER = new WeakHashMap<>();

	private final JSONObject seed;
	private final Map<String, List<JSONObject>> myApps = new HashMap<>();
	private final Map<String, JSONObject> orders = new LinkedHashMap<>();
	private int nextOrderId = 1;

	private FunctionsApi(JSONObject seed) {
		this.seed = seed;
		JSONObject apps = seed.getJSONObject("myApps");
		for (String userId : apps.keySet()) {
			myApps.put(userId, new ArrayList<>(apps.getJSONArray(userId).toJavaList(JSONObject.class)));
		}
	}

	/** The functions area of a running server (tests read orders and set them paid through it). */
	public static synchronized FunctionsApi of(BackendServer server) {
		return BY_SERVER.get(server);
	}

	static void register(BackendServer s) {
		FunctionsApi api = new FunctionsApi(s.state().seed().getJSONObject("functions"));
		synchronized (FunctionsApi.class) {
			BY_SERVER.put(s, api);
		}
		s.endpoint("u/flowQuery", api::flowQuery);
		s.endpoint("u/msisdnInfo", call -> {
			JSONObject info = api.seed.getJSONObject("msisdn").getJSONObject(call.userId());
			return info == null ? call.error(1024, "查询失败") : Call.obj("user", info);
		});
		s.endpoint("u/myAppList", call -> Call.obj("myApps", linked(page(api.myApps(call.userId()), call), call)));
		s.endpoint("u/hotAppList", call -> Call.obj("hotApps",
				linked(page(api.seed.getJSONArray("hotApps").toJavaList(JSONObject.class), call), call)));
		s.endpoint("u/delUserAppToken", api::delUserAppToken);
		s.endpoint("life/flowProducts", call -> Call.obj("products", api.seed.getJSONArray("flowProducts")));
		s.endpoint("u/submitOrder", api::submitOrder);
		s.endpoint("u/payOrder", api::payOrder);
		s.endpoint("life/apps", call -> Call.obj("appList",
				linked(api.seed.getJSONArray("serviceApps").toJavaList(JSONObject.class), call)));
		s.endpoint("c/serviceArea", call -> api.serviceArea());
		s.page("/functions/app", ex -> {
			String name = api.appName(ex.getRequestURI().toString());
			BackendServer.send(ex, name == null ? 404 : 200, "text/html;charset=UTF-8", name == null ? "" :
					"<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><h2>" + name + "</h2></body></html>");
		});
		s.page("/functions/poi", ex -> {
			JSONObject p = place(ex.getRequestURI().toString());
			BackendServer.send(ex, p == null ? 404 : 200, "text/html;charset=UTF-8", p == null ? "" :
					"<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><h2>" + p.getString("name")
					+ "</h2><p>" + p.getString("address") + "</p><p>人均" + p.get("price") + "元 · 评分" + p.get("rating")
					+ "</p><p><a href=\"tel:" + p.getString("phone") + "\">" + p.getString("phone") + "</a></p></body></html>");
		});
	}

	/** The place of the map data (classpath /sdk/poi.json) whose detail page is this link, null if none. */
	private static JSONObject place(String link) throws IOException {
		try (InputStream in = FunctionsApi.class.getResourceAsStream("/sdk/poi.json")) {
			for (Object o : JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("pois")) {
				if (link.equals(((JSONObject) o).getString("detailUrl"))) {
					return (JSONObject) o;
				}
			}
		}
		return null;
	}

	/** The name of the seeded app whose link is this page ("/functions/app?id=N"), null if none. */
	private String appName(String link) {
		List<Object> apps = new ArrayList<>(seed.getJSONArray("hotApps"));
		apps.addAll(seed.getJSONArray("serviceApps"));
		seed.getJSONObject("myApps").values().forEach(list -> apps.addAll((JSONArray) list));
		for (Object o : apps) {
			JSONObject app = (JSONObject) o;
			if (link.equals(app.getString("appUrl")) || link.equals(app.getString("bindUrl"))) {
				return app.getString("appName");
			}
		}
		return null;
	}

	/** Sets an order paid, as the payment service would once the user paid (tests only). */
	public synchronized void setPaid(String userOrderId) {
		orders.get(userOrderId).put("orderPayState", 1);
	}

	/** The orders submitted so far, by userOrderId. */
	public synchronized Map<String, JSONObject> orders() {
		return new LinkedHashMap<>(orders);
	}

	/** The apps the user has authorised (unbinding removes them). */
	public synchronized List<JSONObject> myApps(String userId) {
		return myApps.computeIfAbsent(userId, k -> new ArrayList<>());
	}

	/** {}: the month's package of the session user, with the daily figures for today's date. */
	private Object flowQuery(Call call) {
		JSONObject flow = seed.getJSONObject("flow").getJSONObject(call.userId());
		if (flow == null) {
			return call.error(1024, "查询失败");
		}
		int total = flow.getIntValue("total");
		int used = Math.min(flow.getIntValue("usedValue"), total);
		LocalDate today = LocalDate.now();
		int daysLeft = today.lengthOfMonth() - today.getDayOfMonth() + 1;
		return Call.obj("user", Call.obj("total", total, "unusedValue", total - used, "usedValue", used,
				"dayUsed", used / today.getDayOfMonth(), "dayUnused", (total - used) / daysLeft,
				"uesdPercent", String.valueOf(total == 0 ? 0 : used * 100 / total),
				"mobile", call.user().getString("mobile")));
	}

	/** {itemIds:[int]}: unbinds those of the user's apps. */
	private synchronized Object delUserAppToken(Call call) {
		JSONArray ids = call.body().getJSONArray("itemIds");
		boolean removed = ids != null && myApps(call.userId()).removeIf(app -> ids.contains(app.getInteger("itemId")));
		return removed ? call.ok() : call.error(40003, "应用未授权");
	}

	/** {goodsType:2, goodsId, num, contactPhone}: an unpaid order for a data package. */
	private synchronized Object submitOrder(Call call) {
		JSONObject body = call.body();
		JSONObject product = null;
		for (Object p : seed.getJSONArray("flowProducts")) {
			if (((JSONObject) p).getIntValue("productId") == body.getIntValue("goodsId")) {
				product = (JSONObject) p;
			}
		}
		if (body.getIntValue("goodsType") != 2 || product == null || body.getIntValue("num") < 1) {
			return call.error(40001, "商品不存在");
		}
		if (!AccountApi.isMobile(body.getString("contactPhone"))) {
			return call.error(20008, "手机号无效");
		}
		String id = String.valueOf(nextOrderId++);
		orders.put(id, Call.obj("userOrderId", id, "userId", call.userId(), "goodsId", product.getIntValue("productId"),
				"goodsName", product.getString("productName"), "num", body.getIntValue("num"),
				"contactPhone", body.getString("contactPhone"), "orderPayState", 0));
		return Call.obj("userOrderId", id);
	}

	/** {userOrderId}: asks the payment service; it answers the order's state (0 unpaid, 1 paid). */
	private synchronized Object payOrder(Call call) {
		JSONObject order = orders.get(call.body().getString("userOrderId"));
		if (order == null || !order.getString("userId").equals(call.userId())) {
			return call.error(40002, "订单不存在");
		}
		return Call.obj("orderPayState", order.getIntValue("orderPayState"));
	}

	/** {}: hot cities and all cities grouped by the first letter of their pinyin. */
	private JSONObject serviceArea() {
		JSONArray hot = new JSONArray();
		Map<String, JSONArray> groups = new TreeMap<>();
		for (Object o : seed.getJSONArray("cities")) {
			JSONObject c = (JSONObject) o;
			JSONObject city = Call.obj("id", c.get("id"), "name", c.get("name"), "pinyin", c.get("pinyin"),
					"fullLetter", c.get("fullLetter"));
			if (c.getBooleanValue("hot")) {
				hot.add(city.clone()); // a second reference would be written as {"$ref"}
			}
			groups.computeIfAbsent(c.getString("fullLetter").substring(0, 1).toUpperCase(), k -> new JSONArray()).add(city);
		}
		JSONArray all = new JSONArray();
		groups.forEach((key, citys) -> all.add(Call.obj("key", key, "citys", citys)));
		return Call.obj("otherRegions", Call.obj("key", "热门城市", "citys", hot), "allRegions", all);
	}

	/** Copies of the apps with their links on this server ("/functions/app?id=N") made absolute. */
	private static List<JSONObject> linked(List<JSONObject> apps, Call call) {
		String host = "http://" + call.exchange().getRequestHeaders().getFirst("Host");
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject app : apps) {
			JSONObject copy = (JSONObject) app.clone();
			for (String key : new String[] {"appUrl", "openUrl", "bindUrl"}) {
				if (copy.getString(key) != null && copy.getString(key).startsWith("/")) {
					copy.put(key, host + copy.getString(key));
				}
			}
			out.add(copy);
		}
		return out;
	}

	/** One page ({page}, 1-based) of a list; past the end an empty one. */
	private static List<JSONObject> page(List<JSONObject> list, Call call) {
		int from = (Math.max(call.body().getIntValue("page"), 1) - 1) * PAGE_SIZE;
		return from >= list.size() ? List.of() : new ArrayList<>(list.subList(from, Math.min(from + PAGE_SIZE, list.size())));
	}
}
