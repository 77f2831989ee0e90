package stubserver;

// Backend stand-in: the Me tab of the backend (u/modifyUserBaseInfo, u/coupons) and the stored avatars (/avatar/...).

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

/**
 * Profile edits change the session user's object in State; an avatar is kept as the image bytes and
 * served under /avatar/. The coupon wallet is State.claimedCoupons (claims of the privilege tab)
 * with the seed's "me.wallet" coupons put in first.
 */
public final class MeApi {

	static final int PAGE_SIZE = 10;

	private final Map<String, byte[]> avatars = new HashMap<>();

	private MeApi() {
	}

	static void register(BackendServer s) {
		MeApi api = new MeApi();
		JSONObject wallets = s.state().seed().getJSONObject("me").getJSONObject("wallet");
		for (String userId : wallets.keySet()) {
			List<JSONObject> wallet = s.state().claimedCoupons(userId);
			for (Object o : wallets.getJSONArray(userId)) {
				JSONObject c = (JSONObject) o;
				LocalDate today = LocalDate.now();
				wallet.add(Call.obj("id", wallet.size() + 1, "couponStatus", c.get("couponStatus"), "expire", false,
						"couponBalance", c.get("couponBalance"), "couponNo", c.get("couponNo"), "img", "",
						"activityName", c.get("activityName"), "storeName", c.get("storeName"),
						"validStartDate", today.plusDays(c.getIntValue("startInDays")).toString(),
						"validEndDate", today.plusDays(c.getIntValue("endInDays")).toString(),
						"detailUrl", c.get("detailUrl")));
			}
		}
		s.endpoint("u/modifyUserBaseInfo", api::modify);
		s.endpoint("u/coupons", MeApi::coupons);
		s.page("/avatar/", ex -> {
			String name = ex.getRequestURI().getPath().substring("/avatar/".length());
			byte[] image;
			synchronized (api.avatars) {
				image = api.avatars.get(name);
			}
			if (image == null) {
				BackendServer.send(ex, 404, "text/plain;charset=UTF-8", "no avatar");
			} else {
				ex.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png" : "image/jpeg");
				ex.sendResponseHeaders(200, image.length);
				ex.getResponseBody().write(image);
			}
			ex.close();
		});
	}

	/** One of {nickname}, {signature}, {gender}, {birthday}, {regionCode}, {avatarImg: base64 PNG or JPEG}. */
	private Object modify(Call call) {
		JSONObject user = call.user();
		JSONObject body = call.body();
		JSONObject data = new JSONObject(true);
		if (body.containsKey("nickname")) {
			String nick = body.getString("nickname").trim();
			if (nick.isEmpty() || nick.length() > 15) {
				return call.error(20010, "昵称须为1至15个字");
			}
			user.put("nickName", nick);
		} else if (body.containsKey("signature")) {
			user.put("signature", body.getString("signature").trim());
		} else if (body.containsKey("gender")) {
			int gender = body.getIntValue("gender");
			if (gender != 0 && gender != 1) {
				return call.error(20010, "性别无效");
			}
			user.put("gender", gender);
		} else if (body.containsKey("birthday")) {
			try {
				LocalDate birthday = LocalDate.parse(body.getString("birthday"));
				if (birthday.isAfter(LocalDate.now())) {
					return call.error(20010, "生日不能晚于今天");
				}
			} catch (DateTimeParseException e) {
				return call.error(20010, "生日格式错误");
			}
			user.put("birthday", body.getString("birthday"));
		} else if (body.containsKey("regionCode")) {
			// 地区名称由客户端自己保存（本服务没有城市表），旧名称不再返回
			user.put("regionCode", body.getIntValue("regionCode"));
			user.remove("regionName");
		} else if (body.containsKey("avatarImg")) {
			byte[] image;
			try {
				image = Base64.getMimeDecoder().decode(body.getString("avatarImg"));
			} catch (IllegalArgumentException e) {
				image = new byte[0];
			}
			boolean isPng = image.length > 8 && image[1] == 'P' && image[2] == 'N' && image[3] == 'G';
			boolean isJpeg = image.length > 8 && (image[0] & 0xff) == 0xFF && (image[1] & 0xff) == 0xD8;
			if (!isPng && !isJpeg) {
				return call.error(20010, "头像图片无效");
			}
			String name = user.getString("userId") + "-" + System.currentTimeMillis() + (isPng ? ".png" : ".jpg");
			synchronized (avatars) {
				avatars.put(name, image);
			}
			String url = "http://" + call.exchange().getRequestHeaders().getFirst("Host") + "/avatar/" + name;
			user.put("avatarImg", url);
			data.put("avatarImg", url);
		} else {
			return call.error(20010, "没有要修改的资料");
		}
		return call.ok(data);
	}

	/** {page, couponState: 0 unused | 1 used | 2 expired} → coupons, newest first, PAGE_SIZE a page. */
	private static Object coupons(Call call) {
		call.user();
		int page = Math.max(1, call.body().getIntValue("page"));
		int wanted = call.body().getIntValue("couponState");
		String today = LocalDate.now().toString();
		String host = "http://" + call.exchange().getRequestHeaders().getFirst("Host");
		List<JSONObject> matching = new ArrayList<>();
		List<JSONObject> wallet = call.state().claimedCoupons(call.userId());
		for (int i = wallet.size() - 1; i >= 0; i--) {
			JSONObject c = (JSONObject) wallet.get(i).clone();
			boolean expired = c.getString("validEndDate").compareTo(today) < 0;
			int state = c.getIntValue("couponStatus") != 0 ? 1 : expired ? 2 : 0;
			if (state == wanted) {
				c.put("expire", expired);
				if (c.getString("detailUrl").startsWith("/")) {
					c.put("detailUrl", host + c.getString("detailUrl"));
				}
				matching.add(c);
			}
		}
		int from = Math.min(matching.size(), (page - 1) * PAGE_SIZE);
		return Call.obj("coupons", matching.subList(from, Math.min(matching.size(), from + PAGE_SIZE)), "page", page);
	}
}
