/*
 * Feeds a grid of life-service entries from the home_page_service_item layout, each cell showing
 * the entry's home icon URL and name. setData trims the list by mode: a home grid keeps at most
 * four entries, while any other grid keeps up to seven and appends a placeholder entry when there
 * were more. getView draws entries whose isHasMore() is true with the local service_more drawable.
 * It sizes every cell at bind time: home cells get 8 dp margins and icons one eighth of the grid
 * width, other cells 30 dp and one tenth.
 */
package com.unicom.wagarpass.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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

/**
 * 智慧生活service
 */
public class TabHomeLifeServiceGridViewAdapter extends BaseAdapter {

	private ImageLoadingListener mLoadListener = new CustomImageLoadingListener();
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	private DisplayImageOptions mDisplayOption = null;

	private List<LifeServiceItem> mList = new ArrayList<LifeServiceItem>();
	private LayoutInflater mInflater = null;
	private Context mActivity = null;

	private boolean isHomePageGrid = false ;
	
	/**
	 * Vertical cell margins in pixels, converted in init() from 8 dp and 30 dp.
	 */
	private int mHomeGridItemMargin = 0 ;
	private int mServiceGridItemMargin = 0 ;

	class ViewHolder {
		TextView text = null;
		ImageView icon = null;
		LinearLayout layout = null;
	}


	public TabHomeLifeServiceGridViewAdapter(Context context ,boolean isHomePageGrid) {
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
	 * A null or empty list keeps the current items, and the grid is not notified of the change.
	 */
	public void setData(List<LifeServiceItem> list) {
		if (list != null && list.size() > 0 ) {
			if(isHomePageGrid){
				// Home grids keep the first four entries: 6 items become 4, and exactly 4 pass
				// through whole because subList(0, 4) covers the full list.
				if(list.size() > 3){
					// subList is a view of the caller's list, but addAll below copies its elements
					// into mList, so the adapter keeps no link to it.
					list = list.subList(0, 4) ;
				}
			}else{
				// For example, 10 items become the first 7 plus the placeholder, 8 cells in all; 7
				// or fewer are taken as given with no placeholder.
				if(list.size() > 7){
					// The first 7 are copied into a new list, so the added "more" item stays out
					// of the caller's list.
					list = new ArrayList<LifeServiceItem>(list.subList(0, 7));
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
			convertView = mInflater.inflate(R.layout.home_page_service_item,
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

		// A position past the end leaves the reused cell's icon and name unchanged, though its
		// size is still set below.
		if ( position < mList.size()) {
			LifeServiceItem item = mList.get(position);
			if (item.isHasMore()) {
				holder.icon.setImageResource(R.drawable.service_more);
			} else {
				// Both modes load the home icon URL.
				if(isHomePageGrid()){
					mImageLoader.displayImage(item.getAppHomeIconUrl(), holder.icon, mDisplayOption,
							mLoadListener);
				}else{
					mImageLoader.displayImage(item.getAppHomeIconUrl(), holder.icon, mDisplayOption,
							mLoadListener);
				}
			}
			holder.text.setText(item.getAppName());
		}
		
		
		
		if(isHomePageGrid()){
			// Fresh parameters on each bind replace any left on the reused cell: full width,
			// wrapped height and 8 dp vertical margins.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					 LayoutParams.MATCH_PARENT,
					 LayoutParams.WRAP_CONTENT);
			 lp.setMargins(0, mHomeGridItemMargin, 0, mHomeGridItemMargin);
			 holder.layout.setLayoutParams(lp) ;

			 
			 // For example, a 640 px grid gives an 80 × 80 icon; the size is 0 until the grid has
			 // a width.
			 int gridIconWidth = parent.getWidth() /8 ;
			 LayoutParams iconParams = holder.icon.getLayoutParams() ;
			 iconParams.height = gridIconWidth ;
			 iconParams.width = gridIconWidth ;
			 holder.icon.setLayoutParams(iconParams) ;
		}else{
			// Same as above but with 30 dp vertical margins.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					 LayoutParams.MATCH_PARENT,
					 LayoutParams.WRAP_CONTENT);
			 lp.setMargins(0, mServiceGridItemMargin, 0, mServiceGridItemMargin);
			 holder.layout.setLayoutParams(lp) ;

			 
			 // One tenth here, so a 640 px grid gives a 64 × 64 icon.
			 int gridIconWidth = parent.getWidth() / 10;
			 LayoutParams iconParams = holder.icon.getLayoutParams() ;
			 iconParams.height = gridIconWidth;
			 iconParams.width = gridIconWidth;
			 holder.icon.setLayoutParams(iconParams) ;
		}
		return convertView;
	}
}
