/*
 * Turns a list of ActivityItem objects into list rows, each with a banner image loaded through
 * Universal Image Loader, a state flag, time text and an attendee count. setData replaces the rows
 * and addData appends to them. getView inflates or reuses a row, caches its child views in a
 * ViewHolder tag, and passes it to resumeView, which fills it for the position. The title bar with
 * prices appears only after setInActivityPage(true), and the coupon-number view is used only when
 * the context's toString contains "CouponListActivity".
 */
package com.unicom.wopluslife.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.unicom.wopluslife.R;
import com.unicom.wopluslife.data.ActivityItem;
import com.unicom.wopluslife.listener.CustomImageLoadingListener;
import com.unicom.wopluslife.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 优惠活动列表的适配器
 * 
 */
public class ActivityAdapter extends BaseAdapter {
	
	/** 页面布局的加载器 */
	private LayoutInflater mInflater = null;
	
	/** 优惠活动信息的列表 */
	private List<ActivityItem> mActivitiesList = null;
	
	/**
	 * Shared by every row: each displayImage call gets the same listener and options, and the
	 * loader is the process-wide ImageLoader singleton.
	 */
	private ImageLoadingListener mLoadListener;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mDisplayOption;
	private Context mContext = null;
	private boolean isInActivityPage = false;

	/** 活动展示的时间 */
	private long timestamp = 0;
	
