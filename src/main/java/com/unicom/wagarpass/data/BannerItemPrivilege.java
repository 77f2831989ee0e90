/*
 * Holds one privilege banner: the same image URL, title, link and intro text as a plain banner
 * item, plus a sortId number. fromJson reads the image URL from the key img and also reads sortId.
 * toJson writes the image URL under the key imgUrl and leaves sortId out. So toJson output read
 * back by fromJson gives an empty image URL and a sortId of 0.
 */
package com.unicom.wagarpass.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerItemPrivilege implements Serializable {

	private static final long serialVersionUID = 2334390032960796610L;
	private String imgUrl;
	private String title;
	private String url;
	private String intr;
	/**
	 * Set only by fromJson or setSortId; the three-argument constructor leaves it at 0.
	 */
	private int sortId;
	public BannerItemPrivilege() {
	}

	public BannerItemPrivilege(String imgUrl, String title, String url) {
		super();
		this.imgUrl = imgUrl;
		this.title = title;
		this.url = url;
	}

	public int getSortId() {
		return sortId;
	}

	public void setSortId(int sortId) {
		this.sortId = sortId;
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
	 * A null json returns null rather than this. Otherwise all five fields are set and this is
	 * returned, with missing keys giving empty strings or 0.
	 */
	public BannerItemPrivilege fromJson(JSONObject json){
		if(json == null){
			return null;
		}
		this.imgUrl = json.optString("img");
		this.title = json.optString("title");
		this.url = json.optString("adLink");
		this.intr = json.optString("intr");
		this.sortId = json.optInt("sortId");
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
