/*
 * Lists CouponItem objects, each row with a circular image, title, organization, coupon number,
 * validity range and used flag. The constructor and setData both sort the incoming list with
 * CouponComparator and record mSepPos, the index of the first used coupon, before copying the list
 * into mList; getView shows a separator only on that row. setEdit shows or hides a checkbox column
 * and clears all checks when edit mode ends, while changeCheckBoxState toggles a single row. The
 * image loader, listener and display options are static, so the static display helper works
 * without an instance.
 */
package com.unicom.wopluslife.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.unicom.wopluslife.R;
import com.unicom.wopluslife.data.CouponComparator;
import com.unicom.wopluslife.data.CouponItem;
import com.unicom.wopluslife.listener.CustomImageLoadingListener;
import com.unicom.wopluslife.listener.ListInnerButtonListener;
import com.unicom.wopluslife.utils.DateUtils;
import com.unicom.wopluslife.utils.Logger;
import com.unicom.wopluslife.widget.AsyncCircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Description: 累计获得的优惠券适配器
 * 
 */
public class CouponAdapter extends BaseAdapter implements View.OnClickListener {

	/** 优惠券列表 */
	private List<CouponItem> mList = null;
	
	private LayoutInflater mInflater = null;
	/**
	 * These fields are static and shared by all instances. Each constructor call rebuilds
	 * mDisplayOption through init, so display uses the options built by the most recently created
	 * adapter.
	 */
	private static ImageLoadingListener mLoadListener = new CustomImageLoadingListener();
	private static ImageLoader mImageLoader = ImageLoader.getInstance();
	private static DisplayImageOptions mDisplayOption;
	private Context mContext = null;
	private ListInnerButtonListener mInnerButtonListener = null;
	private boolean isEdit = false;
	/**
	 * Index of the row that shows the separator, or -1 for none.
	 */
	private int mSepPos = -1;
	
	public CouponAdapter(Context context, List<CouponItem> data) {
		init(context);
		// The caller's list is sorted in place before its elements are copied; data must be
		// non-null because addAll receives it.
		sortAndFindSep(data);
		mList = new ArrayList<CouponItem>();
		mList.clear();
		mList.addAll(data);
	}

