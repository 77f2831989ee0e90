/*
 * Holds one activity entry as a serializable value object, filled from a JSON object by fromJson
 * and turned back into JSON by toJson or toJsonString. fromJson and toJson use the same fourteen
 * keys, each named after its field. An item written by toJson and read back by fromJson therefore
 * keeps its values, apart from null values: toJson leaves them out, and fromJson then reads them
 * as an empty string or 0. Until a constructor, a setter or fromJson sets them, the fields hold 0,
 * 0L or null.
 */
package com.unicom.wagarpass.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityItem implements Serializable {

	/**
	 * Fixed version id for Java serialization; changing it stops previously serialized instances
	 * from being read back.
	 */
	private static final long serialVersionUID = 2318190032960796615L;
	private int state = 0;
	private int joinNum = 0;
	private int provideNum = 0;
	/**
	 * Boxed Long, so unlike the int fields these two can be set to null through the setters or the
	 * full constructor.
	 */
	private Long endTime = 0L;
	private Long startTime = 0L;
	private String valuation = null;
	private String oldValuation = null;
	private String img = null;
	private String mainTitle = null;
	private String subTitle = null;
	private String timeText = null;
	private int id = 0;
	private String detailUrl = null;
	private int activitySort = 0;

	public ActivityItem() {
	}

	public ActivityItem(int state, int joinNum, int provideNum, Long endTime,
			Long startTime, String valuation, String oldValuation,
			String img, String mainTitle, String subTitle, String timeText,
			int id, String detailUrl,int activitySort) {
		super();
		this.state = state;
		this.joinNum = joinNum;
		this.provideNum = provideNum;
		this.endTime = endTime;
		this.startTime = startTime;
		this.valuation = valuation;
		this.oldValuation = oldValuation;
		this.img = img;
		this.mainTitle = mainTitle;
		this.subTitle = subTitle;
		this.timeText = timeText;
		this.id = id;
		this.detailUrl = detailUrl;
		this.activitySort = activitySort;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getJoinNum() {
		return joinNum;
	}

	public void setJoinNum(int joinNum) {
		this.joinNum = joinNum;
	}

	public int getProvideNum() {
		return provideNum;
	}

	public void setProvideNum(int provideNum) {
		this.provideNum = provideNum;
	}

	public Long getEndTime() {
		return endTime;
	}

	public void setEndTime(Long endTime) {
		this.endTime = endTime;
	}

	public Long getStartTime() {
		return startTime;
	}

	public void setStartTime(Long startTime) {
		this.startTime = startTime;
	}

	public String getValuation() {
		return valuation;
	}

	public void setValuation(String valuation) {
		this.valuation = valuation;
	}

	public String getOldValuation() {
		return oldValuation;
	}

	public void setOldValuation(String oldValuation) {
		this.oldValuation = oldValuation;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getMainTitle() {
		return mainTitle;
	}

	public void setMainTitle(String mainTitle) {
		this.mainTitle = mainTitle;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getTimeText() {
		return timeText;
	}

	public void setTimeText(String timeText) {
		this.timeText = timeText;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDetailUrl() {
		return detailUrl;
	}

	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}
	
	public int getActivitySort() {
		return activitySort;
	}

	public void setActivitySort(int activitySort) {
		this.activitySort = activitySort;
	}

	/**
	 * Overwrites every field in place and returns this, so it can be chained after new
	 * ActivityItem(). A missing or wrongly typed key gives 0 for numbers and an empty string for
	 * text, never null. A null json throws NullPointerException at the first optInt.
	 */
	public ActivityItem fromJson(JSONObject json) {
		setState(json.optInt("state"));
		setJoinNum(json.optInt("joinNum"));
		setProvideNum(json.optInt("provideNum"));
		setEndTime(json.optLong("endTime"));
		setStartTime(json.optLong("startTime"));
		setMainTitle(json.optString("mainTitle"));
		setSubTitle(json.optString("subTitle"));
		setImg(json.optString("img"));
		setValuation(json.optString("valuation"));
		setOldValuation(json.optString("oldValuation"));
		setTimeText(json.optString("timeText"));
		setId(json.optInt("id"));
		setDetailUrl(json.optString("detailUrl"));
		setActivitySort(json.optInt("activitySort"));
		return this;
	}

	/**
	 * Builds a new JSONObject on each call. A null field is dropped from the output rather than
	 * written as JSON null, because JSONObject.put removes the key when given null. A
	 * JSONException is only printed, and the object built so far is still returned.
	 */
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("state", state);
			json.put("id", id);
			json.put("joinNum", joinNum);
			json.put("provideNum", provideNum);
			json.put("endTime", endTime);
			json.put("startTime", startTime);
			json.put("mainTitle", mainTitle);
			json.put("subTitle", subTitle);
			json.put("img", img);
			json.put("detailUrl", detailUrl);
			json.put("valuation", valuation);
			json.put("oldValuation", oldValuation);
			json.put("timeText", timeText);
			json.put("activitySort", activitySort);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Same content as toJson, rendered as compact JSON text with no added whitespace.
	 */
	public String toJsonString() {
		JSONObject json = toJson();
		return json.toString();
	}
	
}
