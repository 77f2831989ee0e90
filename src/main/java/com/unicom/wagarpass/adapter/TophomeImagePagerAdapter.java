/*
 * Supplies banner pages for a pager, each an ImageView showing a BannerItem's image through the
 * shared ImageLoader. When infinite looping is switched on, getCount reports Integer.MAX_VALUE. A
 * cached size, set in the constructor and in setData, lets getPosition fold each pager position
 * back onto the list. getView reuses views through a holder tag and also tags each view with the
 * BannerItem it shows.
 */
package com.unicom.wagarpass.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.unicom.wagarpass.R;
import com.unicom.wagarpass.data.BannerItem;
import com.unicom.wagarpass.listener.CustomImageLoadingListener;
import com.unicom.wagarpass.utils.ListUtils;
import com.unicom.wagarpass.utils.Logger;

import java.util.List;

public class TophomeImagePagerAdapter extends RecyclingPagerAdapter {
	private ImageLoadingListener mLoadListener = new CustomImageLoadingListener();
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	private DisplayImageOptions mDisplayOption = null;
	private List<BannerItem> imageItemList;
	private Context context;
	private boolean isInfiniteLoop;
	private View.OnClickListener mOnPagerClickListener = null;
	/**
	 * Item count cached for the modulo in getPosition. Only the constructor and setData refresh
	 * it.
	 */
	private int size;

	public TophomeImagePagerAdapter(Context context,
			List<BannerItem> imageItemList) {
		this.context = context;
		this.imageItemList = imageItemList;
		this.size = ListUtils.getSize(imageItemList);
		isInfiniteLoop = false;
		init(context);
	}

	public void setData(List<BannerItem> list) {
		if (list != null && list.size() > 0) {
			this.imageItemList = list;
			this.size = ListUtils.getSize(imageItemList);
		}
	}

	/**
	 * The listener is attached only when getView builds a new view, so it has to be set before
	 * pages are created to reach them.
	 */
	public void setOnPagerClickListener(View.OnClickListener listener) {
		Logger.d(this, "the viewpager click event is working....");
		this.mOnPagerClickListener = listener;
	}

	private void init(Context context) {

		mDisplayOption = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.home_default_loading)
				.showImageForEmptyUri(R.drawable.home_default_loading)
				.showImageOnFail(R.drawable.home_default_loading)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer()).build();

	}

	@Override
	public int getCount() {
		// Infinite loop
		return isInfiniteLoop ? Integer.MAX_VALUE : ListUtils
				.getSize(imageItemList);
	}

	public int getItemsCount() {
		return imageItemList == null ? 0 : imageItemList.size();
	}

	/**
	 * get real position in the item list
	 */
	private int getPosition(int position) {
		// With looping on and three banners, position 7 maps to 7 % 3 = 1. With looping off, the
		// position is used unchanged.
		return isInfiniteLoop ? position % size : position;
	}

	@Override
	public View getView(int position, View view, ViewGroup container) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = new ImageView(context);
			holder.imageView = (ImageView) view;
			view.setTag(holder);
			view.setOnClickListener(mOnPagerClickListener);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		mImageLoader.displayImage(
				imageItemList.get(getPosition(position)).getImgUrl(),
				holder.imageView, mDisplayOption, mLoadListener);
		// Stores the shown BannerItem under the banner_url key, separate from the unkeyed holder
		// tag, so code holding the view can read which banner it shows.
		view.setTag(R.id.banner_url, imageItemList.get(getPosition(position)));
		return view;
	}

	public boolean isInfiniteLoop() {
		return isInfiniteLoop;
	}

	/**
	 * Returns this so the call can be chained after the constructor.
	 */
	public TophomeImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}

	private static class ViewHolder {

		ImageView imageView;
	}
}
