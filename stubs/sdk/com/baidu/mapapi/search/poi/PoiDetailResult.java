// Stand-in for the Baidu map SDK's PoiDetailResult: the details of one place.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {

	String name;
	String address;
	String telephone;
	String detailUrl;
	LatLng location;
	double price;
	double overallRating;

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getTelephone() {
		return telephone;
	}

	public String getDetailUrl() {
		return detailUrl;
	}

	public LatLng getLocation() {
		return location;
	}

	public double getPrice() {
		return price;
	}

	public double getOverallRating() {
		return overallRating;
	}
}
