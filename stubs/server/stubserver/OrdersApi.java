package stubserver;

// Backend stand-in: the user's orders (u/orders, u/deleteOrder) and the old goods list of a column (life/infos).

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Seed key "orders": per userId the OrderItem objects (id, goodsName, orderPayState 1 = paid,
 * originalPrice, orderPrice, buyNum...), and "goods" per colId the GoodsItem objects of that column.
 * Deleting an order removes it from the user's list.
 */
public final class OrdersApi {

	static final int PAGE_SIZE = 10;

	private final Map<String, List<JSONObject>> orders = new HashMap<>();

	private OrdersApi(JSONObject seed) {
		JSONObject byUser = seed.getJSONObject("byUser");
		for (String userId : byUser.keySet()) {
			orders.put(userId, new ArrayList<>(byUser.getJSONArray(userId).toJavaList(JSONObject.class)));
		}
	}

	static void register(BackendServer s) {
		OrdersApi api = new OrdersApi(s.state().seed().getJSONObject("orders"));
		s.endpoint("u/orders", api::orders);
		s.endpoint("u/deleteOrder", api::deleteOrder);
		s.endpoint("life/infos", OrdersApi::goods);
	}

	private List<JSONObject> of(String userId) {
		return orders.computeIfAbsent(userId, k -> new ArrayList<>());
	}

	/** {page, orderType: -1 all | 0 unpaid | 1 paid}; both may be absent (page 1, all). */
	private Object orders(Call call) {
		int page = Math.max(1, call.body().getIntValue("page"));
		int type = call.body().containsKey("orderType") ? call.body().getIntValue("orderType") : -1;
		List<JSONObject> matching = new ArrayList<>();
		for (JSONObject o : of(call.userId())) {
			if (type == -1 || (o.getIntValue("orderPayState") == 1 ? 1 : 0) == type) {
				matching.add(o);
			}
		}
		int from = Math.min(matching.size(), (page - 1) * PAGE_SIZE);
		return Call.obj("orders", matching.subList(from, Math.min(matching.size(), from + PAGE_SIZE)), "page", page);
	}

	/** {userOrderId}: removes one of the user's orders. */
	private Object deleteOrder(Call call) {
		int id = call.body().getIntValue("userOrderId");
		return of(call.userId()).removeIf(o -> o.getIntValue("id") == id) ? call.ok() : call.error(40002, "订单不存在");
	}

	/**
	 * {page, colId}: the column's goods in the old protocol (code 100 = success); page absent = 1.
	 */
	private static Object goods(Call call) {
		JSONArray all = call.state().seed().getJSONObject("orders").getJSONObject("goods").getJSONArray(call.body().getString("colId"));
		if (all == null) {
			return call.error(40004, "栏目不存在");
		}
		int page = Math.max(1, call.body().getIntValue("page"));
		int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
		return new Call.Reply(100, "success", Call.obj("infos", all.subList(from, Math.min(all.size(), from + PAGE_SIZE)), "page", page));
	}
}
