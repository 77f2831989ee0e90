/*
 * Feeds a grid of function entries from the home_page_service_item layout, showing each entry's
 * icon and name and a vertical divider after every cell but the last. The home-page flag decides
 * which icon URL is loaded, the home icon URL or the regular one. Entries whose isHasMore() is
 * true get the local service_more drawable instead. setData replaces the items wholesale without
 * trimming.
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
import com.unicom.wagarpass.data.FunctionsItem;
import com.unicom.wagarpass.listener.CustomImageLoadingListener;
import com.unicom.wagarpass.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class TabHomeFunctionGridViewAdapter extends BaseAdapter {

	private ImageLoadingListener mLoadListener = new CustomImageLoadingListener();
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	private DisplayImageOptions mDisplayOption = null;

	private List<FunctionsItem> mList = new ArrayList<FunctionsItem>();
	private LayoutInflater mInflater = null;
	private Context mActivity = null;

	private boolean isHomePageGrid = false ;
	
	/**
	 * Vertical margins converted in init() from 8 dp and 30 dp to pixels for the two grid kinds.
	 */
	private int mHomeGridItemMargin = 0 ;
	private int mServiceGridItemMargin = 0 ;

	/**
	 * Caches a cell's child views, the divider included, in the view's tag for reuse.
	 */
	class ViewHolder {
		TextView text = null;
		ImageView icon = null;
		LinearLayout layout = null;
		View line = null;
	}


	public TabHomeFunctionGridViewAdapter(Context context ,boolean isHomePageGrid) {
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
	 * A null or empty list keeps the previous items; otherwise the items are copied in as given,
	 * with no notification to the grid.
	 */
	public void setData(List<FunctionsItem> list) {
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
			convertView = mInflater.inflate(R.layout.home_page_service_item,
					null);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.service_item_icon_view);
			holder.text = (TextView) convertView
					.findViewById(R.id.service_item_title);
			holder.layout = (LinearLayout) convertView
					.findViewById(R.id.service_item_layout);
			holder.line = convertView.findViewById(R.id.divider_line_vertical);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		FunctionsItem item = mList.get(position);

		if ( position < mList.size()) {
			FunctionsItem functionItem = mList.get(position);
			// Flagged entries skip the network load and show the bundled drawable.
			if (functionItem.isHasMore()) {
				holder.icon.setImageResource(R.drawable.service_more);
			} else {
				// Home grids load getAppHomeIconUrl(), other grids getAppIconUrl().
				if(isHomePageGrid()){
					mImageLoader.displayImage(functionItem.getAppHomeIconUrl(), holder.icon, mDisplayOption,
							mLoadListener);
				}else{
					mImageLoader.displayImage(functionItem.getAppIconUrl(), holder.icon, mDisplayOption,
							mLoadListener);
				}
			}
			holder.text.setText(functionItem.getAppName());
		}
		
		// the last item has no divider line
		if(position==mList.size()-1){
			// With 4 items only position 3 hides its divider.
			holder.line.setVisibility(View.GONE);
		}else{
			// Set explicitly because a reused cell may have been the last one, with its divider
			// hidden.
			holder.line.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}
}
