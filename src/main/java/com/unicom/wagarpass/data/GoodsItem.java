package com.unicom.wagarpass.data;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One goods entry of a goods list. The check state belongs to the list's edit mode and is not
 * read from JSON.
 */
public class GoodsItem implements Serializable {

	/**
	 * Kept fixed: changing it makes GoodsItem data serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 2318190032960796621L;
	/**
	 * Not transient, so a serialized copy of the item keeps its check state.
	 */
	private boolean isChecked = false;
	private int id;
	private String title;
	private String subTitle;
	private String imgUrl;
	private String url;
	private String from;
	private String time;
	private int isCollect; // 1 已收藏, 0 未收藏

	public GoodsItem() {
	}

	public boolean isChecked() {
		return isChecked;
	}

	/**
	 * Toggles the state, so two calls in a row restore it.
	 */
	public void checkOnce() {
		isChecked = !isChecked;
	}

	public void unCheck() {
		isChecked = false;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getUrl() {
		return url;
	}

	public String getFrom() {
		return from;
	}

	public String getTime() {
		return time;
	}

	public int getIsCollect() {
		return isCollect;
	}

	/**
	 * Reads "id", "title", "subTitle", "img", "url", "from", "time" and "isCollect"; missing
	 * strings become "", missing numbers 0. Fills this instance and returns it.
	 */
	public GoodsItem fromJson(JSONObject json) {
		id = json.optInt("id");
		title = json.optString("title");
		subTitle = json.optString("subTitle");
		// The JSON key is "img", not "imgUrl".
		imgUrl = json.optString("img");
		url = json.optString("url");
		from = json.optString("from");
		time = json.optString("time");
		// A missing key reads as 0, so the item counts as not collected.
		isCollect = json.optInt("isCollect");
		return this;
	}
}
