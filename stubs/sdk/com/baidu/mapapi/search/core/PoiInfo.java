// Stand-in for the Baidu map SDK's PoiInfo: one place of a POI search page (its uid feeds the
// detail search).
package com.baidu.mapapi.search.core;

public class PoiInfo {

	public String uid;
}
