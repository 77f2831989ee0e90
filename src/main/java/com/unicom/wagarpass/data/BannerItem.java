/*
 * Holds one banner's image URL, title, link and intro text, read from and written to JSON. The
 * link is stored in url but travels under the JSON key adLink in both directions. toJson output
 * read back by fromJson therefore restores all four fields.
 */
package com.unicom.wagarpass.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerItem implements Serializable {

	private static final long serialVersionUID = 2318190032960796610L;
	private String imgUrl;
	private String title;
	private String url;
	private String intr;
	
	public BannerItem() {
	}

	/**
	 * intr is left null here; only fromJson or setIntr fills it.
	 */
	public BannerItem(String imgUrl, String title, String url) {
		super();
		this.imgUrl = imgUrl;
		this.title = title;
		this.url = url;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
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
	
	public String getIntr() {
		return intr;
	}

	public void setIntr(String intr) {
		this.intr = intr;
	}
	/**
	 * A null json returns null instead of this, so callers must check the result. Otherwise
	 * missing keys become empty strings.
	 */
	public BannerItem fromJson(JSONObject json){
		if(json == null){
			return null;
		}
		this.imgUrl = json.optString("imgUrl");
		this.title = json.optString("title");
		this.url = json.optString("adLink");
		this.intr = json.optString("intr");
		return this;
	}
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("imgUrl", imgUrl);
			json.put("title", title);
			json.put("adLink", url);
			json.put("intr", intr);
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
