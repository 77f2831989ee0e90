/*
 * A serializable app entry for a selectable list: id, star level, name, open and bind links, icon,
 * and a checked state. checkOnce toggles the state and unCheck clears it. The constructor
 * URL-decodes the name as UTF-8, while fromJson stores appName as given, so the two ways of
 * building an item can yield different names for the same encoded input. toJson writes the six
 * data keys and leaves out the checked state.
 */
package com.unicom.wagarpass.data;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

// 应用数据
public class NearbyListItem implements Serializable {

	private static final long serialVersionUID = 2318190032960796620L;
	/**
	 * Starts false for every new instance and is never read from or written to JSON.
	 */
	private boolean isChecked = false; // 已选checked true/false：已选/未选
	private String appName; // 应用名
	private int startLevel; // 星级
	private String openUrl; // 跳转url
	private String bindUrl;
	private String appIcon; // 图标url
	private int itemId; // id

	public NearbyListItem() {
	}

	public NearbyListItem(int itemId, int startLevel, String appName,
			String openUrl, String bindUrl, String appIcon) {
		this.itemId = itemId;
		this.startLevel = startLevel;
		try {
			// Decoding turns %xx escapes and "+" into characters, so "a%20b" and "a+b" both become
			// "a b"; a malformed escape such as a trailing "%" throws IllegalArgumentException,
			// which is not caught here.
			this.appName = URLDecoder.decode(appName,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			// If the charset were rejected, appName would stay null.
			e.printStackTrace();
		}
		this.openUrl = openUrl;
		this.bindUrl = bindUrl;
		this.appIcon = appIcon;
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public boolean isChecked() {
		return isChecked;
	}

	/**
	 * Each call flips the state, so two calls in a row return it to where it was.
	 */
	public void checkOnce() {
		isChecked = !isChecked;
	}

	public void unCheck() {
		isChecked = false;
	}

	public int getStartLevel() {
		return startLevel;
	}

	public void setStartLevel(int startLevel) {
		this.startLevel = startLevel;
	}

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getOpenUrl() {
		return openUrl;
	}

	public void setOpenUrl(String openUrl) {
		this.openUrl = openUrl;
	}

	public String getBindUrl() {
		return bindUrl;
	}

	public void setBindUrl(String bindUrl) {
		this.bindUrl = bindUrl;
	}

	public String getAppIcon() {
		return appIcon;
	}

	public void setAppIcon(String appIcon) {
		this.appIcon = appIcon;
	}

	/**
	 * json must be non-null; missing keys become 0 for the ints and "" for the strings, and
	 * appName is not URL-decoded here.
	 */
	public NearbyListItem fromJson(JSONObject json) {
		itemId = json.optInt("itemId");
		startLevel = json.optInt("startLevel");
		appIcon = json.optString("appIcon");
		appName = json.optString("appName");
		openUrl = json.optString("openUrl");
		bindUrl = json.optString("bindUrl");
		return this;
	}

	/**
	 * Null string fields are omitted, since org.json's put removes a key given a null value.
	 */
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("itemId", itemId);
			json.put("startLevel", startLevel);
			json.put("appIcon", appIcon);
			json.put("appName", appName);
			json.put("openUrl", openUrl);
			json.put("bindUrl", bindUrl);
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
