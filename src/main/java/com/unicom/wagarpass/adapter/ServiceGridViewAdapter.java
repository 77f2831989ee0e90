/*
 * Feeds a grid of life-service entries from the service_grid_app_item layout, showing each entry's
 * icon, loaded from its URL, and its name. In home-page mode setData trims the list to seven
 * entries and appends a placeholder item. getView draws entries whose isHasMore() is true with the
 * local service_more drawable instead of loading a URL. Each instance builds its own loader
 * options, with one drawable for loading, empty URI and failure.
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
import com.unicom.wagarpass.data.LifeServiceItem;
import com.unicom.wagarpass.listener.CustomImageLoadingListener;
import com.unicom.wagarpass.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class ServiceGridViewAdapter extends BaseAdapter {

	private ImageLoadingListener mLoadListener = new CustomImageLoadingListener();
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	private DisplayImageOptions mDisplayOption = null;

	private List<LifeServiceItem> mList = new ArrayList<LifeServiceItem>();
	private LayoutInflater mInflater = null;
	private Context mActivity = null;

	private boolean isHomePageGrid = false ;// true - display button more
	
	/**
	 * Vertical item margins for the home and the full service grid, converted once in init() from
	 * 8 dp and 30 dp to pixels.
	 */
	private int mHomeGridItemMargin = 0 ;
	private int mServiceGridItemMargin = 0 ;

	/**
	 * Keeps a cell's looked-up child views in its tag so reused cells skip findViewById.
	 */
	class ViewHolder {
		TextView text = null;
		ImageView icon = null;
		LinearLayout layout = null;
	}


	public ServiceGridViewAdapter(Context context ,boolean isHomePageGrid) {
		super();
		this.isHomePageGrid = isHomePageGrid ;
		mActivity = context;
		init(context);
	}

	private void init(Context context) {
		mHomeGridItemMargin = DisplayUtils.dip2px(context, 8) ;
		mServiceGridItemMargin = DisplayUtils.dip2px(context, 30) ;
		mInflater = LayoutInflater.from(context);
		mDisplayOption = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_loading)
				.showImageForEmptyUri(R.drawable.default_loading)
				.showImageOnFail(R.drawable.default_loading).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer()).build();
	}

	/**
	 * A null or empty list leaves the current items in place, and the grid is not notified, so
	 * callers refresh it themselves.
	 */
	public void setData(List<LifeServiceItem> list) {
		if (list != null && list.size() > 0 ) {
			if(isHomePageGrid){
				// For example, 10 items become the first 7 plus the placeholder, 8 cells in all,
				// while 5 items become 6.
				if(list.size() > 7){
					// The first 7 are copied, so adding "more" leaves the caller's list untouched.
					list = new ArrayList<LifeServiceItem>(list.subList(0, 7));
					list.add(new LifeServiceItem(true, "", "", "更多", ""));
				}else{
					// "more" is added to a copy, so passing the same list again adds no second one.
					list = new ArrayList<LifeServiceItem>(list);
					list.add(new LifeServiceItem(true, "", "", "更多", ""));
				}
			}
			mList.clear();
			mList.addAll(list);
		}
	}
	
	public boolean isHomePageGrid(){
		return isHomePageGrid ;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions throw from ArrayList.get.
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every cell reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with no parent, so root layout parameters from the XML are not kept.
			convertView = mInflater.inflate(R.layout.service_grid_app_item,
					null);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.service_item_icon_view);
			holder.text = (TextView) convertView
					.findViewById(R.id.service_item_title);
			holder.layout = (LinearLayout) convertView
					.findViewById(R.id.service_item_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A position past the end leaves the reused cell showing whatever it last held.
		if ( position < mList.size()) {
			LifeServiceItem item = mList.get(position);
			// Entries flagged this way skip the loader; both grid kinds otherwise load the same
			// icon URL.
			if (item.isHasMore()) {
				holder.icon.setImageResource(R.drawable.service_more);
			} else {
				if(isHomePageGrid()){
					mImageLoader.displayImage(item.getAppIconUrl(), holder.icon, mDisplayOption,
							mLoadListener);
				}else{
					mImageLoader.displayImage(item.getAppIconUrl(), holder.icon, mDisplayOption,
							mLoadListener);
				}
			}
			holder.text.setText(item.getAppName());
		}
		return convertView;
	}
}
