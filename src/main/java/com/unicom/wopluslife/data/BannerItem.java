/*
 * Holds one banner slide and converts it to and from JSON. fromJson fills this instance in place
 * and returns it, or returns null for a null input. toJson writes the same keys back, so a round
 * trip restores all four fields. toJsonString gives the text form for storage.
 */
package com.unicom.wopluslife.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 幻灯片实体类
 *
 */
public class BannerItem implements Serializable {
    /**
     * Fixed so that serialized instances still read back while the field list stays the same.
     */
    private static final long serialVersionUID = 2318190032960796610L;

    private String imgUrl;
    private String title;
    private String url;
    private String intr;

    public BannerItem() {
    }

    /**
     * Leaves intr null.
     */
    public BannerItem(String imgUrl, String title, String url) {
        super();
        this.imgUrl = imgUrl;
        this.title = title;
        this.url = url;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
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

    public String getIntr() {
        return intr;
    }

    public void setIntr(String intr) {
        this.intr = intr;
    }

    /**
     * 从Json对象中解析出幻灯片对象
     * @param obj Json对象
     * @return 幻灯片对象，Json对象为null时返回null
     */
    public BannerItem fromJson(JSONObject obj) {
        // The result stays null when obj is null; otherwise the fields of this same instance are
        // overwritten and it is returned.
        BannerItem item = null;
        if (obj != null) {
            item = this;
            // A missing key gives an empty string from optString, so after parsing these fields
            // are not null for absent keys.
            item.setImgUrl(obj.optString("imgUrl"));
            item.setTitle(obj.optString("title"));
            // The JSON key adLink maps to the url field; toJson writes it back as adLink.
            item.setUrl(obj.optString("adLink"));
            item.setIntr(obj.optString("intr"));
        }
        return item;
    }
    
    /**
     * 把幻灯片对象转为Json对象
     * @return Json对象
     */
    public JSONObject toJson() {
        // Fields still null are left out, because org.json put removes the key for a null value.
        JSONObject obj = new JSONObject();
        try {
            obj.put("imgUrl", imgUrl);
            obj.put("title", title);
            obj.put("adLink", url);
            obj.put("intr", intr);
        }
        catch (JSONException e) {
            // On failure the stack trace is printed and the partly filled object is still
            // returned.
            e.printStackTrace();
        }
        return obj;
    }
    
    /**
     * 把幻灯片对象转为Json对象的字符串
     * @return Json对象的字符串
     */
    public String toJsonString() {
        JSONObject jsonObject = toJson();
        return jsonObject.toString();
    }
}
