/*
 * A holder for one layer entry: image URL, title, intro text, link and sort number, converted to
 * and from JSON. It does not implement Serializable. fromJson overwrites every field from the
 * given object and returns it, and toJson writes the same five keys back.
 */
package com.unicom.wagarpass.data;

import org.json.JSONException;
import org.json.JSONObject;

public class LayerInfo {
	private String imgUrl;
	private String title;
	private String intr;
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

	public void setTitle(String title) {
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

	public LayerInfo() {
		
	}

	/**
	 * sortId is read from "sortId", as toJson writes it, falling back to "time".
	 */
	public LayerInfo fromJson(JSONObject json) {
		// json must be non-null; missing string keys become "".
		imgUrl = json.optString("imgUrl");
		title = json.optString("title");
		intr = json.optString("intr");
		adLink = json.optString("adLink");
		// With {"sortId":3,"time":7} the value is 3, with only {"time":7} it is 7, and with
		// neither key it is 0.
		sortId = json.optInt("sortId", json.optInt("time"));
		return this;
	}

	/**
	 * Null string fields are omitted, since org.json's put removes a key given a null value.
	 */
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("imgUrl", imgUrl);
			json.put("title", title);
			json.put("intr", intr);
			json.put("adLink", adLink);
			json.put("sortId", sortId);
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
