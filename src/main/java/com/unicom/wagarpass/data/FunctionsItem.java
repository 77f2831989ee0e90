/*
 * A serializable shortcut entry holding an app name, a link, a home-page icon URL and an icon URL,
 * plus a flag marking it as a "more" button rather than a real app. fromJson reads four keys and
 * toJson writes the same four; the icon keys are appHomeIcon and appIcon, not the field names. The
 * isHasMore flag takes no part in JSON in either direction.
 */
package com.unicom.wagarpass.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class FunctionsItem implements Serializable {

	private static final long serialVersionUID = 2318195032760796616L;
	private String appName; // 名称
	private String appUrl; // 访问url
	private String appHomeIconUrl; // 首页图标
	private String appIconUrl; // icon图
	/**
	 * Public as well as accessible by getter and setter; fromJson leaves it unchanged.
	 */
	public boolean isHasMore = false;// 是否是更多按钮 

	public FunctionsItem() {
	}

	/**
	 * Argument order differs from field order: the flag comes first, then the URL before the name.
	 */
	public FunctionsItem(boolean isHasMore, String appUrl, String appName,
			String appHomeIconUrl, String appIconUrl) {
		this.appUrl = appUrl;
		this.appName = appName;
		this.appHomeIconUrl = appHomeIconUrl;
		this.appIconUrl = appIconUrl;
		this.isHasMore = isHasMore;
	}

	public boolean isHasMore() {
		return isHasMore;
	}

	public void setHasMore(boolean isHasMore) {
		this.isHasMore = isHasMore;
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

	public String getAppHomeIconUrl() {
		return appHomeIconUrl;
	}

	public void setAppHomeIconUrl(String appHomeIconUrl) {
		this.appHomeIconUrl = appHomeIconUrl;
	}

	public String getAppIconUrl() {
		return appIconUrl;
	}

	public void setAppIconUrl(String appIconUrl) {
		this.appIconUrl = appIconUrl;
	}

	/**
	 * Returns null for null input; otherwise overwrites the four fields, with "" for missing keys,
	 * and returns this.
	 */
	public FunctionsItem fromJson(JSONObject json) {
		if (json == null) {
			return null;
		} else {
			appName = json.optString("appName");
			appUrl = json.optString("appUrl");
			appHomeIconUrl = json.optString("appHomeIcon");
			appIconUrl = json.optString("appIcon");
		}
		return this;
	}

	/**
	 * Fields still null are omitted, since org.json's put removes a key given a null value.
	 */
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("appName", appName);
			json.put("appUrl", appUrl);
			json.put("appHomeIcon", appHomeIconUrl);
			json.put("appIcon", appIconUrl);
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
