package com.unicom.wagarpass.data;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.unicom.wagarpass.user.UserAgent;

/**
 * One place of the nearby list, taken from a POI detail search result; the distance is measured
 * from the user's current location when the item is built.
 */
public class NearbyDetailItem {

	private String name;
	private String address;
	private String telphone;
	private String detailUrl;
	private LatLng location;
	private double rate;
	private double price;
	private String distance;

	public NearbyDetailItem(PoiDetailResult result) {
		name = result.getName();
		address = result.getAddress();
		telphone = result.getTelephone();
		detailUrl = result.getDetailUrl();
		location = result.getLocation();
		rate = result.getOverallRating();
		price = result.getPrice();
		// Computed once here from the user's location at this moment, so it does not follow later
		// moves.
		distance = formatDistance(DistanceUtil.getDistance(
				UserAgent.getInstance().getCurrentLocByBaidu(), location));
	}

	/**
	 * Under 1000 m in whole metres ("850m"), from there in km with one decimal ("1.2km"); an
	 * unknown distance gives "".
	 */
	private static String formatDistance(double metres) {
		if (metres < 0) {
			return "";
		} else if (metres < 1000) {
			// 849.6 m gives "850m". Rounding comes after the 1000 check, so 999.6 m gives "1000m".
			return Math.round(metres) + "m";
		}
		// Rounds to the nearest 100 m: 1234 m gives 12, so "1.2km"; 1250 m gives 13, so "1.3km".
		return Math.round(metres / 100) / 10.0 + "km";
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getTelphone() {
		return telphone;
	}

	public String getDetailUrl() {
		return detailUrl;
	}

	public LatLng getLocation() {
		return location;
	}

	public double getRate() {
		return rate;
	}

	public double getPrice() {
		return price;
	}

	public String getDistance() {
		return distance;
	}
}
