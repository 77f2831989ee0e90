/*
 * Feeds a list with rows of three kinds, chosen per position by DiscoveryData.getType: a paged
 * strip of advertisement items, a block of five discovery items, and a single banner. getView
 * dispatches on that type to one of three create-and-bind methods. Each of these inflates its
 * layout and caches the views in a holder the first time, then rebinds data on every call. Bound
 * rows store their item or URL as view tags, and one shared click listener reads those tags to
 * open a goods list or a web page. Data arrives through setData or addData, and callers must
 * refresh the list themselves afterwards.
 */
package com.unicom.wagarpass.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.unicom.wagarpass.R;
import com.unicom.wagarpass.activity.GoodsListActivity;
import com.unicom.wagarpass.activity.WebViewActivity;
import com.unicom.wagarpass.data.DiscoveryData;
import com.unicom.wagarpass.listener.CustomImageLoadingListener;
import com.unicom.wagarpass.utils.DisplayUtils;
import com.unicom.wagarpass.utils.Logger;
import com.unicom.wagarpass.widget.NoInterceptViewPager;
import com.unicom.wagarpass.widget.ScrollIndicatorView;

import java.util.List;

public class DiscoveryAdapter extends BaseAdapter {

	/**
	 * Row type codes. They must match the values DiscoveryData.getType returns and stay within
	 * 0..2, since getViewTypeCount reports three types.
	 */
	private static final int ADV_SCROLL = 0;
	private static final int DISCOVERY_FIVE_GROUP = 1;
	private static final int DISCOVERY_SINGLE_BANNER = 2;
	
	/**
	 * One listener instance serves every clickable cell, the banner and the pager adapter; it
	 * decides what to open from the clicked view's tags.
	 */
	private ListItemComponentClickListener mComponentListener = new ListItemComponentClickListener();
	private ImageLoadingListener mLoadListener = new CustomImageLoadingListener();

	private ImageLoader mImageLoader = ImageLoader.getInstance();
	/**
	 * Built once in init and reused for every image load: one placeholder for loading, empty URI
	 * and failure, with memory and disk caching.
	 */
	private DisplayImageOptions mDisplayOption = null;

	/**
	 * Holds every row's data. It is null until setData or addData supplies some, and while null
	 * getCount reports zero rows.
	 */
	private DiscoveryData mDiscoveryData = null;
	
	private LayoutInflater mInflater = null;
	private Context mContext = null;

	public DiscoveryAdapter(Context context) {
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);

