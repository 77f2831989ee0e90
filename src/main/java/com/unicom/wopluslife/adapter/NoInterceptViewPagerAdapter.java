/*
 * Feeds advertisement pages to a ViewPager and also acts as that pager's page-change listener, so
 * a ScrollIndicatorView follows the selected page. setData copies the items into an internal list
 * and resets the indicator. getView shows each item's image in a reused ImageView and keeps its
 * link under R.id.adv_url for the click listener. onPageSelected passes the page count and new
 * position to the indicator. The indicator only updates if the caller registers this adapter as
 * the pager's OnPageChangeListener and sets the indicator view before data or page changes arrive.
 */
package com.unicom.wopluslife.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.unicom.wopluslife.R;
import com.unicom.wopluslife.data.DiscoveryData;
import com.unicom.wopluslife.listener.CustomImageLoadingListener;
import com.unicom.wopluslife.utils.ListUtils;
import com.unicom.wopluslife.widget.ScrollIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class NoInterceptViewPagerAdapter extends RecyclingPagerAdapter implements ViewPager.OnPageChangeListener {

    private ImageLoadingListener mLoadListener = new CustomImageLoadingListener();

    private ImageLoader mImageLoader = ImageLoader.getInstance();
    private DisplayImageOptions mDisplayOption = null;

    private View.OnClickListener mOnPagerClickListener = null;

    private ScrollIndicatorView mIndicatorView = null;

    private Context context;

    /**
     * Owned copy of the items, so later changes to the caller's list do not reach the pages.
     */
    private List<DiscoveryData.AdvItem> mDataList = new ArrayList<>();

    public NoInterceptViewPagerAdapter(Context context) {
        this.context = context;
        init(context);
    }

    /**
     * The list must not be null, since addAll reads it. The indicator gets the new count with
     * position 0, and notifyDataSetChanged is left to the caller.
     */
    public void setData(List<DiscoveryData.AdvItem> list) {
        mDataList.clear();
        mDataList.addAll(list);
        if (null != mDataList && null != mIndicatorView) {
            mIndicatorView.setCurStressPos(mDataList.size(), 0);
        }
    }

    public void setOnPagerClickListener(View.OnClickListener listener) {
        mOnPagerClickListener = listener;
    }

    public void setIndicatorView(ScrollIndicatorView indicatorView) {
        mIndicatorView = indicatorView;
    }

    public boolean hasIndicator() {
        return null == mIndicatorView;
    }

    private void init(Context context) {
        mDisplayOption = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading_default)
                .showImageForEmptyUri(R.drawable.loading_default)
                .showImageOnFail(R.drawable.loading_default).cacheInMemory(true)
                .cacheOnDisc(true).considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer()).build();
    }

    @Override
    public int getCount() {
        return ListUtils.getSize(mDataList);
    }

    @Override
    public View getView(int position, View view, ViewGroup container) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = holder.imageView = new ImageView(context);
            view.setTag(holder);
            // The click listener is bound only when a view is created, so it should be set before
            // the first pages are built.
            view.setOnClickListener(mOnPagerClickListener);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The link stored under R.id.adv_url lets the shared click listener find the target of the
        // tapped page without knowing its position.
        mImageLoader.displayImage(mDataList.get(position).getImg(), holder.imageView, mDisplayOption, mLoadListener);

        // 存储广告链接到标签
        view.setTag(R.id.adv_url, mDataList.get(position).getUrl());
        return view;
    }

    /**
     * Scroll progress is not used; only the settled page drives the indicator.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // For 4 items, landing on the third page sends (4, 2) to the indicator.
        if (null != mIndicatorView) {
            mIndicatorView.setCurStressPos(getCount(), position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private static class ViewHolder {
        ImageView imageView;
    }
}
