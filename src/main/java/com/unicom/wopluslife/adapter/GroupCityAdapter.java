/*
 * Lists cities for picking. setData sorts the given cities and inserts a group entry before the
 * first city of each initial. getView draws rows with id -1 in a different color, and indexOf
 * finds an initial's first position so a caller can jump there. filter replaces the shown rows
 * with cities from a full list whose pinyin or name starts with the typed text, then notifies the
 * list.
 */
package com.unicom.wopluslife.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.unicom.wopluslife.R;
import com.unicom.wopluslife.data.City;
import com.unicom.wopluslife.data.CitySort;
import com.unicom.wopluslife.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GroupCityAdapter extends BaseAdapter {

    private List<City> mList;
    private LayoutInflater mInflater = null;
    private Context mContext;

    public GroupCityAdapter(Context context, List<City> list) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        setData(list);
    }

    public void setData(List<City> list) {
        // Sorts the caller's list in place. A group entry is added only where an initial is first
        // seen, using a case-sensitive check, so the sort must keep equal initials together to
        // give one entry per initial.
        Collections.sort(list, CitySort.ByPinyin.getComparator());
        List<City> newList = new ArrayList<City>();
        List<String> groupList = new ArrayList<String>();
        for (City city : list) {
            // 每个首字母前插入一个分组标题项
            if (!groupList.contains(city.getInitial())) {
                // Group entries are City objects built from the initial, with -1 as the first two
                // arguments and the uppercased initial as the third.
                newList.add(new City(-1, -1, city.getInitial().toUpperCase(),
                        city.getInitial(), city.getInitial()));
                groupList.add(city.getInitial());
            }
            newList.add(city);
        }
        mList = newList;
    }

    public void filter(List<City> allData, String str) {
        // Null or empty allData leaves the rows unchanged and skips the refresh. The result holds
        // only what allData contains, with no new group entries, and empty text restores allData
        // as it is.
        if (allData != null && allData.size() > 0) {
            if (!TextUtils.isEmpty(str)) {
                List<City> tmpList = new ArrayList<City>();
                // Pinyin input matches the start of getPy ignoring case; other input matches the
                // start of the name exactly.
                if (StringUtils.isPinyin(str)) { // 拼音
                    for (City ag : allData) {
                        if (ag.getPy().toLowerCase()
                                .startsWith(str.toLowerCase())) {
                            tmpList.add(ag);
                        }
                    }
                } else { // 中文
                    for (City ag : allData) {
                        if (ag.getName().startsWith(str)) {
                            tmpList.add(ag);
                        }
                    }
                }
                this.mList.clear();
                this.mList.addAll(tmpList);
            } else {
                this.mList.clear();
                this.mList.addAll(allData);
            }
            notifyDataSetChanged();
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
     * When flag is true the position is shifted back by one, for example to skip a single header
     * view placed above the list. Position 0 then becomes -1, for which null is returned.
     */
    public Object getItem(int position, boolean flag) {
        if (flag)
            --position;
        return position >= 0 && position < mList.size() ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ViewHolder holder;
        if (v == null) {
            holder = new ViewHolder();
            v = mInflater.inflate(R.layout.city_list_item, null);
            holder.cityName = (TextView) v.findViewById(R.id.city_name);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        City city = mList.get(position);
        holder.cityName.setText(city.getName());
        // Both branches set the color because rows are recycled: id -1 rows get gray, all others
        // text_gray.
        if (city.getId() == -1)
            holder.cityName.setTextColor(mContext.getResources().getColor(
                    R.color.gray));
        else
            holder.cityName.setTextColor(mContext.getResources().getColor(
                    R.color.text_gray));

        return v;
    }

    private class ViewHolder {
        TextView cityName = null;
    }

    /*
     * 获取指定字母第一次出现处的listview位置
     */
    public int indexOf(String str) {
        if (mList == null || mList.size() == 0) {
            return -1;
        }

        // Returns the first row whose initial equals str ignoring case, or -1 when no row matches.
        for (int i = 0; i < mList.size(); i++) {
            String name = ((City) mList.get(i)).getInitial();
            if (name.equalsIgnoreCase(str))
                return i;
        }
        return -1;
    }
}
