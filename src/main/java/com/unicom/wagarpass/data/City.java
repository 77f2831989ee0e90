package com.unicom.wagarpass.data;

import org.json.JSONObject;

/**
 * A service city of the city list. The key is the group letter the list files it under; a City
 * with id -1 stands for that group's header row.
 */
public class City {

	private int id;
	private String name;
	private String pinyin;
	private String fullLetter;
	private String key;

	public City() {
	}

	public City(int id, String name, String pinyin, String fullLetter, String key) {
		this.id = id;
		this.name = name;
		this.pinyin = pinyin;
		this.fullLetter = fullLetter;
		this.key = key;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getFullLetter() {
		return fullLetter;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * Reads "id", "name", "pinyin", "fullLetter" and "key"; missing strings become "", a missing
	 * id 0. Fills this instance and returns it.
	 */
	public City fromJson(JSONObject json) {
		// optInt gives 0 for a missing id, so a parsed city never reads as a header row (id -1)
		// unless the JSON says -1.
		id = json.optInt("id");
		name = json.optString("name");
		pinyin = json.optString("pinyin");
		fullLetter = json.optString("fullLetter");
		key = json.optString("key");
		return this;
	}
}
