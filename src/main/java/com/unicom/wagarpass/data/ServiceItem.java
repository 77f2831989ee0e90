/*
 * Holds one service entry (two icon URLs, a title and a link) and converts it to and from a JSON
 * object keyed appHomeIcon, appIcon, appName and appUrl. fromJson fills the receiver in place and
 * returns it, toJson builds a new object, and toJsonString turns that object into text. A static
 * factory yields a placeholder entry flagged as the "more" slot rather than a real service.
 */
package com.unicom.wagarpass.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceItem implements Serializable{
	
	private static final long serialVersionUID = 2318190032960796616L;
	
	/**
	 * Defaults to false; only getMoreServiceItem or setHasMore sets it true, and fromJson always
	 * clears it.
	 */
	private boolean		isHasMore = false;
	private String		iconUrl;
	private String		homeIconUrl;
	private String		title;
	private String 		url;

	public ServiceItem() {
		
	}
	
	public ServiceItem(boolean isHasMore, String iconUrl, String homeIconUrl, String title, String url) {
		this.isHasMore = isHasMore;
		this.iconUrl = iconUrl;
		this.homeIconUrl = homeIconUrl;
		this.title = title;
		this.url = url;
	}

	/**
	 * @return the isHasMore
	 */
	public boolean isHasMore() {
		return isHasMore;
	}

	/**
	 * @param isHasMore the isHasMore to set
	 */
	public void setHasMore(boolean isHasMore) {
		this.isHasMore = isHasMore;
	}

	/**
	 * @return the iconUrl
	 */
	public String getIconUrl() {
		return iconUrl;
	}

	/**
	 * @param iconUrl the iconUrl to set
	 */
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @param url the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * @return the homeIconUrl
	 */
	public String getHomeIconUrl() {
		return homeIconUrl;
	}

	/**
	 * @param homeIconUrl the homeIconUrl to set
	 */
	public void setHomeIconUrl(String homeIconUrl) {
		this.homeIconUrl = homeIconUrl;
	}

	/**
	 * Placeholder entry whose string fields are all null and whose flag is set, for the slot that
	 * stands for further services.
	 */
	public static ServiceItem getMoreServiceItem() {
		ServiceItem item = new ServiceItem();
		item.setHasMore(true);
		return item;
	}
	
	public ServiceItem fromJson(JSONObject json) {
		
		// A null input leaves the fields untouched and returns null, so callers must check the
		// result rather than reuse the instance.
		if (null == json) {
			return null;
		} else {
			homeIconUrl = json.optString("appHomeIcon");
			iconUrl = json.optString("appIcon");
			title = json.optString("appName");
			url = json.optString("appUrl");
			isHasMore = false;
			
			return this;
		}
	}
	
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("appHomeIcon", homeIconUrl);
			json.put("appIcon", iconUrl);
			json.put("appName", title);
			json.put("appUrl", url);
			// Written out here but not read back by fromJson, which resets the flag to false, so
			// it does not survive a round trip.
			json.put("isHasMore", isHasMore);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	public String toJsonString() {
		String jsonString = null;
		JSONObject json = toJson();
		jsonString = json.toString();
		return jsonString;
	}
	
}
