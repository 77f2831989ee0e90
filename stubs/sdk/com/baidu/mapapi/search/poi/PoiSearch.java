// Stand-in for the Baidu map SDK's PoiSearch: a small working search over the places shipped in
// stubs/sdk/poi.json (classpath /sdk/poi.json); answers arrive on the main looper. A place's detail
// page is a page of the backend stand-in, at the host of the setting wagarpass.server.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A keyword matches a place whose name contains it or whose category tags (美食, 中餐, 酒店, 银行...)
 * contain it or are contained in it. Pages are numbered from 1, as the callers count them.
 */
public class PoiSearch {

	/** Detail url the map service gives a place without a detail page. */
	private static final String NO_DETAIL_URL = " http://map.baidu.com/";

	private static List<Place> places;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener listener;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	/**
	 * When the city has no match but other cities have, the answer is AMBIGUOUS_KEYWORD with
	 * those cities as suggestions.
	 */
	public boolean searchInCity(PoiCitySearchOption option) {
		List<Place> found = new ArrayList<Place>();
		Map<String, Integer> elsewhere = new LinkedHashMap<String, Integer>();
		for (Place p : places()) {
			if (!p.matches(option.keyword)) {
				continue;
			}
			if (sameCity(p.city, option.city)) {
				found.add(p);
			} else {
				Integer n = elsewhere.get(p.city);
				elsewhere.put(p.city, n == null ? 1 : n + 1);
			}
		}
		PoiResult result;
		if (found.isEmpty() && !elsewhere.isEmpty()) {
			result = new PoiResult();
			result.error = SearchResult.ERRORNO.AMBIGUOUS_KEYWORD;
			for (Map.Entry<String, Integer> e : elsewhere.entrySet()) {
				CityInfo info = new CityInfo();
				info.city = e.getKey();
				info.num = e.getValue();
				result.suggestCities.add(info);
			}
		} else {
			result = page(found, option.pageNum, option.pageCapacity);
		}
		deliver(result);
		// Always true here, since the search only reads the bundled places; the Baidu SDK's search
		// methods return false when the request could not be started.
		return true;
	}

	/** Places within the radius of the point, nearest first. */
	public boolean searchNearby(PoiNearbySearchOption option) {
		final List<Place> found = new ArrayList<Place>();
		final Map<Place, Double> distances = new LinkedHashMap<Place, Double>();
		if (option.location != null) {
			for (Place p : places()) {
				double d = DistanceUtil.getDistance(option.location, p.location);
				if (p.matches(option.keyword) && d <= option.radius) {
					found.add(p);
					distances.put(p, d);
				}
			}
		}
		Collections.sort(found, new Comparator<Place>() {
			@Override
			public int compare(Place a, Place b) {
				return Double.compare(distances.get(a), distances.get(b));
			}
		});
		deliver(page(found, option.pageNum, option.pageCapacity));
		return true;
	}

	public boolean searchPoiDetail(PoiDetailSearchOption option) {
		final PoiDetailResult result = new PoiDetailResult();
		result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		for (Place p : places()) {
			if (p.uid.equals(option.uid)) {
				result.error = SearchResult.ERRORNO.NO_ERROR;
				result.name = p.name;
				result.address = p.address;
				result.telephone = p.phone;
				result.location = p.location;
				result.price = p.price;
				result.overallRating = p.rating;
				result.detailUrl = p.detailUrl.isEmpty() ? NO_DETAIL_URL
						: URI.create(System.getProperty("wagarpass.server", "http://127.0.0.1:8080/")).resolve(p.detailUrl).toString();
				break;
			}
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetPoiDetailResult(result);
				}
			}
		});
		return true;
	}

	/** Answers still queued are dropped. */
	public void destroy() {
		listener = null;
		handler.removeCallbacksAndMessages(null);
	}

	private void deliver(final PoiResult result) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetPoiResult(result);
				}
			}
		});
	}

	private static PoiResult page(List<Place> found, int pageNum, int capacity) {
		PoiResult result = new PoiResult();
		result.pageCapacity = capacity;
		result.totalPageNum = (found.size() + capacity - 1) / capacity;
		// The Baidu SDK counts pageNum from 0, but here page 1 is the first; a pageNum of 0 or
		// below also gives the first page.
		int from = (Math.max(pageNum, 1) - 1) * capacity;
		if (from >= found.size()) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
			return result;
		}
		for (Place p : found.subList(from, Math.min(from + capacity, found.size()))) {
			PoiInfo info = new PoiInfo();
			info.uid = p.uid;
			result.pois.add(info);
		}
		return result;
	}

	private static boolean sameCity(String a, String b) {
		return a != null && b != null && (a.startsWith(b) || b.startsWith(a));
	}

	private static synchronized List<Place> places() {
		if (places == null) {
			places = new ArrayList<Place>();
			try {
				InputStream in = PoiSearch.class.getResourceAsStream("/sdk/poi.json");
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
				in.close();
				JSONArray pois = new JSONObject(out.toString("UTF-8")).getJSONArray("pois");
				for (int i = 0; i < pois.length(); i++) {
					places.add(new Place(pois.getJSONObject(i)));
				}
			} catch (Exception e) {
				Log.w("PoiSearch", "no POI data at /sdk/poi.json", e);
			}
		}
		return places;
	}

	private static class Place {
		final String uid, name, city, address, phone, detailUrl;
		final LatLng location;
		final List<String> tags = new ArrayList<String>();
		final double price, rating;

		Place(JSONObject json) {
			uid = json.optString("uid");
			name = json.optString("name");
			city = json.optString("city");
			address = json.optString("address");
			phone = json.optString("phone");
			detailUrl = json.optString("detailUrl");
			location = new LatLng(json.optDouble("lat"), json.optDouble("lng"));
			JSONArray t = json.optJSONArray("tags");
			for (int i = 0; t != null && i < t.length(); i++) {
				tags.add(t.optString(i));
			}
			price = json.optDouble("price", 0);
			rating = json.optDouble("rating", 0);
		}

		boolean matches(String keyword) {
			if (keyword == null || keyword.isEmpty()) {
				return false;
			}
			if (name.contains(keyword)) {
				return true;
			}
			for (String tag : tags) {
				if (tag.contains(keyword) || keyword.contains(tag)) {
					return true;
				}
			}
			return false;
		}
	}
}