		mDisplayOption = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_loading)
				.showImageForEmptyUri(R.drawable.default_loading)
				.showImageOnFail(R.drawable.default_loading).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer()).build();
	}

	/**
	 * Replaces the data outright, null included. It does not call notifyDataSetChanged, so the
	 * caller must refresh the list.
	 */
	public void setData(DiscoveryData data) {
		mDiscoveryData = data;
	}
	
	/**
	 * Merges a further page of data. Input with no rows is ignored, and the first non-empty input
	 * is kept as the object itself. Later inputs have their advertisement and discovery items
	 * appended to it. The list is not refreshed here.
	 */
	public void addData(DiscoveryData data) {
		if (data.getDataSize() > 0) {
			if (mDiscoveryData == null) {
				mDiscoveryData = data;
			}
			else {
				mDiscoveryData.addAdvItems(data.getAdvItemsList());
				mDiscoveryData.addDisItems(data.getDiscoveryItemsList());
			}
		}
	}

	@Override
	public int getCount() {
		return (mDiscoveryData == null) ? 0 : mDiscoveryData.getDataSize();
	}

	@Override
	public Object getItem(int position) {
		return mDiscoveryData.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	/**
	 * Makes the list recycle only views of the same kind, so each create-and-bind method can cast
	 * a recycled view's tag to its own holder type.
	 */
	@Override
	public int getItemViewType(int position) {
		return mDiscoveryData.getType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A type other than the three known codes matches no branch and returns the passed
		// convertView unchanged, which is null for a fresh row; the log line below records such
		// cases.
		int type = mDiscoveryData.getType(position);
		Logger.d(this, "getView type: " + type);
		if (type == ADV_SCROLL) {
			convertView = createAndResumeScrollView(position, convertView, parent);
		}
		else if (type == DISCOVERY_FIVE_GROUP) {
			convertView = createAndResumeFiveGroupView(position, convertView, parent);
		}
		else if (type == DISCOVERY_SINGLE_BANNER) {
			convertView = createAndResumeSingleBannerView(position, convertView, parent);
		}
		if (convertView == null) {
			Logger.d(this, "return convertView null! position: " + position + " size: " + mDiscoveryData.getDataSize() + " type: " + mDiscoveryData.getType(position));
		}
		return convertView;
	}

	/**
	 * Builds or reuses a row hosting a view pager over advertisement items. On first creation it
	 * sizes the pager area, wires a pager adapter that also drives the indicator on page changes,
	 * and gives that adapter the shared click listener. Every call then hands the position's item
	 * list to the adapter and refreshes it. mContext must be an Activity, since it is cast for the
	 * screen-size lookup.
	 */
	private View createAndResumeScrollView(int position, View convertView, ViewGroup parent) {
		ScrollViewHolder holder = null;
		if (convertView == null) {
			holder = new ScrollViewHolder();
			convertView = mInflater.inflate(R.layout.list_discovery_scroll_item, null);

			holder.viewPager = (NoInterceptViewPager) convertView.findViewById(R.id.scroll_view);
			holder.indicator = (ScrollIndicatorView) convertView.findViewById(R.id.scroll_view_indicator);
			holder.viewPagerLayout = (RelativeLayout) convertView.findViewById(R.id.scroll_view_layout);
			
			int[] whPair = DisplayUtils.getScreenSize((Activity) mContext);
			// The first element of the size pair is used as the width, and the height is width /
			// 2.5; a 1080-pixel-wide screen gives 432. A non-positive height leaves the layout's
			// own size in place.
			int scrollViewHeight = (int) (whPair[0] / 2.5);
			if (scrollViewHeight > 0) {
				ViewGroup.LayoutParams params = holder.viewPagerLayout.getLayoutParams();
				params.height = scrollViewHeight;
				params.width = whPair[0];
				holder.viewPagerLayout.setLayoutParams(params);
			}
			
			NoInterceptViewPagerAdapter scrollAdapter = new NoInterceptViewPagerAdapter(mContext);
			scrollAdapter.setOnPagerClickListener(mComponentListener);
			holder.viewPager.setAdapter(scrollAdapter);
			holder.viewPager.setCurrentItem(0);
			scrollAdapter.setIndicatorView(holder.indicator);
			holder.viewPager.setOnPageChangeListener(scrollAdapter);
			convertView.setTag(holder);
		} 
		else {
			holder = (ScrollViewHolder) convertView.getTag();
		}
		// For this row type getItem returns a list of AdvItem, so the unchecked cast relies on
		// getType and getItem agreeing for the position.
		List<DiscoveryData.AdvItem> items = (List<DiscoveryData.AdvItem>) mDiscoveryData.getItem(position);
		NoInterceptViewPagerAdapter adapter = (NoInterceptViewPagerAdapter) holder.viewPager.getAdapter();
		adapter.setData(items);
		adapter.notifyDataSetChanged();
		return convertView;
	}
	
	/**
	 * Builds or reuses a row of two templates: a two-column template2 and a three-column
	 * template3. Each cell has an image, a title and a subtitle, and its layout carries the shared
	 * click listener.
	 */
	private View createAndResumeFiveGroupView(int position, View convertView, ViewGroup parent) {
		FiveGroupViewHolder holder = null;
		if (convertView == null) {
			holder = new FiveGroupViewHolder();
			convertView = mInflater.inflate(R.layout.list_discovery_five_group_item, null);

			holder.template2 = (LinearLayout) convertView.findViewById(R.id.discovery_template2);
			holder.template2LeftLayout = (RelativeLayout) convertView.findViewById(R.id.discovery_template2_left_layout);
			holder.template2RightLayout = (RelativeLayout) convertView.findViewById(R.id.discovery_template2_right_layout);
			holder.template2LeftTitle = (TextView) convertView.findViewById(R.id.discovery_template2_left_title);
			holder.template2LeftDesc = (TextView) convertView.findViewById(R.id.discovery_template2_left_desc);
			holder.template2LeftImg = (ImageView) convertView.findViewById(R.id.discovery_template2_left_img);
			holder.template2RightTitle = (TextView) convertView.findViewById(R.id.discovery_template2_right_title);
			holder.template2RightDesc = (TextView) convertView.findViewById(R.id.discovery_template2_right_desc);
			holder.template2RightImg = (ImageView) convertView.findViewById(R.id.discovery_template2_right_img);
			
			holder.template2LeftLayout.setOnClickListener(mComponentListener);
			holder.template2RightLayout.setOnClickListener(mComponentListener);

			holder.template3 = (LinearLayout) convertView.findViewById(R.id.discovery_template3);
			holder.template3LeftLayout = (LinearLayout) convertView.findViewById(R.id.discovery_template3_left_layout);
			holder.template3MidLayout = (LinearLayout) convertView.findViewById(R.id.discovery_template3_mid_layout);
			holder.template3RightLayout = (LinearLayout) convertView.findViewById(R.id.discovery_template3_right_layout);
			holder.template3LeftTitle = (TextView) convertView.findViewById(R.id.discovery_template3_left_title);
			holder.template3LeftDesc = (TextView) convertView.findViewById(R.id.discovery_template3_left_desc);
			holder.template3LeftImg = (ImageView) convertView.findViewById(R.id.discovery_template3_left_img);
			holder.template3MidTitle = (TextView) convertView.findViewById(R.id.discovery_template3_mid_title);
			holder.template3MidDesc = (TextView) convertView.findViewById(R.id.discovery_template3_mid_desc);
			holder.template3MidImg = (ImageView) convertView.findViewById(R.id.discovery_template3_mid_img);
			holder.template3RightTitle = (TextView) convertView.findViewById(R.id.discovery_template3_right_title);
			holder.template3RightDesc = (TextView) convertView.findViewById(R.id.discovery_template3_right_desc);
			holder.template3RightImg = (ImageView) convertView.findViewById(R.id.discovery_template3_right_img);
			
			holder.template3LeftLayout.setOnClickListener(mComponentListener);
			holder.template3MidLayout.setOnClickListener(mComponentListener);
			holder.template3RightLayout.setOnClickListener(mComponentListener);
			
			convertView.setTag(holder);
		} 
		else {
			holder = (FiveGroupViewHolder) convertView.getTag();
		}
		
		// Items 0 and 1 fill the two template2 cells, and items 2 to 4 fill the three template3
		// cells. Each cell's layout gets its item under the dis_item tag for the click listener.
		// With fewer than five items none of the views are touched, and items after the fifth are
		// not shown.
		List<DiscoveryData.DiscoveryItem> item = (List<DiscoveryData.DiscoveryItem>) mDiscoveryData.getItem(position);
		if (item.size() >= 5) {
			mImageLoader.displayImage(item.get(0).getImg(), holder.template2LeftImg, mDisplayOption, mLoadListener);
			holder.template2LeftTitle.setText(item.get(0).getMainTitle());
			holder.template2LeftDesc.setText(item.get(0).getSubTitle());
			holder.template2LeftLayout.setTag(R.id.dis_item, item.get(0));
			
			mImageLoader.displayImage(item.get(1).getImg(), holder.template2RightImg, mDisplayOption, mLoadListener);
			holder.template2RightTitle.setText(item.get(1).getMainTitle());
			holder.template2RightDesc.setText(item.get(1).getSubTitle());
			holder.template2RightLayout.setTag(R.id.dis_item, item.get(1));
			
			mImageLoader.displayImage(item.get(2).getImg(), holder.template3LeftImg, mDisplayOption, mLoadListener);
			holder.template3LeftTitle.setText(item.get(2).getMainTitle());
			holder.template3LeftDesc.setText(item.get(2).getSubTitle());
			holder.template3LeftLayout.setTag(R.id.dis_item, item.get(2));
			
			mImageLoader.displayImage(item.get(3).getImg(), holder.template3MidImg, mDisplayOption, mLoadListener);
			holder.template3MidTitle.setText(item.get(3).getMainTitle());
			holder.template3MidDesc.setText(item.get(3).getSubTitle());
			holder.template3MidLayout.setTag(R.id.dis_item, item.get(3));
			
			mImageLoader.displayImage(item.get(4).getImg(), holder.template3RightImg, mDisplayOption, mLoadListener);
			holder.template3RightTitle.setText(item.get(4).getMainTitle());
			holder.template3RightDesc.setText(item.get(4).getSubTitle());
			holder.template3RightLayout.setTag(R.id.dis_item, item.get(4));
		}
		return convertView;
	}
	
	/**
	 * Builds or reuses a row showing one banner image. Only the first AdvItem of the position's
	 * list is used: its image is loaded into the banner and its URL is stored on the banner layout
	 * under the adv_url tag. An empty list leaves the views untouched.
	 */
	private View createAndResumeSingleBannerView(int position, View convertView, ViewGroup parent) {
		SingleBannerViewHolder holder = null;
		if (convertView == null) {
			holder = new SingleBannerViewHolder();
			convertView = mInflater.inflate(R.layout.list_discovery_single_banner_item, null);

			holder.template4 = (LinearLayout) convertView.findViewById(R.id.discovery_template4);
			holder.template4Img = (ImageView) convertView.findViewById(R.id.discovery_template4_img);
			
			holder.template4.setOnClickListener(mComponentListener);
			
			convertView.setTag(holder);
		} 
		else {
			holder = (SingleBannerViewHolder) convertView.getTag();
		}
		List<DiscoveryData.AdvItem> item = (List<DiscoveryData.AdvItem>) mDiscoveryData.getItem(position);
		if (item.size() >= 1) {
			mImageLoader.displayImage(item.get(0).getImg(), holder.template4Img, mDisplayOption, mLoadListener);
			holder.template4.setTag(R.id.adv_url, item.get(0).getUrl());
		}
		return convertView;
	}
	
	private class ScrollViewHolder {
		NoInterceptViewPager viewPager = null;
		ScrollIndicatorView indicator = null;
		RelativeLayout viewPagerLayout = null;
	}
	
	private class FiveGroupViewHolder {
		LinearLayout template2 = null;
		RelativeLayout template2LeftLayout = null;
		RelativeLayout template2RightLayout = null;
		ImageView template2LeftImg = null;
		TextView template2LeftTitle = null;
		TextView template2LeftDesc = null;
		ImageView template2RightImg = null;
		TextView template2RightTitle = null;
		TextView template2RightDesc = null;
		
		LinearLayout template3 = null;
		LinearLayout template3LeftLayout = null;
		LinearLayout template3MidLayout = null;
		LinearLayout template3RightLayout = null;
		ImageView template3LeftImg = null;
		TextView template3LeftTitle = null;
		TextView template3LeftDesc = null;
		ImageView template3MidImg = null;
		TextView template3MidTitle = null;
		TextView template3MidDesc = null;
		ImageView template3RightImg = null;
		TextView template3RightTitle = null;
		TextView template3RightDesc = null;
	}
	
	private class SingleBannerViewHolder {
		LinearLayout template4 = null;
		ImageView template4Img = null;
	}
	
	/**
	 * Routes clicks by tag. A view carrying a DiscoveryItem under dis_item opens GoodsListActivity
	 * with the whole item when its type is 1, or WebViewActivity with its URL when its type is 2
	 * and the URL is non-empty. Any other type does nothing. A view without that tag is treated as
	 * a banner and opens WebViewActivity with its adv_url tag.
	 */
	private class ListItemComponentClickListener implements android.view.View.OnClickListener{

		@Override
		public void onClick(View v) {
			Object disItem = v.getTag(R.id.dis_item);
			if (disItem != null) {
				DiscoveryData.DiscoveryItem item = (DiscoveryData.DiscoveryItem) disItem;
				if (item.getType() == 1) {
					Intent i = new Intent(mContext, GoodsListActivity.class);
					i.putExtra("intent_extra_discovery_goods_list", item);
					mContext.startActivity(i);
				}
				else if (item.getType() == 2 && !TextUtils.isEmpty(item.getUrl())) {
					Intent i = new Intent(mContext, WebViewActivity.class);
					i.putExtra("intent_extra_discovery_item", item.getUrl());
					mContext.startActivity(i);
				}
			}
			else {
				// A view that carries neither tag reaches here with a null URL, which
				// TextUtils.isEmpty rejects, so nothing opens.
				String url = (String) v.getTag(R.id.adv_url);
				Logger.d(mContext, "url: " + url);
				if (!TextUtils.isEmpty(url)) {
					Intent i = new Intent(mContext, WebViewActivity.class);
					i.putExtra("intent_extra_discovery_item", url);
					mContext.startActivity(i);
				}
			}
		}
	}
}
