/*
 * Adapts a list of maps into grid cells for the share dialog, each cell showing a platform icon
 * and name. The grid calls getView for each visible position, and a cell is inflated only once and
 * then reused with its child views cached in a tag holder.
 */
package com.unicom.wagarpass.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.unicom.wagarpass.R;

import java.util.HashMap;
import java.util.List;

/**
 * Grid cells of the share dialog: each map holds a platform's "icon" (drawable id) and "name".
 */
public class ShareAdapter extends BaseAdapter {

	private Context context;
	private List<HashMap<String, Object>> items;

	public ShareAdapter(Context context, List<HashMap<String, Object>> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they stay stable only while the list is not reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no recycled cell exists yet, so the layout is inflated and its
		// two child views are looked up once and stored as the view's tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.share_adapter_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.im_icon);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, Object> item = items.get(position);
		// The "icon" value must be an Integer resource id and "name" a String, or these casts
		// throw.
		holder.icon.setImageResource((Integer) item.get("icon"));
		holder.name.setText((String) item.get("name"));
		return convertView;
	}

	private class ViewHolder {
		ImageView icon;
		TextView name;
	}
}
