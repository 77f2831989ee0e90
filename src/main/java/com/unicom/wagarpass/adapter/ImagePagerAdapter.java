/*
 * Feeds a banner pager with image pages built from a list of banner items, each page a bare
 * ImageView whose bitmap is fetched by the shared image loader with one fixed set of display
 * options. The constructor stores the list and its size and builds those options, and setData can
 * swap in a new non-empty list. When looping is switched on, getCount reports Integer.MAX_VALUE
 * and getPosition folds each pager position back onto the list with a modulo, so the pager can
 * scroll forward without end.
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
import com.unicom.wagarpass.data.BannerItemPrivilege;
import com.unicom.wagarpass.listener.CustomImageLoadingListener;
import com.unicom.wagarpass.utils.ListUtils;

import java.util.List;

public class ImagePagerAdapter extends RecyclingPagerAdapter {

    private Context context;
    private List<BannerItemPrivilege> imageItemList;
    private boolean isInfiniteLoop;

    /**
     * Cached list length used by getPosition's modulo; the constructor and setData keep it in step
     * with imageItemList.
     */
    private int size;

    private ImageLoadingListener mLoadListener = new CustomImageLoadingListener();
    private ImageLoader mImageLoader = ImageLoader.getInstance();
    private DisplayImageOptions mDisplayOption = null;
    private View.OnClickListener mOnPagerClickListener = null;

    public ImagePagerAdapter(Context context, List<BannerItemPrivilege> imageItemList) {
        this.context = context;
        this.imageItemList = imageItemList;
        this.size = ListUtils.getSize(imageItemList);
        isInfiniteLoop = false;
        init(context);
    }

    /**
     * A null or empty list is ignored, so the previous items stay; the adapter is not notified
     * here.
     */
    public void setData(List<BannerItemPrivilege> list) {
        if (list != null && list.size() > 0) {
            this.imageItemList = list;
            this.size = ListUtils.getSize(this.imageItemList);
        }
    }

    public void setOnPagerClickListener(View.OnClickListener l) {
        mOnPagerClickListener = l;
    }

    private void init(Context context) {
        mDisplayOption = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.home_default_loading)
                .showImageForEmptyUri(R.drawable.home_default_loading)
                .showImageOnFail(R.drawable.home_default_loading)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    /**
     * In finite mode the count is the list size as reported by ListUtils.getSize.
     */
    @Override
    public int getCount() {
        // Infinite loop
        return isInfiniteLoop ? Integer.MAX_VALUE : ListUtils.getSize(imageItemList);
    }

    public int getItemsCount() {
        return imageItemList == null ? 0 : imageItemList.size();
    }

    /**
     * Maps a pager position to a list index: with looping on and 3 items, position 7 gives 7 % 3 =
     * 1.
     */
    private int getPosition(int position) {
        return isInfiniteLoop ? position % size : position;
    }

    @Override
    public View getView(int position, View view, ViewGroup container) {
        ViewHolder holder;
        // The click listener is attached only when a page view is first created, so
        // setOnPagerClickListener has to be called before pages are built for them to get it.
        if (view == null) {
            holder = new ViewHolder();
            holder.imageView = new ImageView(context);
            view = holder.imageView;
            view.setTag(holder);
            view.setOnClickListener(mOnPagerClickListener);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        mImageLoader.displayImage(imageItemList.get(getPosition(position)).getImgUrl(), holder.imageView,
                mDisplayOption, mLoadListener);
        // The whole banner item is stored under the banner_url tag key, where a click listener
        // receiving this view can read it back.
        view.setTag(R.id.banner_url, imageItemList.get(getPosition(position)));
        return view;
    }

    private static class ViewHolder {

        ImageView imageView;
    }

    /**
     * @return the isInfiniteLoop
     */
    public boolean isInfiniteLoop() {
        return isInfiniteLoop;
    }

    /**
     * @param isInfiniteLoop the isInfiniteLoop to set
     */
    public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        // Returns this so the call can be chained after construction.
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }

}