	/**
	 * 功能描述：构造函数
	 */
	public ActivityAdapter(Context context) {
		mLoadListener = new CustomImageLoadingListener();
		mImageLoader = ImageLoader.getInstance();
		mDisplayOption = null;
		mActivitiesList= new ArrayList<ActivityItem>();
		mInflater = null;
		this.mContext = context;
		
		mInflater = LayoutInflater.from(context);
		// The loading_default drawable shows while loading, for an empty URI and on failure;
		// bitmaps are stretched to the view's exact size and decoded as RGB_565.
		mDisplayOption = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.loading_default)
		.showImageForEmptyUri(R.drawable.loading_default)
		.showImageOnFail(R.drawable.loading_default)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.considerExifParams(true)
		.displayer(new SimpleBitmapDisplayer())
		.build();
	}
	
	/**
	 * 功能描述：活动列表适配器设置数据
	 * @param data 优惠活动信息的列表
	 */
	public void setData(List<ActivityItem> data, long _timestamp) {
		timestamp = _timestamp;
		// The elements are copied into the adapter's own list, so later changes to the caller's
		// list do not alter the rows; data must be non-null because addAll receives it.
		if (mActivitiesList != null) {
			mActivitiesList.clear();
			mActivitiesList.addAll(data);
		} else {
			mActivitiesList = new ArrayList<ActivityItem>();
			mActivitiesList.addAll(data);
		}
	}
	
	public void addData(List<ActivityItem> data) {
		// Null or empty input is ignored; otherwise the items go after the current rows.
		if (null != data && data.size() > 0) {
			mActivitiesList.addAll(data);
		}
	}
	
	/**
	 * @功能描述：return true表示在活动首页，false表示在较所首页。默认为该值为false。
	 */
	public boolean isInActivityPage() {
		return isInActivityPage;
	}
	
	/**
	 * @功能描述：设置该值为true，表示在活动首页，false表示在较所首页。
	 */
	public void setInActivityPage(boolean isInActivityPage) {
		this.isInActivityPage = isInActivityPage;
	}
	
	@Override
	public int getCount() {
		return mActivitiesList.size();
	}
	
	@Override
	public Object getItem(int position) {
		Object item = null;
		// A position at or past the end yields null instead of throwing.
		if (mActivitiesList.size() > position) {
			item = mActivitiesList.get(position);
		}
		return item;
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		if (null == convertView ) {
			holder = new ViewHolder();
			
			// Inflated with a null parent, so the root layout params from the XML are not applied.
			convertView = mInflater.inflate(R.layout.list_activity_item, null);
			holder.image = (ImageView)convertView.findViewById(R.id.ac_item_image_view);
			
			holder.ongoView = (ImageView)convertView.findViewById(R.id.ac_item_ongo_view);
			holder.endTimeView = (TextView)convertView.findViewById(R.id.ac_item_end_time_text);
			holder.attendView = (TextView)convertView.findViewById(R.id.ac_item_attend_text);
			
			holder.titleBar = (RelativeLayout)convertView.findViewById(R.id.ac_item_title_bar);
			holder.titleView = (TextView)convertView.findViewById(R.id.ac_item_title_view);
			holder.priceView = (TextView)convertView.findViewById(R.id.ac_item_price_view);
			holder.oldPriceView = (TextView)convertView.findViewById(R.id.ac_item_old_price_view);
			holder.cardInfo = (RelativeLayout) convertView.findViewById(R.id.rl_quanma);
			// actNo is looked up only when this context test matches, and resumeView repeats the
			// same test before writing to actNo; the two checks must stay in step, or actNo would
			// be null when it is written.
			if (mContext.toString().contains("CouponListActivity")){
				holder.actNo = (TextView) convertView.findViewById(R.id.iv_youhuiquan_text);
			}else{
				holder.cardInfo.setVisibility(View.GONE);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		resumeView(position,holder,parent);
		
		return convertView;
	}
	
	private void resumeView(int pos,ViewHolder holder,ViewGroup parent) {
		ActivityItem item = mActivitiesList.get(pos);
		
		// On the activity page the title bar shows title and price. The old price is hidden when
		// empty and otherwise shown with strike-through.
		if (isInActivityPage()) {
			holder.titleView.setText(item.getTitle());
			holder.priceView.setText(item.getValuation());
			if (TextUtils.isEmpty(item.getOldValuation())) {
				holder.oldPriceView.setVisibility(View.GONE);
			} else {
				holder.oldPriceView.setVisibility(View.VISIBLE);
				holder.oldPriceView.setText(item.getOldValuation());
				holder.oldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			}
			holder.titleBar.setVisibility(View.VISIBLE);
		} else {
			holder.titleBar.setVisibility(View.GONE);
		}
		
		// Attendee text is the join number followed by the attend_num_suffix string.
		holder.attendView.setText(item.getJoinNum()
				+ mContext.getResources().getString(R.string.attend_num_suffix));
		
		if (mContext.toString().contains("CouponListActivity")){
			holder.actNo.setText(item.getActNo());
		}
		
		// States -1, 0 and 1 choose the just-begun, ongoing and finished flag drawables, and each
		// also shows the item's time text.
		if (item.getState() == -1) {
			holder.ongoView.setBackgroundResource(R.drawable.activity_just_begin_flag);
			holder.endTimeView.setText(item.getTimeText());
		} else if (item.getState() == 0) {
			holder.ongoView.setBackgroundResource(R.drawable.activity_ongo_flag);
			holder.endTimeView.setText(item.getTimeText());
		} else if (item.getState() == 1) {
			holder.ongoView.setBackgroundResource(R.drawable.activity_finish_flag);
			holder.endTimeView.setText(item.getTimeText());
		}
		
		// The image spans the parent width minus 20 dp with a 2.5:1 ratio. For example, with a
		// 1080 px parent and 20 dp converting to 40 px, the width is 1040 and the height is
		// (int)(1040 / 2.5) = 416.
		int width = parent.getWidth() - DisplayUtils.dip2px(mContext, 20.0F);
		int height = (int) (width / 2.5);
		ViewGroup.LayoutParams params = holder.image.getLayoutParams();
		params.height = height;
		params.width = width;
		holder.image.setLayoutParams(params);
		
		mImageLoader.displayImage(item.getImg(), holder.image, mDisplayOption, mLoadListener);
	}
	
	/**
	 * Holds a row's child views. actNo stays null unless the context test in getView matched.
	 */
	private class ViewHolder {
		ImageView image = null;

		ImageView ongoView = null;
		
		TextView endTimeView = null;
		
		TextView attendView = null;
		
		RelativeLayout titleBar = null;
		
		TextView titleView = null;
		
		TextView priceView = null;
		
		TextView oldPriceView = null;
		
		TextView actNo = null;
		
		RelativeLayout cardInfo = null;
	}
}
