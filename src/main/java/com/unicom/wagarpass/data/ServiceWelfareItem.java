/*
 * Same shape as a service entry plus a content text read from appContent, filled in place from a
 * JSON object by fromJson and written back by toJson under the same keys.
 */
package com.unicom.wagarpass.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceWelfareItem implements Serializable{
	
	private static final long serialVersionUID = 2328190032960796616L;
	
	private boolean		isHasMore = false;
	private String		iconUrl;
	private String		homeIconUrl;
	private String		title;
	private String 		url;
	private String 		content;
	
	public ServiceWelfareItem() {
		
	}
	
	public ServiceWelfareItem(boolean isHasMore, String iconUrl, String homeIconUrl, String title, String url, 
			String content) {
		this.isHasMore = isHasMore;
		this.iconUrl = iconUrl;
		this.homeIconUrl = homeIconUrl;
		this.title = title;
		this.url = url;
		this.content = content;
	}

	public ServiceWelfareItem fromJson(JSONObject json) {
		
		// Null input returns null without touching the fields; an absent key falls back to the
		// optString default.
		if (null == json) {
			return null;
		} else {
			homeIconUrl = json.optString("appHomeIcon");
			iconUrl = json.optString("appIcon");
			title = json.optString("appName");
			url = json.optString("appUrl");
			content = json.optString("appContent");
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
			json.put("appContent", content);
			// Emitted here, but fromJson ignores it and always resets the flag to false.
			json.put("isHasMore", isHasMore);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
