/*
 * Carries a user's profile fields and maps them to and from a JSON object; the avatar URL travels
 * under the key avatarImg while the other fields keep their own names as keys. fromJson overwrites
 * the receiver and returns it, toJson builds a fresh object, and toJsonString turns that object
 * into text.
 */
package com.unicom.wagarpass.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo implements Serializable{
	
	private static final long serialVersionUID = 2313240032760796616L;
	
	/**
	 * Kept as text exactly as the JSON supplies it, not parsed into a boolean.
	 */
	private String 	realNameIsAuth;
	private String	avatarImgUrl;
	private String 	nickName;
	private String 	mobile;
	private int 	securityLevel;
	
	public UserInfo() {
		
	}
	
	public UserInfo(String realNameIsAuth, String avatarImgUrl, String nickName, 
			String mobile, int securityLevel) {
		this.realNameIsAuth = realNameIsAuth;
		this.avatarImgUrl = avatarImgUrl;
		this.nickName = nickName;
		this.mobile = mobile;
		this.securityLevel = securityLevel;
	}

	/**
	 * @return the realNameIsAuth
	 */
	public String getRealNameIsAuth() {
		return realNameIsAuth;
	}

	/**
	 * @param realNameIsAuth the realNameIsAuth to set
	 */
	public void setRealNameIsAuth(String realNameIsAuth) {
		this.realNameIsAuth = realNameIsAuth;
	}

	/**
	 * @return the avatarImgUrl
	 */
	public String getAvatarImgUrl() {
		return avatarImgUrl;
	}

	/**
	 * @param avatarImgUrl the avatarImgUrl to set
	 */
	public void setAvatarImgUrl(String avatarImgUrl) {
		this.avatarImgUrl = avatarImgUrl;
	}

	/**
	 * @return the nickName
	 */
	public String getNickName() {
		return nickName;
	}

	/**
	 * @param nickName the nickName to set
	 */
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	/**
	 * @return the mobile
	 */
	public String getMobile() {
		return mobile;
	}

	/**
	 * @param mobile the mobile to set
	 */
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	/**
	 * @return the securityLevel
	 */
	public int getSecurityLevel() {
		return securityLevel;
	}

	/**
	 * @param securityLevel the securityLevel to set
	 */
	public void setSecurityLevel(int securityLevel) {
		this.securityLevel = securityLevel;
	}

	public UserInfo fromJson(JSONObject json) {
		// Returns null for null input, leaving the current values unchanged; otherwise every field
		// is replaced, and a missing securityLevel becomes 0 through optInt.
		if (null == json) {
			return null;
		} else {
			realNameIsAuth = json.optString("realNameIsAuth");
			avatarImgUrl = json.optString("avatarImg");
			nickName = json.optString("nickName");
			mobile = json.optString("mobile");
			securityLevel = json.optInt("securityLevel");
			
			return this;
		}
	}
	
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		// Android's JSONObject.put removes the key when the value is null, so unset string fields
		// are simply absent from the output.
		try {
			json.put("realNameIsAuth", realNameIsAuth);
			json.put("avatarImg", avatarImgUrl);
			json.put("nickName", nickName);
			json.put("mobile", mobile);
			json.put("securityLevel", securityLevel);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	public String toJsonString() {
		String jsonString = null;
		JSONObject json = toJson();
		jsonString = json.toString();
		return jsonString;
	}
}
