package com.unicom.wagarpass.data;

import org.json.JSONObject;

/**
 * One welfare entry of the home and privilege pages; its url may be a web page or a "woPass://"
 * native link.
 */
public class WalfareItem {

	/**
	 * Holds "" when the JSON has no url, so a missing link is tested with isEmpty, not null.
	 */
	private String url;
	private String mainTitle;
	private String subTitle;
	private String imgUrl;

	public WalfareItem() {
	}

	public String getUrl() {
		return url;
	}

	public String getMainTitle() {
		return mainTitle;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	/**
	 * Reads "url", "mainTitle", "subTitle" and "img"; missing keys become "". Fills this
	 * instance and returns it.
	 */
	public WalfareItem fromJson(JSONObject json) {
		url = json.optString("url");
		mainTitle = json.optString("mainTitle");
		subTitle = json.optString("subTitle");
		// The JSON key is "img", not "imgUrl".
		imgUrl = json.optString("img");
		return this;
	}
}
