/*
 * Holds one device the account has been used on, with its model, id and last-use time, plus two
 * flags set by fromJson. Its natural order, via compareTo, puts the most recently used device
 * first by parsing useTime with the pattern yyyy-MM-dd HH:mm. DeviceItemComparator provides a
 * separate order by deviceId. toJson writes only model, deviceId and useTime, never the flags.
 */
package com.unicom.wagarpass.data;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceItem implements Serializable,Comparable {

	private static final long serialVersionUID = 2318190032960796620L;
	private String useTime;
	private String model;
	private int deviceId;
	private boolean isDeviceItem;
	private boolean isCurrentDevice;

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public boolean isDeviceItem() {
		return isDeviceItem;
	}



	public String getUseTime() {
		return useTime;
	}

	public void setUseTime(String useTime) {
		this.useTime = useTime;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public boolean isCurrentDevice() {
		return isCurrentDevice;
	}

	public boolean getCurrentDevice() {
		return isCurrentDevice;
	}

	/**
	 * Writes isCurrentDevice, the same field that isCurrentDevice() and getCurrentDevice() read;
	 * isDeviceItem changes only through fromJson.
	 */
	public void setDeviceItem(boolean b) {
		this.isCurrentDevice = b;
	}

	public int getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}

	/**
	 * A null json leaves useTime, model and deviceId as they were but still sets both flags.
	 * Either way this is returned for chaining.
	 */
	public DeviceItem fromJson(JSONObject json, boolean isDeviceItem,
			boolean isCurrentDevice) {
		if (json != null) {
			this.useTime = json.optString("useTime");
			this.model = json.optString("model");
			this.deviceId = json.optInt("deviceId");
		}
		this.isDeviceItem = isDeviceItem;
		this.isCurrentDevice = isCurrentDevice;

		return this;
	}
	
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("model", model);
			json.put("deviceId", deviceId);
			json.put("useTime", useTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public String toJsonString() {
		JSONObject json = toJson();
		return json.toString();
	}

	/**
	 * Builds a new SimpleDateFormat on each call. An earlier useTime on this device gives 1, so it
	 * sorts after the other. For example, 10:05 against 10:30 on the same day gives 1, and 10:30
	 * against 10:05 gives -1. Equal times, or a useTime that fails to parse with the pattern, give
	 * 0.
	 */
	@Override
	public int compareTo(Object another) {
		int result =0;
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		DeviceItem deviceItem = (DeviceItem) another;
		try {
			Date thisDate = df.parse(getUseTime());
			Date otherDate = df.parse(deviceItem.getUseTime());
			if(thisDate.getTime()<otherDate.getTime())
			{
				result = 1;
			}
			else if(thisDate.getTime()>otherDate.getTime())
			{
				result = -1;
			}
			
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}
}
