/*
 * A serializable product entry with both prices kept as strings, a name, a description, a numeric
 * id and a selection flag. fromJson fills the instance in place and returns it, or returns null
 * for null input. toJson writes the same five keys back but leaves out the selection flag, so the
 * flag is not carried through a JSON round trip.
 */
package com.unicom.wagarpass.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class FlowItem implements Serializable {

	private static final long serialVersionUID = 2318195032760796616L;
	/**
	 * Both fields are public and also have accessors; productId stays 0 until set or read from
	 * JSON.
	 */
	public int productId = 0;
	public boolean isSelect = false;
	/**
	 * Prices are stored as the text received; nothing here parses them as numbers.
	 */
	private String current_price;
	private String original_price;
	private String productName;
	private String description; // 描述

	public FlowItem() {
	}

	public FlowItem(String current_price, String original_price,
			String productName, String description, int productId) {
		this.current_price = current_price;
		this.original_price = original_price;
		this.productName = productName;
		this.description = description;
		this.productId = productId;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public String getCurrent_price() {
		return current_price;
	}

	public void setCurrent_price(String current_price) {
		this.current_price = current_price;
	}

	public String getOriginal_price() {
		return original_price;
	}

	public void setOriginal_price(String original_price) {
		this.original_price = original_price;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public int getProductId() {
		return productId;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Missing keys become "" for strings and 0 for productId; the existing instance is overwritten
	 * and returned.
	 */
	public FlowItem fromJson(JSONObject json) {
		if (json == null) {
			return null;
		} else {
			current_price = json.optString("current_price");
			original_price = json.optString("original_price");
			productName = json.optString("productName");
			description = json.optString("description");
			productId = json.optInt("productId");
		}
		return this;
	}

	/**
	 * org.json's put with a null value removes the key, so fields never set are left out of the
	 * output instead of written as null.
	 */
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("current_price", current_price);
			json.put("original_price", original_price);
			json.put("productName", productName);
			json.put("description", description);
			json.put("productId", productId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Compact single-line JSON text of the same keys as toJson.
	 */
	public String toJsonString() {
		JSONObject json = toJson();
		return json.toString();
	}
}
