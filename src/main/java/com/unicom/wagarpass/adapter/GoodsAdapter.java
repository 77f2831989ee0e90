/*
 * Shows a list of goods rows, each with an image, title, subtitle, source and time, plus an edit
 * mode in which each row shows a check box. The adapter keeps its own copy of the items. setData,
 * addData and the check methods change that copy, and getSelectedItemsId collects ids of checked
 * items from it. The image loader, listener and display options are static and shared with the
 * static display helper.
 */
package com.unicom.wagarpass.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.unicom.wagarpass.R;
import com.unicom.wagarpass.data.GoodsItem;
import com.unicom.wagarpass.listener.CustomImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class GoodsAdapter extends BaseAdapter {

	/**
	 * Static and shared by all instances. Each constructor call rebuilds mDisplayOption, so every
	 * instance and display use the options from the most recent init.
	 */
	private static ImageLoadingListener mLoadListener = new CustomImageLoadingListener();
	private static ImageLoader mImageLoader = ImageLoader.getInstance();
	private static DisplayImageOptions mDisplayOption = null;

	private List<GoodsItem> mList = new ArrayList<GoodsItem>();

	private LayoutInflater mInflater = null;
	private Context mContext = null;
	private boolean isEdit = false;

	/**
	 * Copies the given list into the adapter's own list, so later changes to the caller's list are
	 * not seen; list must be non-null.
	 */
	public GoodsAdapter(Context context, List<GoodsItem> list) {
		init(context);
		mList.clear();
		mList.addAll(list);
	}

	private void init(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);

		// Rounds image corners with an 8-pixel radius and no margin.
		mDisplayOption = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_loading)
				.showImageForEmptyUri(R.drawable.default_loading)
				.showImageOnFail(R.drawable.default_loading).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(8, 0)).build();
	}

	/**
	 * Replaces the held items with a copy of list, which must be non-null. The list is not
	 * refreshed here.
	 */
	public void setData(List<GoodsItem> list) {
		if (mList == null) {
			mList = new ArrayList<GoodsItem>();
			mList.addAll(list);
		}
		else {
			mList.clear();
			mList.addAll(list);
		}
	}
	
	/**
	 * Appends items and ignores a null or empty list; callers must call notifyDataSetChanged.
	 */
	public void addData(List<GoodsItem> list) {
		if (list != null && list.size() > 0) {
			mList.addAll(list);
		}
	}

	public boolean isEdit() {
		return isEdit;
	}

	/**
	 * Leaving edit mode clears every item's check state, so re-entering starts with nothing
	 * checked. The view is refreshed in both cases.
	 */
	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
		if (!isEdit) {
			for (GoodsItem item : mList) {
				item.unCheck();
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Calls checkOnce on the item at pos and refreshes. A pos at or past the end is ignored, but
	 * the refresh still happens.
	 */
	public void changeCheckBoxState(int pos) {
		if (mList != null && pos < mList.size()) {
			mList.get(pos).checkOnce();
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Returns null when there are no items. Otherwise it returns a list, possibly empty, of ids of
	 * items that are checked and have a non-empty getUrl, so checked items without a URL are left
	 * out.
	 */
	public List<Integer> getSelectedItemsId() {
		List<Integer> list = null;
		if (mList != null && mList.size() > 0) {
			list = new ArrayList<Integer>();
			for (GoodsItem item : mList) {
				if (!TextUtils.isEmpty(item.getUrl()) && item.isChecked()) {
					list.add(item.getId());
				}
			}
		}
		return list;
	}

	/**
	 * Loads url into imageView with the shared rounded-corner options; a null view or an empty URL
	 * does nothing.
	 */
	public static void display(ImageView imageView, String url) {
		if (imageView != null && !TextUtils.isEmpty(url)) {
			mImageLoader.displayImage(url, imageView, mDisplayOption,
					mLoadListener);
		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return position < mList.size() ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.list_goods_item, null);

			holder.checkBox = (CheckBox) convertView.findViewById(R.id.goods_item_check_box);
			holder.image = (ImageView) convertView.findViewById(R.id.goods_item_img);
			holder.title = (TextView) convertView.findViewById(R.id.goods_item_title);
			holder.subTitle = (TextView) convertView.findViewById(R.id.goods_item_sub_title);
			holder.from = (TextView) convertView.findViewById(R.id.goods_item_from);
			holder.time = (TextView) convertView.findViewById(R.id.goods_item_time);

			convertView.setTag(holder);
		} 
		else {
			holder = (ViewHolder) convertView.getTag();
		}

		GoodsItem item = mList.get(position);

		// Visibility and checked state are set on every bind because a recycled row keeps the
		// previous item's state.
		if (isEdit) {
			holder.checkBox.setVisibility(View.VISIBLE);
		} 
		else {
			holder.checkBox.setVisibility(View.GONE);
		}
		holder.checkBox.setChecked(item.isChecked());

		// An empty image URL shows the empty-URI placeholder instead of the recycled view's previous image.
		if (!TextUtils.isEmpty(item.getImgUrl())) {
			mImageLoader.displayImage(item.getImgUrl(), holder.image, mDisplayOption, mLoadListener);
		}
		else {
			mImageLoader.displayImage(null, holder.image, mDisplayOption, mLoadListener);
		}
		holder.title.setText(item.getTitle());
		holder.subTitle.setText(item.getSubTitle());
		holder.from.setText(item.getFrom());
		holder.time.setText(item.getTime());

		return convertView;
	}

	private class ViewHolder {
		CheckBox checkBox = null;
		ImageView image = null;
		TextView title = null;
		TextView subTitle = null;
		TextView from = null;
		TextView time = null;
	}
}
