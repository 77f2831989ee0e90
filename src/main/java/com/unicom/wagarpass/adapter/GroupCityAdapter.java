/*
 * Lists cities grouped under letter header rows, with prefix search and lookup of a letter's row.
 * setData sorts the cities and builds the displayed list with headers. filter later replaces that
 * list with matching cities, without headers. getView colours header rows differently from cities,
 * and indexOf finds the first row for a key.
 */
package com.unicom.wagarpass.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.unicom.wagarpass.R;
import com.unicom.wagarpass.data.City;
import com.unicom.wagarpass.data.CitySort;
import com.unicom.wagarpass.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GroupCityAdapter extends BaseAdapter {

	private List<City> mList;

	private LayoutInflater mInflater = null;
	private Context mContext;

	public GroupCityAdapter(Context context, List<City> cityList) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		setData(cityList);
	}

	/**
	 * Sorts cityList in place with the pinyin comparator, which changes the caller's list. It then
	 * inserts a header City, with id -1 and the key in every name field, before the first city of
	 * each key. For keys A, A, B the result is [A header, A city, A city, B header, B city].
	 */
	public void setData(List<City> cityList) {
		Collections.sort(cityList, CitySort.ByPinyin.getComparator());
		List<City> newCityList = new ArrayList<City>();
		List<String> groupList = new ArrayList<String>();
		for (City city : cityList) {
			if (!groupList.contains(city.getKey())) {
				newCityList.add(new City(-1, city.getKey(), city.getKey(), city.getKey(), city.getKey()));
				groupList.add(city.getKey());
			}
			newCityList.add(city);
		}
		mList = newCityList;
	}
	
	/**
	 * Searches cityList, not the displayed list. Pinyin input matches a case-insensitive prefix of
	 * the full letters; other input matches a case-sensitive prefix of the name; empty input shows
	 * all of cityList. Results have no header rows. A null or empty cityList leaves the display
	 * unchanged and triggers no refresh.
	 */
	public void filter(List<City> cityList, String input) {
		if (cityList != null && cityList.size() > 0) {
			if (!TextUtils.isEmpty(input)) {
				List<City> tmpList = new ArrayList<City>();
				if (StringUtils.isPinyin(input)){
					for (City city : cityList) {
						if (city.getFullLetter().toLowerCase().startsWith(input.toLowerCase())) {
							tmpList.add(city);
						}
					}
				}
				else {
					for (City city : cityList) {
						if (city.getName().startsWith(input)) {
							tmpList.add(city);
						}
					}
				}
				mList.clear();
				mList.addAll(tmpList);
			}
			else {
				mList.clear();
				mList.addAll(cityList);
			}
			
			this.notifyDataSetChanged();
		}		
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return position < mList.size() ? mList.get(position) : null;
	}
	
	/**
	 * Shifts position back by one when the list view has a header row above the adapter's rows, so
	 * position 0 with a header yields null.
	 */
	public Object getItem(int position, boolean hasHeader) {
		if (hasHeader) position--;
		return position >= 0 && position < mList.size() ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.city_list_item, null);

			holder.cityName = (TextView) convertView.findViewById(R.id.city_name);

			convertView.setTag(holder);
		} 
		else {
			holder = (ViewHolder) convertView.getTag();
		}

		City city = mList.get(position);

		holder.cityName.setText(city.getName());

		// Header rows, marked by id -1, use the gray colour. The else branch resets a recycled
		// view to the city colour.
		if (city.getId() == -1) {
			holder.cityName.setTextColor(mContext.getResources().getColor(R.color.gray));
		}
		else {
			holder.cityName.setTextColor(mContext.getResources().getColor(R.color.text_gray));
		}

		return convertView;
	}
	
	/**
	 * Returns the first row whose key equals letter ignoring case; after setData that is the
	 * letter's header row. Returns -1 for an empty list or no match, including a null letter.
	 */
	public int indexOf(String letter) {
		if (mList == null || mList.size() == 0) {
			return -1;
		}
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).getKey().equalsIgnoreCase(letter)) {
				return i;
			}
		}
		return -1;
	}

	private class ViewHolder {
		TextView cityName = null;
	}
}
