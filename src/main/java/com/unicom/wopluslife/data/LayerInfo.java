/*
 * Plain holder for one layer entry: image URL, title, description, link and sort order. It reads
 * itself from a JSONObject and writes itself back under the same keys.
 */
package com.unicom.wopluslife.data;

import org.json.JSONException;
import org.json.JSONObject;

public class LayerInfo {
	
	/**
	 * 图片Url
	 */
	private String imgUrl;
	
	/**
	 * 标题
	 */
	private String title;
	/**
	 * 描述
	 */
	private String intr;
	/**
	 * 链接
	 */
	private String adLink;
	
	private int sortId;
	
	public String getImgUrl() {
		return imgUrl;
	}
	
	public String getTitle() {
		return title;
	}
	
	public String getIntr() {
		return intr;
	}
	
	public String getAdLink() {
		return adLink;
	}
	
	public int getSortId() {
		return sortId;
	}
	
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	
	public void setTitle(String title
			) {
		this.title = title;
	}
	
	public void setIntr(String intr) {
		this.intr = intr;
	}
	
	public void setAdLink(String adLink) {
		this.adLink = adLink;
	}
	
	public void setSortId(int sortId) {
		this.sortId = sortId;
	}

	public LayerInfo(String imgUrl, String title, String intr, String adLink) {
		this.imgUrl = imgUrl;
		this.title = title;
		this.intr = intr;
		this.adLink = adLink;
	}
	
	public LayerInfo() {}
	
	/**
	 * Fills the fields in place and returns this. An absent string key becomes an empty string,
	 * and sortId becomes 0 when neither of its keys is present.
	 */
	public LayerInfo fromJson(JSONObject object) {
		imgUrl = object.optString("imgUrl");
		title = object.optString("title");
		intr = object.optString("intr");
		adLink = object.optString("adLink");
		// The sort order is read from the "sortId" key, as toJson writes it, falling back to "time".
		sortId = object.optInt("sortId", object.optInt("time"));
		return this;
	}
	
	/**
	 * Builds a new object under the keys fromJson reads, so its output parses back to the same
	 * values. A JSONException is only printed, and the object built so far is returned.
	 */
	public JSONObject toJson() {
		JSONObject object = new JSONObject();
		try {
			object.put("imgUrl", imgUrl);
			object.put("title", title);
			object.put("intr", intr);
			object.put("adLink", adLink);
			object.put("sortId", sortId);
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
