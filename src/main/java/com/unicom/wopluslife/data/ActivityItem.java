/*
 * Holds one activity entry and converts it to and from JSON. fromJson fills this same instance
 * from a JSONObject and returns it, and toJson writes the same keys back, so toJson followed by
 * fromJson restores every field. toJsonString wraps toJson for storing the item as text.
 */
package com.unicom.wopluslife.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动实体类
 *
 */
public class ActivityItem implements Serializable
{

    /**
     * Fixed so that serialized instances still read back while the field list stays the same.
     */
    private static final long serialVersionUID = 2318190032960796615L;

    /**
     * Numeric fields default to 0 and actNo to an empty string, while the text fields start as
     * null until set.
     */
    private int state = 0;
    private String actNo = "";
    private int joinNum = 0;
    private int provideNum = 0;
    /**
     * Boxed Long, so a setter can store null; getEndTime then returns null, and unboxing it would
     * throw.
     */
    private Long endTime = 0L;
    private Long startTime = 0L;
    private String valuation = null;
    private String oldValuation = null;
    private String img = null;
    private String url = null;
    private String title = null;
    private String subTitle = null;
    private String timeText = null;

    public ActivityItem()
    {
        // 默认构造函数
    }

    /**
     * Leaves actNo, provideNum, startTime, subTitle and timeText at their field defaults.
     */
    public ActivityItem(int state, int joinNum, Long endTime, String valuation, String oldValuation, String img, String url,
            String title)
    {
        super();
        this.state = state;
        this.joinNum = joinNum;
        this.endTime = endTime;
        this.valuation = valuation;
        this.oldValuation = oldValuation;
        this.img = img;
        this.url = url;
        this.title = title;
    }

    /**
     * Like the constructor above, but also sets actNo; provideNum, startTime, subTitle and
     * timeText keep their defaults.
     */
    public ActivityItem(int state, String actNo, int joinNum, Long endTime, String valuation, String oldValuation, String img,
            String url, String title)
    {
        super();
        this.state = state;
        this.actNo = actNo;
        this.joinNum = joinNum;
        this.endTime = endTime;
        this.valuation = valuation;
        this.oldValuation = oldValuation;
        this.img = img;
        this.url = url;
        this.title = title;
    }

    public String getActNo()
    {
        return actNo;
    }

    public void setActNo(String actNo)
    {
        this.actNo = actNo;
    }

    public int getState()
    {
        return state;
    }

    public void setState(int state)
    {
        this.state = state;
    }

    public int getJoinNum()
    {
        return joinNum;
    }

    public void setJoinNum(int joinNum)
    {
        this.joinNum = joinNum;
    }

    public int getProvideNum()
    {
        return provideNum;
    }

    public void setProvideNum(int provideNum)
    {
        this.provideNum = provideNum;
    }

    public Long getEndTime()
    {
        return endTime;
    }

    public void setEndTime(Long endTime)
    {
        this.endTime = endTime;
    }

    public String getImg()
    {
        return img;
    }

    public void setImg(String img)
    {
        this.img = img;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getSubTitle()
    {
        return subTitle;
    }

    public void setSubTitle(String subTitle)
    {
        this.subTitle = subTitle;
    }

    public String getTimeText()
    {
        return timeText;
    }

    public void setTimeText(String timeText)
    {
        this.timeText = timeText;
    }

    public Long getStartTime()
    {
        return startTime;
    }

    public void setStartTime(Long startTime)
    {
        this.startTime = startTime;
    }

    public String getValuation()
    {
        return valuation;
    }

    public void setValuation(String valuation)
    {
        this.valuation = valuation;
    }

    public String getOldValuation()
    {
        return oldValuation;
    }

    public void setOldValuation(String oldValuation)
    {
        this.oldValuation = oldValuation;
    }
    
    /**
     * 从Json对象中解析出活动对象
     * @param obj Json对象
     * @return 活动对象
     */
    public ActivityItem fromJson(JSONObject obj)
    {
        // obj must be non-null. A key that is missing gives 0 from optInt or optLong and an empty
        // string from optString, so missing text fields come out as "" rather than null.
        setState(obj.optInt("state"));
        setActNo(obj.optString("actNo"));
        setJoinNum(obj.optInt("joinNum"));
        setProvideNum(obj.optInt("provideNum"));
        setEndTime(obj.optLong("endTime"));
        setStartTime(obj.optLong("startTime"));
        // The JSON key mainTitle maps to the title field; toJson writes it back under the same
        // key.
        setTitle(obj.optString("mainTitle"));
        setSubTitle(obj.optString("subTitle"));
        setImg(obj.optString("img"));
        setUrl(obj.optString("url"));
        setValuation(obj.optString("valuation"));
        setOldValuation(obj.optString("oldValuation"));
        setTimeText(obj.optString("timeText"));
        return this;
    }

    /**
     * 把活动对象转为Json对象
     * @return Json对象
     */
    public JSONObject toJson()
    {
        // put with a null value removes the key in org.json, so fields still null, such as
        // subTitle after the 8-argument constructor, are left out of the result.
        JSONObject obj = new JSONObject();
        try
        {
            obj.put("state", state);
            obj.put("actNo", actNo);
            obj.put("joinNum", joinNum);
            obj.put("provideNum", provideNum);
            // The boxed endTime and startTime are put as objects; a null value drops the key like
            // the text fields.
            obj.put("endTime", endTime);
            obj.put("startTime", startTime);
            obj.put("mainTitle", title);
            obj.put("subTitle", subTitle);
            obj.put("img", img);
            obj.put("url", url);
            obj.put("valuation", valuation);
            obj.put("oldValuation", oldValuation);
            obj.put("timeText", timeText);
        }
        catch (JSONException e)
        {
            // On failure the stack trace is printed and whatever was put so far is still returned,
            // so callers always get a non-null object.
            e.printStackTrace();
        }
        return obj;
    }
    
    /**
     * 把活动对象转为Json对象的字符串
     * @return Json对象的字符串
     */
    public String toJsonString()
    {
        // For an item built with the default constructor this yields state, actNo "", joinNum,
        // provideNum, endTime and startTime, with no text keys, because those are still null.
        JSONObject jsonObject = toJson();
        return jsonObject.toString();
    }

}
