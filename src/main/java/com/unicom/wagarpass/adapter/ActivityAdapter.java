/*
 * Feeds a ListView with ActivityItem rows. setData replaces the adapter's own list and addData
 * appends to it; getView inflates or recycles a row, caches its child views in a ViewHolder, then
 * resumeView fills the row from the item at that position. Each row shows a join count, a state
 * flag with time text, an optional title bar, and a banner image loaded through the shared
 * ImageLoader with the options built in the constructor. Neither data method notifies the list, so
 * callers must call notifyDataSetChanged after them.
 */
package com.unicom.wagarpass.adapter;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.unicom.wagarpass.R;
import com.unicom.wagarpass.data.ActivityItem;
import com.unicom.wagarpass.listener.CustomImageLoadingListener;
import com.unicom.wagarpass.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class ActivityAdapter extends BaseAdapter {

	/**
	 * When true, resumeView shows the title bar with the item's main title; otherwise the bar is
	 * hidden.
	 */
	private boolean isInActivityPage = false;

	private ImageLoadingListener mLoadListener = new CustomImageLoadingListener();

	private ImageLoader mImageLoader = ImageLoader.getInstance();
	private DisplayImageOptions mDisplayOption = null;

	private List<ActivityItem> mActivitiesList = new ArrayList<ActivityItem>();
	private LayoutInflater mInflater = null;
	private Context mContext = null;

	private long timestamp = 0;

	public ActivityAdapter(Context context) {

		mContext = context;
		mInflater = LayoutInflater.from(context);
		// The same placeholder covers loading, an empty URI and failure; images are cached in
		// memory and on disk, stretched to the exact view size and decoded as RGB_565.
		mDisplayOption = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loading_default)
				.showImageForEmptyUri(R.drawable.loading_default).showImageOnFail(R.drawable.loading_default)
				.cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).displayer(new SimpleBitmapDisplayer())
				.build();
	}

	/**
	 * Clears the adapter's own list and copies the given items into it, so later changes to the
	 * caller's list do not show; timestamp is only stored here.
	 */
	public void setData(List<ActivityItem> list, long timestamp) {

		this.timestamp = timestamp;
		if (this.mActivitiesList != null) {
			this.mActivitiesList.clear();
			this.mActivitiesList.addAll(list);
		} else {
			this.mActivitiesList = new ArrayList<ActivityItem>();
			this.mActivitiesList.addAll(list);
		}
	}

	/**
	 * Appends to the current list; null or empty input is ignored.
	 */
	public void addData(List<ActivityItem> list) {
		if (list != null && list.size() > 0) {
			this.mActivitiesList.addAll(list);
		}
	}

	public boolean isInActivityPage() {
		return isInActivityPage;
	}

	public void setInActivityPage(boolean isInActivityPage) {
		this.isInActivityPage = isInActivityPage;
	}

	@Override
	public int getCount() {
		return this.mActivitiesList.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the end yield null instead of throwing.
		return this.mActivitiesList.size() > position ? this.mActivitiesList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		// A row is inflated only when no recycled view is offered; its child views are looked up
		// once and kept in the tag so reuse skips findViewById.
		if (convertView == null) {

			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.list_jingcaihuodong_item, null);
			holder.image = (ImageView) convertView.findViewById(R.id.ac_item_image_view);
			holder.ongoView = (ImageView) convertView.findViewById(R.id.ac_item_ongo_view);
			holder.endTimeView = (TextView) convertView.findViewById(R.id.ac_item_end_time_text);
			holder.attendView = (TextView) convertView.findViewById(R.id.ac_item_attend_text);
			holder.titleBar = (RelativeLayout) convertView.findViewById(R.id.ac_item_title_bar);
			holder.titleView = (TextView) convertView.findViewById(R.id.ac_item_title_view);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Binding runs for both new and recycled rows, so resumeView must set every view it
		// changes.
		this.resumeView(position, holder, parent);

		return convertView;
	}

	private void resumeView(int pos, ViewHolder holder, ViewGroup parent) {

		ActivityItem item = this.mActivitiesList.get(pos);

		if (this.isInActivityPage()) {
			holder.titleView.setText(item.getMainTitle());
			if (TextUtils.isEmpty(item.getOldValuation())) {

			}
			holder.titleBar.setVisibility(View.VISIBLE);
		} else {
			holder.titleBar.setVisibility(View.GONE);
		}

		holder.attendView.setText(item.getJoinNum()
				+ mContext.getResources().getString(R.string.attend_num_suffix));
		
		if(mContext.toString().contains("CouponListActivity")){
			holder.actNo.setText(item.getActivitySort());
		}
		
		// Only states -1, 0 and 1 pick a flag drawable and set the time text; any other state
		// leaves the flag and text from the row's previous binding.
		if (item.getState() == -1) { // 即将开始
			holder.ongoView.setBackgroundResource(R.drawable.activity_just_begin_flag);
			holder.endTimeView.setText(item.getTimeText());
		} else if (item.getState() == 0) {// 进行中
			holder.ongoView.setBackgroundResource(R.drawable.activity_ongo_flag);
			holder.endTimeView.setText(item.getTimeText());
		} else if (item.getState() == 1) {// 已结束
			holder.ongoView.setBackgroundResource(R.drawable.activity_finish_flag);
			holder.endTimeView.setText(item.getTimeText());
		}

		// The banner spans the parent's width less dip2px(20) and keeps a 2.5:1 ratio; e.g. a
		// 720-pixel parent with dip2px returning 40 gives width 680 and height (int)(680 / 2.5) =
		// 272.
		int width = parent.getWidth() - DisplayUtils.dip2px(mContext, 20);
		int height = (int) (width / 2.5);
		ViewGroup.LayoutParams params = holder.image.getLayoutParams();
		params.height = height;
		params.width = width;
		holder.image.setLayoutParams(params);

		// The placeholder from mDisplayOption shows until the image at item.getImg() is loaded
		// into the resized view.
		mImageLoader.displayImage(item.getImg(), holder.image, this.mDisplayOption, this.mLoadListener);

	}

	/**
	 * Caches one row's child views; it is stored as the row's tag.
	 */
	private class ViewHolder {
		ImageView image = null;
		ImageView ongoView = null;
		TextView endTimeView = null;
		TextView attendView = null;
		RelativeLayout titleBar = null;
		TextView titleView = null;
		TextView actNo = null;
	}
}
