/*
 * Feeds a grid of service entries from the tab_home_service_item layout, showing each entry's icon
 * and title and sizing every cell at bind time. The home-page flag picks both the icon URL and the
 * layout. Home cells get 8 dp vertical margins and icons one eighth of the grid's width; other
 * cells get 30 dp margins and icons one tenth. Entries whose isHasMore() is true show the local
 * service_more drawable instead of a loaded icon.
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
import com.unicom.wagarpass.data.ServiceItem;
import com.unicom.wagarpass.listener.CustomImageLoadingListener;
import com.unicom.wagarpass.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class TabHomeGridViewAdapter extends BaseAdapter {

	private ImageLoadingListener mLoadListener = new CustomImageLoadingListener();
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	private DisplayImageOptions mDisplayOption = null;

	private List<ServiceItem> mList = new ArrayList<ServiceItem>();
	private LayoutInflater mInflater = null;
	private Context mActivity = null;

	private boolean isHomePageGrid = false ;
	
	/**
	 * Vertical cell margins in pixels, converted in init() from 8 dp for the home grid and 30 dp
	 * for the other.
	 */
	private int mHomeGridItemMargin = 0 ;
	private int mServiceGridItemMargin = 0 ;

	class ViewHolder {
		TextView text = null;
		TextView text_content = null;
		ImageView icon = null;
		LinearLayout layout = null;
	}


	public TabHomeGridViewAdapter(Context context ,boolean isHomePageGrid) {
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
	 * A null or empty list keeps the current items; otherwise they are replaced as given, without
	 * notifying the grid.
	 */
	public void setData(List<ServiceItem> list) {
		if (list != null && list.size() > 0 ) {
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
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A position past the end leaves the reused cell's icon and title as they were, though its
		// size is still set below.
		if ( position < mList.size()) {
			ServiceItem item = mList.get(position);
			if (item.isHasMore()) {
				holder.icon.setImageResource(R.drawable.service_more);
			} else {
				// Home grids load getHomeIconUrl(), other grids getIconUrl().
				if(isHomePageGrid()){
					mImageLoader.displayImage(item.getHomeIconUrl(), holder.icon, mDisplayOption,
							mLoadListener);
				}else{
					mImageLoader.displayImage(item.getIconUrl(), holder.icon, mDisplayOption,
							mLoadListener);
				}
			}
			holder.text.setText(item.getTitle());
		}
		
		
		
		if(isHomePageGrid()){
			// New parameters on every bind replace any left on the reused cell; the cell fills the
			// width and wraps its height.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					 LayoutParams.MATCH_PARENT,
					 LayoutParams.WRAP_CONTENT);
			 lp.setMargins(0, mHomeGridItemMargin, 0, mHomeGridItemMargin);
			 holder.layout.setLayoutParams(lp) ;

			 
			 // The icon is a square one eighth of the grid's current width, so 720 px gives 90 ×
			 // 90; before the grid is laid out its width is 0, and so is the icon.
			 int gridIconWidth = parent.getWidth() /8 ;
			 // Only width and height are changed on the icon's existing parameters object.
			 LayoutParams iconParams = holder.icon.getLayoutParams() ;
			 iconParams.height = gridIconWidth ;
			 iconParams.width = gridIconWidth ;
			 holder.icon.setLayoutParams(iconParams) ;
		}else{
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					 LayoutParams.MATCH_PARENT,
					 LayoutParams.WRAP_CONTENT);
			 lp.setMargins(0, mServiceGridItemMargin, 0, mServiceGridItemMargin);
			 holder.layout.setLayoutParams(lp) ;

			 
			 // One tenth here, so a 720 px grid gives a 72 × 72 icon.
			 int gridIconWidth = parent.getWidth() / 10;
			 LayoutParams iconParams = holder.icon.getLayoutParams() ;
			 iconParams.height = gridIconWidth;
			 iconParams.width = gridIconWidth;
			 holder.icon.setLayoutParams(iconParams) ;
		}
		return convertView;
	}
}
