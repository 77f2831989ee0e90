/*
 * A serializable app-service entry with a name, a link and two icon URLs, which can also stand for
 * a "more" tile. getMoreServiceItem builds such a tile with every string null and isHasMore true.
 * fromJson clears isHasMore, so a parsed entry is never a more tile. toJson writes isHasMore as a
 * key that fromJson does not read back.
 */
package com.unicom.wagarpass.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class LifeServiceItem implements Serializable {

	public LifeServiceItem() {
	}

	private static final long serialVersionUID = 2318198932960796616L;

	private String appHomeIconUrl; // 首页图标
	private String appIconUrl; // icon图
	private String appName; // 应用名称
	private String appUrl; // 应用Url
	private boolean isHasMore = false;

	/**
	 * Argument order differs from field order: the icon URL comes before the home icon URL, then
	 * name and link.
	 */
	public LifeServiceItem(boolean isHasMore, String appIconUrl,
			String appHomeIconUrl, String appName, String appUrl) {
		this.isHasMore= isHasMore;
		this.appIconUrl = appIconUrl;
		this.appHomeIconUrl = appHomeIconUrl;
		this.appName = appName;
		this.appUrl = appUrl;
	}

	/**
	 * A fresh "more" tile whose four strings are null; only the flag distinguishes it.
	 */
	public static LifeServiceItem getMoreServiceItem() {
		LifeServiceItem more = new LifeServiceItem() ;
		more.setHasMore(true);
		return more ;
	}

	public boolean isHasMore() {
		return isHasMore;
	}

	public void setHasMore(boolean isHasMore) {
		this.isHasMore = isHasMore;
	}

	public String getAppIconUrl() {
		return appIconUrl;
	}

	public void setAppIconUrl(String appIconUrl) {
		this.appIconUrl = appIconUrl;
	}

	public String getAppHomeIconUrl() {
		return appHomeIconUrl;
	}

	public void setAppHomeIconUrl(String appHomeIconUrl) {
		this.appHomeIconUrl = appHomeIconUrl;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppUrl() {
		return appUrl;
	}

	public void setAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}

	public LifeServiceItem fromJson(JSONObject json) {
		if (json == null) {
			return null;
		} else {
			appName = json.optString("appName");
			appUrl = json.optString("appUrl");
			appHomeIconUrl = json.optString("appHomeIcon");
			appIconUrl = json.optString("appIcon");
			// Clearing the flag means an instance reused from a more tile comes back as an
			// ordinary entry.
			isHasMore=false;
		}
		return this;
	}

	/**
	 * For the more tile, only "isHasMore": true appears, since org.json's put drops keys with null
	 * values.
	 */
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("appHomeIcon", appHomeIconUrl);
			json.put("appIcon", appIconUrl);
			json.put("appName", appName);
			json.put("appUrl", appUrl);
			json.put("isHasMore", isHasMore);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public String toJsonString() {
		JSONObject json = toJson();
		return json.toString();
	}

}
