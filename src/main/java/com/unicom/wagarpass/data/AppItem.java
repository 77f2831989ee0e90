/*
 * Holds one app entry plus an in-memory checked flag for selection, read from and written to JSON
 * with the keys itemId, startLevel, appIcon, appName, openUrl and bindUrl. Neither toJson nor
 * fromJson touches the checked flag, so it starts false on every new object and is lost in JSON.
 * Only the full constructor URL-decodes the app name; fromJson and setAppName store it exactly as
 * given.
 */
package com.unicom.wagarpass.data;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class AppItem implements Serializable {

	private static final long serialVersionUID = 2318190032960796620L;
	private int itemId;
	private int startLevel;
	private String appIcon;
	private String appName;
	private String openUrl;
	private String bindUrl;

	private boolean isChecked = false;

	public AppItem() {
	}

	/**
	 * appName is decoded from UTF-8 URL encoding, so "Mail%20App" becomes "Mail App" and a '+'
	 * becomes a space. If UnsupportedEncodingException is thrown, it is printed and appName stays
	 * null while the other fields are still set.
	 */
	public AppItem(int itemId, int startLevel, String appName, String openUrl,
			String bindUrl, String appIcon) {
		super();
		this.itemId = itemId;
		this.startLevel = startLevel;
		try {
			this.appName = URLDecoder.decode(appName, "UTF-8");
		} catch (UnsupportedEncodingException e) {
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
	 * Flips the flag, so two calls in a row leave it where it started; unCheck forces it to false
	 * whatever its state.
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
	 * Overwrites only the six JSON-backed fields and returns this; isChecked keeps its current
	 * value. Missing keys give 0 or an empty string, and appName is not URL-decoded here.
	 */
	public AppItem fromJson(JSONObject json) {
		this.itemId = json.optInt("itemId");
		this.startLevel = json.optInt("startLevel");
		this.appIcon = json.optString("appIcon");
		this.appName = json.optString("appName");
		this.openUrl = json.optString("openUrl");
		this.bindUrl = json.optString("bindUrl");
		return this;
	}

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
