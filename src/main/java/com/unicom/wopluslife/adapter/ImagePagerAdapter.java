/*
 * Supplies banner pages to a ViewPager, each page a bare ImageView whose picture is loaded from a
 * BannerItem URL with Universal Image Loader options built once in init. getView reuses a
 * passed-in view through a ViewHolder kept as its plain tag, and maps the pager position to a list
 * index with getPosition. It also stores the BannerItem under R.id.banner_url so a click handler
 * can read which banner was tapped. With infinite looping on, getCount reports Integer.MAX_VALUE
 * and positions wrap round the list.
 */
package com.unicom.wopluslife.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.unicom.wopluslife.R;
import com.unicom.wopluslife.data.BannerItem;
import com.unicom.wopluslife.listener.CustomImageLoadingListener;
import com.unicom.wopluslife.utils.ListUtils;

import java.util.List;

/**
 *图片轮播的ViewPager的Adapter类
 */
public class ImagePagerAdapter extends RecyclingPagerAdapter {

    private ImageLoadingListener mLoadListener = new CustomImageLoadingListener();

    private ImageLoader mImageLoader = ImageLoader.getInstance();
    private DisplayImageOptions mDisplayOption = null;

    private View.OnClickListener mOnPagerClickListener = null;

    private Context context;
    private List<BannerItem> imageItemList;

    /**
     * Cached list length, used as the modulus in getPosition; it is set in the constructor and
     * again in setData.
     */
    private int size;
    private boolean isInfiniteLoop;

    public ImagePagerAdapter(Context context, List<BannerItem> imageItemList) {
        this.context = context;
        this.imageItemList = imageItemList;
        this.size = ListUtils.getSize(imageItemList);
        isInfiniteLoop = false;
        init(context);
    }

    /**
     * A null or empty list is ignored and the current banners stay. This method does not call
     * notifyDataSetChanged, so the caller has to do it after new data arrives.
     */
    public void setData(List<BannerItem> imageItemList) {
        if (null != imageItemList && imageItemList.size() > 0) {
            this.imageItemList = imageItemList;
            this.size = ListUtils.getSize(imageItemList);
        }
    }

    public void setOnPagerClickListener(View.OnClickListener listener) {
        mOnPagerClickListener = listener;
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
        // Infinite loop
        return isInfiniteLoop ? Integer.MAX_VALUE : ListUtils
                .getSize(imageItemList);
    }

    public int getItemsCount() {
        return null == imageItemList ? 0 : imageItemList.size();
    }

    /**
     * @param position 位置
     * @return 返回图片的相对位置
     */
    private int getPosition(int position) {
        // For example, with 3 banners and looping on, position 7 gives 7 % 3 = 1, the second
        // banner; with looping off the position is used directly.
        return isInfiniteLoop ? position % size : position;
    }

    @Override
    public View getView(int position, View view, ViewGroup container) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            // The ImageView is both the page view and the holder's only reference, and the click
            // listener is bound only here, so set it before the pager builds its pages.
            view = holder.imageView = new ImageView(context);
            view.setTag(holder);
            view.setOnClickListener(mOnPagerClickListener);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The image load and the keyed tag both use the wrapped index. The item goes under
        // R.id.banner_url, which sits beside the plain ViewHolder tag rather than replacing it.
        mImageLoader.displayImage(imageItemList.get(getPosition(position))
                .getImgUrl(), holder.imageView, mDisplayOption, mLoadListener);

        // 存储当前条目到标签
        view.setTag(R.id.banner_url, imageItemList.get(getPosition(position)));
        return view;
    }

    public boolean isInfiniteLoop() {
        return isInfiniteLoop;
    }

    /**
     * Returns this so the call can be chained after the constructor. Set it before the adapter is
     * attached, since it switches getCount from the list size to Integer.MAX_VALUE.
     */
    public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }

    private static class ViewHolder {
        ImageView imageView;
    }
}
