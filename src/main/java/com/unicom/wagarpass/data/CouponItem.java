/*
 * Holds one coupon owned by the user, read from a server JSON object by fromJson and written out
 * by toJson. The two use different keys. fromJson reads couponStatus, img, storeName, expire and
 * id, while toJson writes isUsed, imgUrl, partnerName, isExpried and couponId, naming each key
 * after its field. toJson output therefore does not pass back through fromJson unchanged. isUsed
 * is the value CouponComparator sorts on.
 */
package com.unicom.wagarpass.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponItem implements Serializable {

	private static final long serialVersionUID = 2318190032960796620L;
	/**
	 * Filled from the JSON key couponStatus and kept as an int so CouponComparator can order
	 * coupons by it.
	 */
	private int isUsed;
	private String imgUrl;
	private String activityName;
	private String partnerName;
	private String couponNo;
	/**
	 * Filled from the JSON boolean under the key expire.
	 */
	private boolean isExpried;
	private int couponBalance;
	/**
	 * Filled from the JSON key id, not couponId.
	 */
	private int couponId;
	/**
	 * Start and end dates are kept as the text the JSON holds; nothing in this class parses or
	 * compares them.
	 */
	private String validStartDate;
	private String validEndDate;
	private String detailUrl;

	public CouponItem() {
	}

	public CouponItem(int isUsed, String imgUrl, String activityName,
			String partnerName, String couponNo, boolean isExpried,
			int couponBalance, int couponId, String validStartDate,
			String validEndDate, String detailUrl) {
		super();
		this.isUsed = isUsed;
		this.imgUrl = imgUrl;
		this.activityName = activityName;
		this.partnerName = partnerName;
		this.couponNo = couponNo;
		this.isExpried = isExpried;
		this.couponBalance = couponBalance;
		this.couponId = couponId;
		this.validStartDate = validStartDate;
		this.validEndDate = validEndDate;
		this.detailUrl = detailUrl;
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public int getIsUsed() {
		return isUsed;
	}

	public void setIsUsed(int isUsed) {
		this.isUsed = isUsed;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public String getPartnerName() {
		return partnerName;
	}

	public void setPartnerName(String partnerName) {
		this.partnerName = partnerName;
	}

	public String getCouponNo() {
		return couponNo;
	}

	public void setCouponNo(String couponNo) {
		this.couponNo = couponNo;
	}

	public boolean isExpried() {
		return isExpried;
	}

	public void setIsExpried(boolean isExpried) {
		this.isExpried = isExpried;
	}

	public int getCouponBalance() {
		return couponBalance;
	}

	public void setCouponBalance(int couponBalance) {
		this.couponBalance = couponBalance;
	}

	public int getCouponId() {
		return couponId;
	}

	public void setCouponId(int couponId) {
		this.couponId = couponId;
	}

	public String getValidStartDate() {
		return validStartDate;
	}

	public void setValidStartDate(String validStartDate) {
		this.validStartDate = validStartDate;
	}

	public String getValidEndDate() {
		return validEndDate;
	}

	public void setValidEndDate(String validEndDate) {
		this.validEndDate = validEndDate;
	}

	public String getDetailUrl() {
		return detailUrl;
	}

	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}

	/**
	 * Overwrites all eleven fields and returns this. Missing keys give 0, false or an empty
	 * string. A null json throws NullPointerException at the first call.
	 */
	public CouponItem fromJson(JSONObject json) {
		isUsed = json.optInt("couponStatus");
		imgUrl = json.optString("img");
		activityName = json.optString("activityName");
		partnerName = json.optString("storeName");
		couponNo = json.optString("couponNo");
		isExpried = json.optBoolean("expire");
		couponBalance = json.optInt("couponBalance");
		couponId = json.optInt("id");
		validStartDate = json.optString("validStartDate");
		validEndDate = json.optString("validEndDate");
		detailUrl = json.optString("detailUrl");
		return this;
	}

	/**
	 * Builds a new object on each call. Null string fields are left out because JSONObject.put
	 * removes a key given null, and a JSONException is only printed before the partial object is
	 * returned.
	 */
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("isUsed", isUsed);
			json.put("imgUrl", imgUrl);
			json.put("activityName", activityName);
			json.put("partnerName", partnerName);
			json.put("couponNo", couponNo);
			json.put("isExpried", isExpried);
			json.put("couponBalance", couponBalance);
			json.put("couponId", couponId);
			json.put("validStartDate", validStartDate);
			json.put("validEndDate", validEndDate);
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
