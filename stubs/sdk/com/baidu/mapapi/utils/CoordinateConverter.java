// Stand-in for the Baidu map SDK's CoordinateConverter: returns the same point, without the datum
// shift to Baidu coordinates (the POI stand-in keeps its places in the same plain coordinates).
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class CoordinateConverter {

	public enum CoordType {
		GPS, COMMON
	}

	private LatLng source;

	public CoordinateConverter from(CoordType type) {
		return this;
	}

	public CoordinateConverter coord(LatLng point) {
		source = point;
		return this;
	}

	public LatLng convert() {
		return source == null ? null : new LatLng(source.latitude, source.longitude);
	}
}
