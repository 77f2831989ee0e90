/*
 * Holds one coupon and converts it to and from JSON. fromJson fills this same instance and returns
 * it, and toJson writes the same keys back, so a round trip restores every field except the
 * checked flag. isUsed stores the raw integer from the JSON and isUsed() turns it into a boolean,
 * which CouponComparator sorts on. The checked flag is selection state for the list, changed only
 * by checkOnce and unCheck.
 */
package com.unicom.wopluslife.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券实体类
 *
 */
public class CouponItem implements Serializable {
    /**
     * Fixed so that serialized instances still read back while the field list stays the same.
     */
    private static final long serialVersionUID = 2318190032960796620L;

    /**
     * Raw flag from the JSON; only the value 1 counts as used.
     */
    private int isUsed;
    private int organizationId;
    private long validityBegin;
    private long validityEnd;
    private String title;
    private String url;
    private String imgUrl;
    private String organization;
    private String timeText;
    private String couponNo;
    /**
     * Not read or written by fromJson or toJson, so it keeps its current value across parsing and
     * is lost in the JSON form.
     */
    private boolean isChecked = false;

    public CouponItem() {
    }

    /**
     * Leaves timeText and couponNo null and the checked flag false.
     */
    public CouponItem(int isUsed, int organizationId, long validityBegin, long validityEnd, String title, String url,
            String imgUrl, String organization) {
        super();
        this.isUsed = isUsed;
        this.organizationId = organizationId;
        this.validityBegin = validityBegin;
        this.validityEnd = validityEnd;
        this.title = title;
        this.url = url;
        this.imgUrl = imgUrl;
        this.organization = organization;
    }

    /**
     * Exposes the serialVersionUID constant through a static getter.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void checkOnce() {
        // Toggles the flag: two calls bring it back to where it started.
        this.isChecked = !this.isChecked;
    }

    public void unCheck() {
        this.isChecked = false;
    }

    public boolean isUsed() {
        // Any value other than 1, such as 0, 2 or a missing JSON key parsed as 0, counts as
        // unused.
        return isUsed == 1;
    }

    public int getIsUsed() {
        return isUsed;
    }

    public void setIsUsed(int isUsed) {
        this.isUsed = isUsed;
    }

    public int getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(int organizationId) {
        this.organizationId = organizationId;
    }

    public long getValidityBegin() {
        return validityBegin;
    }

    public void setValidityBegin(long validityBegin) {
        this.validityBegin = validityBegin;
    }

    public long getValidityEnd() {
        return validityEnd;
    }

    public void setValidityEnd(long validityEnd) {
        this.validityEnd = validityEnd;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getTimeText() {
        return timeText;
    }

    public void setTimeText(String timeText) {
        this.timeText = timeText;
    }

    public String getCouponNo() {
        return couponNo;
    }

    public void setCouponNo(String couponNo) {
        this.couponNo = couponNo;
    }

    /**
     * 从Json对象中解析出优惠券对象
     * @param obj Json对象
     * @return 优惠券对象
     */
    public CouponItem fromJson(JSONObject obj) {
        // obj must be non-null. Missing keys give 0 from optInt or optLong and an empty string
        // from optString. The JSON keys differ from the field names: img goes to imgUrl, storeName
        // to organization, storeId to organizationId, mainTitle to title, and startTime and
        // endTime to the validity range.
        setImgUrl(obj.optString("img"));
        setOrganization(obj.optString("storeName"));
        setIsUsed(obj.optInt("isUsed"));
        setOrganizationId(obj.optInt("storeId"));
        setTitle(obj.optString("mainTitle"));
        setValidityBegin(obj.optLong("startTime"));
        setValidityEnd(obj.optLong("endTime"));
        setUrl(obj.optString("url"));
        setTimeText(obj.optString("timeText"));
        setCouponNo(obj.optString("couponNo"));
        return this;
    }
    
    /**
     * 把优惠券对象转为Json对象
     * @return Json对象
     */
    public JSONObject toJson() {
        // Writes the same keys fromJson reads; text fields still null are dropped, because
        // org.json put removes the key for a null value.
        JSONObject obj = new JSONObject();
        try {
            obj.put("img", imgUrl);
            obj.put("storeName", organization);
            // The raw integer is written, not the boolean from isUsed(), so a value such as 2 is
            // preserved.
            obj.put("isUsed", isUsed);
            obj.put("storeId", organizationId);
            obj.put("mainTitle", title);
            obj.put("startTime", validityBegin);
            obj.put("endTime", validityEnd);
            obj.put("url", url);
            obj.put("timeText", timeText);
            obj.put("couponNo", couponNo);
        }
        catch (JSONException e) {
            // On failure the stack trace is printed and the partly filled object is still
            // returned.
            e.printStackTrace();
        }
        return obj;
    }
    
    /**
     * 把优惠券对象转为Json对象的字符串
     * @return Json对象的字符串
     */
    public String toJsonString() {
        // The checked flag is not in this text, so an item rebuilt from it by fromJson has the
        // flag false.
        JSONObject jsonObject = toJson();
        return jsonObject.toString();
    }
}
