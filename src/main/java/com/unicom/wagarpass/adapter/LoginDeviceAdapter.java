/*
 * Lists login devices, where each entry is either a header row ("当前设备" or "我的设备") or a device row
 * showing model, last login time and, for devices other than the current one, a delete icon. The
 * adapter is itself the click listener for that icon: getView stores the row position in the
 * icon's tag, and onClick passes that position and the view to the registered
 * ListInnerButtonListener, which can then call removeItem.
 */
package com.unicom.wagarpass.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.unicom.wagarpass.R;
import com.unicom.wagarpass.data.DeviceItem;
import com.unicom.wagarpass.listener.ListInnerButtonListener;

import java.util.List;

public class LoginDeviceAdapter extends BaseAdapter implements View.OnClickListener  {
	
	private Context context;
	/**
	 * Held by reference, so removeItem also removes the entry from the list the caller passed in.
	 */
	private List<DeviceItem> items;
	private ListInnerButtonListener mInnerButtonListener = null;
	
	public LoginDeviceAdapter(Context context, List<DeviceItem> items) {
		this.context = context;
		this.items = items;
	}
	
	public ListInnerButtonListener getListener(){
		return mInnerButtonListener;
	}
	
	public void setInnerButtonListener(ListInnerButtonListener l) {
		mInnerButtonListener = l;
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
		return position;
	}
	
	/**
	 * Positions at or beyond the size are ignored; a removal is followed by a refresh of the list.
	 */
	public void removeItem(int pos) {
		if (pos < items.size()) {
			items.remove(pos);
			this.notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_login_device, null);
			holder.loginType = (LinearLayout) convertView.findViewById(R.id.login_device_type);
			holder.title = (TextView) convertView.findViewById(R.id.login_device_title);
			holder.tip = (TextView) convertView.findViewById(R.id.login_device_tip);
			
			holder.loginItem = (LinearLayout) convertView.findViewById(R.id.login_device_item);
			holder.iconView = (ImageView) convertView.findViewById(R.id.device_icon);
			holder.modelView = (TextView) convertView.findViewById(R.id.device_model);
			holder.useTimeView = (TextView) convertView.findViewById(R.id.device_use_time);
			holder.delBtnView = (ImageView) convertView.findViewById(R.id.device_action);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		
		DeviceItem item = items.get(position);
		// Header rows hide the device block; the history tip text stays visible only under the
		// "我的设备" header.
		if(!item.isDeviceItem()) {
			holder.loginType.setVisibility(View.VISIBLE);
			holder.loginItem.setVisibility(View.GONE);
			holder.tip.setText(R.string.device_history_info);
			if (item.isCurrentDevice()) {
				holder.title.setText("当前设备");
				holder.tip.setVisibility(View.GONE);
			} else {
				holder.title.setText("我的设备");
			}
		} else{
			
			holder.loginType.setVisibility(View.GONE);
			holder.loginItem.setVisibility(View.VISIBLE);
			
			// Tag and listener are set on each bind, so a recycled view carries its current
			// position; the current device gets no delete button.
			if (!item.isCurrentDevice()) {
				holder.delBtnView.setOnClickListener(this);
				holder.delBtnView.setTag(position);
				holder.delBtnView.setVisibility(View.VISIBLE);
			} else {
				holder.delBtnView.setVisibility(View.GONE);
			}
			// Every device row uses the same drawable whatever its model.
			holder.iconView.setBackgroundResource(R.drawable.iphone);
			holder.modelView.setText(item.getModel());
			holder.useTimeView.setText("最后登录时间："+item.getUseTime());
		}
		return convertView;
	}
	
	private class ViewHolder {
		
		private LinearLayout loginType;
		private TextView title;
		private TextView tip;
		
		private LinearLayout loginItem;
		private ImageView iconView = null;
		private TextView modelView = null;
		private TextView useTimeView = null;
		private ImageView delBtnView = null;
	}

	@Override
	public void onClick(View v) {
		
		// The tag is the Integer position stored on the delete icon in getView.
		int pos = (Integer) v.getTag();
		if (mInnerButtonListener != null) {
			mInnerButtonListener.onItemClick(pos, v);
		}
		
	}

}
