/*
 * One login-history record, or a group header row when isGroup is set, read from JSON and sorted
 * newest first. fromJson fills the record fields, strips "Android_" from the mobile string and
 * passes detailLoginTime through DateUtils.formatDateString. compareTo later parses that stored
 * text with the pattern yyyy-MM-dd HH:mm. Header rows made with the two-argument constructor carry
 * only isGroup and date, and date is neither read from nor written to JSON.
 */
package com.unicom.wagarpass.data;

import com.unicom.wagarpass.utils.DateUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryItem implements Serializable, Comparable {

	private static final long serialVersionUID = 2318190032960796621L;
	private String loginDeviceType = ""; // 设备型号
	private String loginAppName = ""; // 操作应用
	/**
	 * Label used by header rows; records built from JSON keep this default.
	 */
	private String date = "今天"; // 操作时间
	private String loginIp = ""; // 登录ip
	private int remoteLogin = 0; // 是否异地登陆
	private String loginRegion = ""; // 登录地点
	private String loginTime = ""; // 登录时间
	/**
	 * True for a header row that only shows date, false for a login record.
	 */
	private boolean isGroup = false;
	private String detailLoginTime = "";
	private String loginMobile = "";

	public HistoryItem() {
	}

	/**
	 * Builds a header row; all record fields keep their "" or 0 defaults.
	 */
	public HistoryItem(boolean isGroup, String date) {
		this.isGroup = isGroup;
		this.date = date;
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public boolean isGroup() {
		return isGroup;
	}

	public void setGroup(boolean isGroup) {
		this.isGroup = isGroup;
	}

	public int getRemoteLogin() {
		return remoteLogin;
	}

	public void setRemoteLogin(int remoteLogin) {
		this.remoteLogin = remoteLogin;
	}

	public String getLoginDeviceType() {
		return loginDeviceType;
	}

	public void setLoginDeviceType(String loginDeviceType) {
		this.loginDeviceType = loginDeviceType;
	}

	public String getLoginRegion() {
		return loginRegion;
	}

	public void setLoginRegion(String loginRegion) {
		this.loginRegion = loginRegion;
	}

	/**
	 * @return the date
	 */
	public String getDate() {
		return date;
	}

	/**
	 * @param date
	 *            the date to set
	 */
	public void setDate(String date) {
		this.date = date;
	}

	public String getLoginIp() {
		return loginIp;
	}

	public void setLoginIp(String loginIp) {
		this.loginIp = loginIp;
	}

	public String getLoginTime() {
		return loginTime;
	}

	public void setLoginTime(String loginTime) {
		this.loginTime = loginTime;
	}

	public String getLoginAppName() {
		return loginAppName;
	}

	public void setLoginAppName(String loginAppName) {
		this.loginAppName = loginAppName;
	}

	public String getDetailLoginTime() {
		return detailLoginTime;
	}

	public void setDetailLoginTime(String detailLoginTime) {
		this.detailLoginTime = detailLoginTime;
	}

	public String getLoginMobile() {
		return loginMobile;
	}

	public void setLoginMobile(String loginMobile) {
		this.loginMobile = loginMobile;
	}

	/**
	 * json must be non-null; missing string keys become "".
	 */
	public HistoryItem fromJson(JSONObject json) {
		loginAppName = json.optString("loginAppName");
		loginIp = json.optString("loginIp");
		remoteLogin = json.optInt("remoteLogin", 0);
		loginRegion = json.optString("loginRegion");
		loginTime = json.optString("loginTime");
		loginDeviceType = json.optString("loginDeviceType");
		// replace removes every occurrence, not only a leading one, so "Android_X1" becomes "X1".
		loginMobile = json.optString("loginMobile").replace("Android_", "");//去掉Android_
		detailLoginTime = DateUtils.formatDateString(json
				.optString("detailLoginTime"));
		return this;
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("loginDeviceType", loginDeviceType);
			json.put("loginRegion", loginRegion);
			json.put("loginTime", loginTime);
			json.put("loginIp", loginIp);
			json.put("loginAppName", loginAppName);
			json.put("remoteLogin", remoteLogin);
			json.put("detailLoginTime", detailLoginTime);
			json.put("loginMobile", loginMobile);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public String toJsonString() {
		JSONObject json = toJson();
		return json.toString();
	}

	@Override
	public int compareTo(Object another) {
		int result = 0;
		// parse reads from the start and ignores trailing text, so any seconds after the minutes
		// are dropped and logins in the same minute compare as equal.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		HistoryItem b = (HistoryItem) another;

		try {
			Date a1 = df.parse(this.getDetailLoginTime());
			Date b1 = df.parse(b.getDetailLoginTime());
			if (a1.getTime() < b1.getTime())
				result = 1;
			else if (a1.getTime() > b1.getTime())
				result = -1;
			else
				result = 0;

		} catch (ParseException e) {
			// Text that does not match the pattern, such as the "" of a header row, leaves result
			// at 0, so that item compares as equal to the other.
			e.printStackTrace();
		}
		return result;
	}

}