	private void init(Context context) {
		mDisplayOption = null;
		mInflater = null;
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mDisplayOption = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.user_photo_default)
			.showImageForEmptyUri(R.drawable.user_photo_default)
			.showImageOnFail(R.drawable.user_photo_default)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.considerExifParams(true)
			.displayer(new SimpleBitmapDisplayer())
			.build();
	}
	
	public void setData(List<CouponItem> data) {
		sortAndFindSep(data);
		if (mList == null) {
			mList = new ArrayList<CouponItem>();
			mList.addAll(data);
		} else {
			mList.clear();
			mList.addAll(data);
		}
	}
	
	/**
	 * 功能描述：排序，并记录第一张已使用优惠券的位置（不在首位时显示分隔栏）
	 */
	private void sortAndFindSep(List<CouponItem> data) {
		// Resetting first means a list with no used coupon, or with a used coupon at index 0,
		// shows no separator. For example, a sorted [unused, unused, used, used] gives 2, and
		// [used, unused] leaves -1.
		mSepPos = -1;
		if (data != null && data.size() > 0) {
			Collections.sort(data, new CouponComparator());
			for (int index = 0; index < data.size(); index++) {
				if (data.get(index).isUsed()) {
					if (index > 0) {
						mSepPos = index;
					}
					break;
				}
			}
		}
	}
	
	public static void display(ImageView image, String url) {
		// A null image or an empty URL is skipped silently.
		if (null != image && !TextUtils.isEmpty(url)) {
			mImageLoader.displayImage(url, image, mDisplayOption, mLoadListener);
		}
	}
	
	/**
 	 * 功能描述：返回是否处于编辑状态
 	 */
	public boolean isEdit() {
		return isEdit;
	}
	
	/**
	 * 功能描述：设置编辑状态，退出编辑时取消所有选中
	 */
	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
		// Ending edit mode unchecks every item, so the next edit session starts with nothing
		// selected. notifyDataSetChanged then redraws the rows to show or hide the checkboxes.
		if (!this.isEdit) {
			for (CouponItem item : mList) {
				item.unCheck();
			}
		}
		notifyDataSetChanged();
	}
	
	public void changeCheckBoxState(int pos) {
		// An out-of-range position changes nothing, but the list is still redrawn.
		if (null != mList && pos < mList.size()) {
			mList.get(pos).checkOnce();
		}
		
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		Object item = null;
		// A position at or past the end returns null.
		if (position < mList.size()) {
			item = mList.get(position);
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
			convertView = mInflater.inflate(R.layout.list_coupon_item, null);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.coupon_item_check_box);
			holder.image = (AsyncCircleImageView)convertView.findViewById(R.id.coupon_image);
			holder.usedFlag = (ImageView) convertView.findViewById(R.id.coupon_used_flag);
			holder.title = (TextView) convertView.findViewById(R.id.coupon_item_title);
			holder.validityTerm = (TextView) convertView.findViewById(R.id.coupon_item_validity_term);
			holder.organization = (TextView) convertView.findViewById(R.id.coupon_item_organization);
			holder.number = (TextView) convertView.findViewById(R.id.coupon_item_num);
			holder.sep = (LinearLayout) convertView.findViewById(R.id.coupon_item_sep);
			holder.titleLayout = (RelativeLayout) convertView.findViewById(R.id.coupon_item_title_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		CouponItem coupon = mList.get(position);
		// The checkbox is set from the item on every bind, because a recycled row may still hold
		// the previous item's check.
		if (isEdit) {
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.checkBox.setChecked(coupon.isChecked());
		} else {
			holder.checkBox.setVisibility(View.GONE);
		}
		// An empty URL loads nothing, so a recycled view is reset to the default image.
		if (!TextUtils.isEmpty(coupon.getImgUrl())) {
			mImageLoader.displayImage(coupon.getImgUrl(), holder.image, mDisplayOption, mLoadListener);
		} else {
			// Cancelling first stops a pending load for the row's previous item from replacing the
			// default image later.
			mImageLoader.cancelDisplayTask(holder.image);
			holder.image.setImageResource(R.drawable.user_photo_default);
		}
		holder.title.setText(coupon.getTitle());
		// Used coupons get a gray title background and the used flag, and others get orange with
		// the flag hidden. Both branches set both values, so recycled rows keep no stale styling.
		if (coupon.isUsed()) {
			holder.titleLayout.setBackgroundColor(mContext.getResources().getColor(R.color.gray));
			holder.usedFlag.setVisibility(View.VISIBLE);
		} else {
			holder.titleLayout.setBackgroundColor(mContext.getResources().getColor(R.color.orange));
			holder.usedFlag.setVisibility(View.GONE);
		}
		holder.organization.setText(coupon.getOrganization());
		holder.number.setText(coupon.getCouponNo());
		// The coupon_item_validity_term format string receives the begin and end times, each
		// converted by DateUtils.long2Date.
		holder.validityTerm.setText(String.format(
				mContext.getResources().getString(R.string.coupon_item_validity_term), 
				DateUtils.long2Date(coupon.getValidityBegin()),
				DateUtils.long2Date(coupon.getValidityEnd())));
		// Only the row at mSepPos shows the separator; every other row hides it, recycled rows
		// included.
		if (position == mSepPos) {
			holder.sep.setVisibility(View.VISIBLE);
		} else {
			holder.sep.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	private class ViewHolder {
		CheckBox checkBox = null;
		AsyncCircleImageView image = null;
		ImageView usedFlag = null;
		TextView title = null;
		TextView organization = null;
		TextView validityTerm = null;
		TextView number = null;
		LinearLayout sep = null;
		RelativeLayout titleLayout = null;
	}

	@Override
	public void onClick(View v) {
		Logger.d(this, "onClick: " + v.getTag());
		// Only Button views respond, and only when a listener is set. The button's tag must be an
		// Integer position, which goes to onItemClick together with the view.
		if (null != mInnerButtonListener && v instanceof Button) {
			Integer pos = (Integer)v.getTag();
			mInnerButtonListener.onItemClick(pos, v);
		}
	}
}
