/*
 * Holds one coupon offer from a list, with stock counts, store details, dates and whether the user
 * already has it. fromJson and toJson use the same twelve keys, each named after its field. A
 * toJson result read back by fromJson therefore restores the values, except null strings, which
 * toJson leaves out and which come back as empty strings. Before any load the fields hold
 * defaults: numbers 0, hasGot false, startDate and detailUrl empty, and the other strings null.
 */
package com.unicom.wagarpass.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponListItem implements Serializable {

	private static final long serialVersionUID = 2316790032960796615L;
	/**
	 * restNum and totalNum are separate counts; this class does not relate or check one against
	 * the other.
	 */
	private int restNum = 0;
	private int id = 0;
	private int totalNum = 0;
	/**
	 * Starts empty rather than null, unlike endDate, so reading it before a load gives an empty
	 * string.
	 */
	private String startDate = "";
	private String storeName = null;
	/**
	 * Read from the JSON key hasGot; optBoolean also accepts the strings "true" and "false", and
	 * any other value gives false.
	 */
	private boolean hasGot = false;
	private String storeImg = null;
	private int couponBalance = 0;
	private String img = null;
	private String endDate = null;
	private String activityName = null;
	private String detailUrl = "";

	public CouponListItem() {
	}

	public CouponListItem(int restNum, int id, int totalNum, String startDate,
			String storeName, boolean hasGot, String storeImg,
			int couponBalance, String img, String endDate,
			String activityName,String detailUrl) {
		super();
		this.restNum = restNum;
		this.id = id;
		this.totalNum = totalNum;
		this.startDate = startDate;
		this.storeName = storeName;
		this.hasGot = hasGot;
		this.storeImg = storeImg;
		this.couponBalance = couponBalance;
		this.img = img;
		this.endDate = endDate;
		this.activityName = activityName;
		this.detailUrl = detailUrl;
	}

	public String getDetailUrl() {
		return detailUrl;
	}

	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}

	public int getRestNum() {
		return restNum;
	}

	public void setRestNum(int restNum) {
		this.restNum = restNum;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public boolean isHasGot() {
		return hasGot;
	}

	public void setHasGot(boolean hasGot) {
		this.hasGot = hasGot;
	}

	public String getStoreImg() {
		return storeImg;
	}

	public void setStoreImg(String storeImg) {
		this.storeImg = storeImg;
	}

	public int getCouponBalance() {
		return couponBalance;
	}

	public void setCouponBalance(int couponBalance) {
		this.couponBalance = couponBalance;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	/**
	 * Sets every field through its setter and returns this. A missing key replaces the default
	 * with 0, false or an empty string, so endDate and the other null-default strings become empty
	 * strings after a load. A null json throws NullPointerException.
	 */
	public CouponListItem fromJson(JSONObject json) {
		setRestNum(json.optInt("restNum"));
		setId(json.optInt("id"));
		setStartDate(json.optString("startDate"));
		setTotalNum(json.optInt("totalNum"));
		setHasGot(json.optBoolean("hasGot"));
		setCouponBalance(json.optInt("couponBalance"));
		setStoreName(json.optString("storeName"));
		setStoreImg(json.optString("storeImg"));
		setImg(json.optString("img"));
		setEndDate(json.optString("endDate"));
		setActivityName(json.optString("activityName"));
		setDetailUrl(json.optString("detailUrl"));
		return this;
	}

	/**
	 * Returns a new object on each call. Strings still at their null default are dropped from it,
	 * and a JSONException is only printed.
	 */
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("restNum", restNum);
			json.put("id", id);
			json.put("totalNum", totalNum);
			json.put("startDate", startDate);
			json.put("storeName", storeName);
			json.put("hasGot", hasGot);
			json.put("storeImg", storeImg);
			json.put("couponBalance", couponBalance);
			json.put("img", img);
			json.put("endDate", endDate);
			json.put("activityName", activityName);
			json.put("detailUrl", detailUrl);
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
