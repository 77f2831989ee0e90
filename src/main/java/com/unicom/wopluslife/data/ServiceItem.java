/*
 * Describes one service entry (icon, home icon, title and link), read from and written to JSON
 * under app-prefixed keys. A flag marks the special "more" entry, which is not an app.
 * getMoreServiceItem builds that entry, and fromJson always clears the flag.
 */
package com.unicom.wopluslife.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceItem implements Serializable {
	
	private static final long serialVersionUID = 2318190032960796616L;
	/**
	 * 是否有更多
	 */
	private boolean isHasMore = false;	
	/**
	 * 图标
	 */
	private String iconUrl;
	private String homeIconUrl;
	/**
	 * 标题名称
	 */
	private String title;
	/**
	 * 链接
	 */
	private String url;
	
	public ServiceItem(boolean isHasMore, String iconUrl, String homeIconUrl, String title, String url) {
		this.isHasMore = isHasMore;
		this.iconUrl = iconUrl;
		this.homeIconUrl = homeIconUrl;
		this.title = title;
		this.url = url;
	}
	
	public ServiceItem() {
	}

	public boolean isHasMore() {
		return isHasMore;
	}

	public void setHasMore(boolean isHasMore) {
		this.isHasMore = isHasMore;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	
	public String getHomeIconUrl() {
		return homeIconUrl;
	}
	
	public void setHomeIconUrl(String homeIconUrl) {
		this.homeIconUrl = homeIconUrl;
	}
	
	/**
	 * Creates the "more" entry: only the flag is set, and every string field stays null.
	 */
	public static ServiceItem getMoreServiceItem() {
		ServiceItem item = new ServiceItem();
		item.setHasMore(true);
		return item;
	}
	
	/**
	 * Returns null for a null object and leaves the fields untouched. Otherwise it fills this in
	 * place and returns it, reading any missing key as an empty string.
	 */
	public ServiceItem fromJson(JSONObject object) {
		ServiceItem sevice = null;
		if (object == null) {
			return sevice;
		}
		
		homeIconUrl = object.optString("appHomeIcon");
		iconUrl = object.optString("appIcon");
		title = object.optString("appName");
		url = object.optString("appUrl");
		// The flag is not read from JSON, so an item written by toJson with isHasMore true comes
		// back as an ordinary item.
		isHasMore = false;

		return this;
	}

	/**
	 * Writes the four app keys plus isHasMore. A JSONException is only printed, and the object
	 * built so far is returned.
	 */
	public JSONObject toJson() {
		JSONObject object = new JSONObject();
		try {
			object.put("appHomeIcon", homeIconUrl);
			object.put("appIcon", iconUrl);
			object.put("appName", title);
			object.put("appUrl", url);
			object.put("isHasMore", isHasMore);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return object;
	}

	public String toJsonString() {
		JSONObject jsonObj = toJson();
		return jsonObj.toString();
	}
	
}
