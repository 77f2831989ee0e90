/*
 * Feeds a grid with welfare items, each row inflated from a layout and showing a main title, a
 * subtitle and a remote image loaded by the shared ImageLoader. The flag passed to the constructor
 * decides once whether setData trims lists to their first two entries. getCount, getItem and
 * getView all read the list that setData fills, and rows are recycled through a ViewHolder kept in
 * each row's tag.
 */
package com.unicom.wagarpass.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.unicom.wagarpass.R;
import com.unicom.wagarpass.data.WalfareItem;
import com.unicom.wagarpass.listener.CustomImageLoadingListener;
import com.unicom.wagarpass.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页网格只显示前两项，其他页面显示全部
 * 
 */
public class TabHomeWalfareGridViewAdapter extends BaseAdapter {
	private ImageLoadingListener mLoadListener = new CustomImageLoadingListener();
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	private DisplayImageOptions mDisplayOption = null;
	/**
	 * Starts empty, so the grid shows nothing until setData receives a non-empty list.
	 */
	private List<WalfareItem> mList = new ArrayList<WalfareItem>();
	private LayoutInflater mInflater = null;
	private Context mActivity = null;
	private boolean isHomePageGrid = false;
	private int mHomeGridItemMargin = 0;
	private int mServiceGridItemMargin = 0;

	public TabHomeWalfareGridViewAdapter(Context activity,
			boolean isHomePageGrid) {
		this.isHomePageGrid = isHomePageGrid;
		mActivity = activity;
		init(activity);
	}

	private void init(Context activity) {
		mHomeGridItemMargin = DisplayUtils.dip2px(activity, 8);
		mServiceGridItemMargin = DisplayUtils.dip2px(activity, 30);
		mInflater = LayoutInflater.from(activity);
		// Images show the default loading drawable while loading, for an empty URL and on failure,
		// and are cached in memory and on disk.
		mDisplayOption = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_loading)
				.showImageForEmptyUri(R.drawable.default_loading)
				.showImageOnFail(R.drawable.default_loading).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer()).build();
	}

	/**
	 * 配置数据
	 * 
	 * @param list
	 *            如果是首页网格，只取前2项；否则直接取list
	 */
	public void setData(List<WalfareItem> list) {
		// A null or empty list returns early and leaves the items already shown in place. Nothing
		// here notifies observers, so the caller refreshes the grid with notifyDataSetChanged
		// afterwards.
		if (list != null && list.size() > 0) {
			List<WalfareItem> curList = list;
			if (isHomePageGrid) {
				// For the home grid a list of five keeps entries 0 and 1, while a one-item list is
				// kept whole because subList(0, 2) would exceed its size.
				if (list.size() > 1) {
					curList = list.subList(0, 2);
				}
			}
			mList.clear();
			mList.addAll(curList);
		}
	}

	public boolean isHomePageGrid() {
		return isHomePageGrid;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no row to reuse, so one is inflated and its child
		// views are looked up once and stored in the holder tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.tab_home_service_item,
					null);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.service_item_icon_view);
			holder.text = (TextView) convertView
					.findViewById(R.id.service_item_title);
			holder.text_content = (TextView) convertView
					.findViewById(R.id.service_item_content);
			holder.layout = (LinearLayout) convertView
					.findViewById(R.id.service_item_layout);
			holder.line = convertView
					.findViewById(R.id.divider_line_vertical);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (position < mList.size()) {
			WalfareItem item = mList.get(position);
			holder.text.setText(item.getMainTitle());
			holder.text_content.setText(item.getSubTitle());
			mImageLoader.displayImage(item.getImgUrl(), holder.icon,
					mDisplayOption, mLoadListener);
		}
		if (position == mList.size() - 1) { // 如果是最后一项，隐藏分割线
			holder.line.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		TextView text = null;
		TextView text_content = null;
		ImageView icon = null;
		LinearLayout layout = null;
		View line = null;
	}

}
