/*
 * Backs a searchable city list. The constructor and setData copy the given cities into a fresh
 * private list, filter rebuilds that list in place from a full source list by prefix match on
 * pinyin or on the name, and getView paints each row's name in gray when the city id is -1.
 * indexOf finds the first row whose key matches ignoring case, and the two-argument getItem shifts
 * the position back by two when asked for a header-adjusted index.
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
import com.unicom.wagarpass.data.CityForLocal;
import com.unicom.wagarpass.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class LocalCityListAdapter extends BaseAdapter {

    private List<CityForLocal> mList;
    private LayoutInflater mInflater = null;
    private Context mContext = null;

    private class ViewHolder {

        TextView cityName = null;
    }

    public LocalCityListAdapter(Context context, List<CityForLocal> cityList) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        setData(cityList);
    }

    /**
     * Cities are copied element by element, so later filter calls clear and refill this private
     * list and leave the caller's list as it was.
     */
    public void setData(List<CityForLocal> cityList) {
        List<CityForLocal> newCityList = new ArrayList<CityForLocal>();
        List<CityForLocal> localList = new ArrayList<CityForLocal>();
        for (CityForLocal city : cityList) {
            newCityList.add(city);
        }
        mList = newCityList;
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
     * With isHeader true the position is reduced by 2, so position 5 reads item 3; positions at or
     * past the size give null.
     */
    public Object getItem(int position, boolean isHeader) {
        if (isHeader) {
            position -= 2;
        }
        return position < mList.size() ? mList.get(position) : null;
    }

    /**
     * 根据输入的关键字过滤城市
     *
     * @param input
     */
    public void filter(List<CityForLocal> originList, String input) {
        // A null or empty source list leaves the current rows untouched and sends no change
        // notification.
        if (originList != null && originList.size() > 0) {
            if (!TextUtils.isEmpty(input)) {
                List<CityForLocal> tmpList = new ArrayList<CityForLocal>();
                // Pinyin input is matched case-insensitively as a prefix of each city's pinyin, so
                // "BEI" and "bei" select the same rows; any other input must be a case-sensitive
                // prefix of the city name.
                if (StringUtils.isPinyin(input)) {
                    for (CityForLocal city : originList) {
                        if (city.getPinyin().toLowerCase().startsWith(input.toLowerCase())) {
                            tmpList.add(city);
                        }
                    }
                } else {
                    for (CityForLocal city : originList) {
                        if (city.getName().startsWith(input)) {
                            tmpList.add(city);
                        }
                    }
                }
                mList.clear();
                mList.addAll(tmpList);
            } else {
                // Empty input restores every city from the source list.
                mList.clear();
                mList.addAll(originList);
            }
            notifyDataSetChanged();
        }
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
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CityForLocal city = mList.get(position);
        holder.cityName.setText(city.getName());

        //设置定位中，未定位成功状态下的字体颜色
        if (city.getId() == -1) {
            holder.cityName.setTextColor(mContext.getResources().getColor(R.color.gray));
        } else {
            //选择城市列表的字体颜色
            holder.cityName.setTextColor(mContext.getResources().getColor(R.color.text_gray));
        }

        return convertView;
    }

    /**
     * 获取指定索引对应的位置
     *
     * @param index
     * @return
     */
    public int indexOf(String index) {
        if (mList == null || mList.size() == 0) {
            return -1;
        }
        // Linear scan returning the first matching index; -1 when nothing matches or the list is
        // empty.
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getKey().equalsIgnoreCase(index)) {
                return i;
            }
        }
        return -1;
    }

}
