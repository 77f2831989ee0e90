package com.unicom.wagarpass.data;

import org.json.JSONObject;

/**
 * A city of the local region list (assets json/regions.json and the login-place lists), filed
 * under a group letter key; id -1 marks a group header row.
 */
public class CityForLocal {

	private int id;
	private String name;
	private String pinyin;
	private String key;

	public CityForLocal() {
	}

	public CityForLocal(int id, String name, String pinyin, String key) {
		this.id = id;
		this.name = name;
		this.pinyin = pinyin;
		this.key = key;
	}

	public int getId() {
		return id;
	}

	/**
	 * Takes an Integer, so a null argument throws NullPointerException on unboxing.
	 */
	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPinyin() {
		return pinyin;
	}

	public String getKey() {
		return key;
	}

	/**
	 * Reads "id", "name" and "pinyin" of one city; the key is the group letter it is listed
	 * under. Fills this instance and returns it.
	 */
	public CityForLocal fromJson(JSONObject json, String key) {
		id = json.optInt("id");
		name = json.optString("name");
		pinyin = json.optString("pinyin");
		// The key comes from the caller, not the JSON, so all cities parsed under one group share
		// its letter.
		this.key = key;
		return this;
	}
}
