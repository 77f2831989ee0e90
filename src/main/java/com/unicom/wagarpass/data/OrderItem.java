package com.unicom.wagarpass.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plain order record built from a server JSON object; the JSON keys differ from the field names in
 * places ("id" for orderId, "orderPayState" for payState).
 */
public class OrderItem implements Serializable{
	
	/**
	 * Changing this breaks deserialization of OrderItem instances serialized with the old value.
	 */
	private static final long serialVersionUID = 2318190032960796620L;
	
	private String		goodsName;
	private int			orderId;
	private int			payState;
	private String		contactMan;
	private String		contactPhone;
	private int			originalPrice;
	private String		orderPayStateStr;
	private String		contactAddr;
	private int			buyNum;
	private String		img;
	private int			orderPrice;
	private String      detailUrl;
	
	public OrderItem() {
		
	}
	
	public OrderItem(String goodsName, int orderId, int payState, String contactMan, String contactPhone,
			int originalPrice, String orderPayStateStr, String contactAddr, int buyNum, String img,
			int orderPrice, String detailUrl) {
		this.goodsName = goodsName;
		this.orderId = orderId;
		this.payState = payState;
		this.contactMan = contactMan;
		this.contactPhone = contactPhone;
		this.originalPrice = originalPrice;
		this.orderPayStateStr = orderPayStateStr;
		this.contactAddr = contactAddr;
		this.buyNum = buyNum;
		this.img = img;
		this.orderPrice = orderPrice;
		this.detailUrl = detailUrl;
	}

	/**
	 * @return the orderId
	 */
	public int getOrderId() {
		return orderId;
	}

	/**
	 * @param orderId the orderId to set
	 */
	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	/**
	 * @return the payState
	 */
	public int getPayState() {
		return payState;
	}

	/**
	 * @param payState the payState to set
	 */
	public void setPayState(int payState) {
		this.payState = payState;
	}

	/**
	 * @return the contactMan
	 */
	public String getContactMan() {
		return contactMan;
	}

	/**
	 * @param contactMan the contactMan to set
	 */
	public void setContactMan(String contactMan) {
		this.contactMan = contactMan;
	}

	/**
	 * @return the contactPhone
	 */
	public String getContactPhone() {
		return contactPhone;
	}

	/**
	 * @param contactPhone the contactPhone to set
	 */
	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}

	/**
	 * @return the originalPrice
	 */
	public int getOriginalPrice() {
		return originalPrice;
	}

	/**
	 * @param originalPrice the originalPrice to set
	 */
	public void setOriginalPrice(int originalPrice) {
		this.originalPrice = originalPrice;
	}

	/**
	 * @return the orderPayStateStr
	 */
	public String getOrderPayStateStr() {
		return orderPayStateStr;
	}

	/**
	 * @param orderPayStateStr the orderPayStateStr to set
	 */
	public void setOrderPayStateStr(String orderPayStateStr) {
		this.orderPayStateStr = orderPayStateStr;
	}

	/**
	 * @return the contactAddr
	 */
	public String getContactAddr() {
		return contactAddr;
	}

	/**
	 * @param contactAddr the contactAddr to set
	 */
	public void setContactAddr(String contactAddr) {
		this.contactAddr = contactAddr;
	}

	/**
	 * @return the buyNum
	 */
	public int getBuyNum() {
		return buyNum;
	}

	/**
	 * @param buyNum the buyNum to set
	 */
	public void setBuyNum(int buyNum) {
		this.buyNum = buyNum;
	}

	/**
	 * @return the img
	 */
	public String getImg() {
		return img;
	}

	/**
	 * @param img the img to set
	 */
	public void setImg(String img) {
		this.img = img;
	}

	/**
	 * @return the orderPrice
	 */
	public int getOrderPrice() {
		return orderPrice;
	}

	/**
	 * @param orderPrice the orderPrice to set
	 */
	public void setOrderPrice(int orderPrice) {
		this.orderPrice = orderPrice;
	}

	/**
	 * @return the goodsName
	 */
	public String getGoodsName() {
		return goodsName;
	}

	/**
	 * @param goodsName the goodsName to set
	 */
	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	/**
	 * @return the detailUrl
	 */
	public String getDetailUrl() {
		return detailUrl;
	}

	/**
	 * @param detailUrl the detailUrl to set
	 */
	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}

	/**
	 * Overwrites every field of this instance and returns it, so a call can be chained as new
	 * OrderItem().fromJson(obj). Missing keys become "" for strings and 0 for ints through
	 * optString/optInt, not null. A null json throws NullPointerException here, unlike the other
	 * data classes which return null.
	 */
	public OrderItem fromJson(JSONObject json) {
		goodsName = json.optString("goodsName");
		// The server key is "id", not "orderId"; toJson writes it back under the same key so the
		// two stay symmetric.
		orderId = json.optInt("id");
		payState = json.optInt("orderPayState");
		contactMan = json.optString("contactMan");
		contactPhone = json.optString("contactPhone");
		originalPrice = json.optInt("originalPrice");
		orderPayStateStr = json.optString("orderPayStateStr");
		contactAddr = json.optString("contactAddr");
		buyNum = json.optInt("buyNum");
		img = json.optString("img");
		orderPrice = json.optInt("orderPrice");
		detailUrl = json.optString("detailUrl");
		return this;
	}
	
	/**
	 * Writes the same keys fromJson reads, so toJson followed by fromJson restores the item. A
	 * null String field is stored as a removal by JSONObject.put, so the key is simply absent and
	 * reads back as "".
	 */
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("goodsName", goodsName);
			json.put("id", orderId);
			json.put("orderPayState", payState);
			json.put("contactMan", contactMan);
			json.put("contactPhone", contactPhone);
			json.put("originalPrice", originalPrice);
			json.put("orderPayStateStr", orderPayStateStr);
			json.put("contactAddr", contactAddr);
			json.put("buyNum", buyNum);
			json.put("img", img);
			json.put("orderPrice", orderPrice);
			json.put("detailUrl", detailUrl);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return json;
	}
	
	/**
	 * Compact JSON text of toJson(); never returns null.
	 */
	public String toJsonString() {
		String jsonString = null;
		JSONObject json = toJson();
		jsonString = json.toString();
		return jsonString;
	}
}
