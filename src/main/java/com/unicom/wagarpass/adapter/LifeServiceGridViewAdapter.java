/*
 * Supplies a grid of life-service entries, each cell an inflated icon-and-title layout. setData
 * trims the incoming list by the mode chosen in the constructor: the home-page grid keeps at most
 * four items, while the other grid keeps at most seven and adds a synthetic "更多" entry for the
 * rest. getView then shows either a fixed drawable for that entry or the item's icon, loaded
 * through the shared image loader with the placeholder options built in init, plus the item's
 * name.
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
import com.unicom.wagarpass.data.LifeServiceItem;
import com.unicom.wagarpass.listener.CustomImageLoadingListener;
import com.unicom.wagarpass.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class LifeServiceGridViewAdapter extends BaseAdapter {

    /**
     * Owned list whose contents setData replaces; the reference itself never changes.
     */
    private List<LifeServiceItem> mList = new ArrayList<LifeServiceItem>();
    private LayoutInflater mInflater = null;

    private Context mActivity = null;
    private boolean isHomePageGrid = false;
    private ImageLoadingListener mLoadListener = new CustomImageLoadingListener();
    private ImageLoader mImageLoader = ImageLoader.getInstance();
    private DisplayImageOptions mDisplayOption = null;

    /**
     * Pixel values of 8dp and 30dp, computed once in init for the current display.
     */
    private int mHomeGridItemMargin = 0;
    private int mServiceGridItemMargin = 0;

    class ViewHolder {

        TextView text = null;
        ImageView icon = null;
        LinearLayout layout = null;
    }

    public LifeServiceGridViewAdapter(Context context, boolean isHomePageGrid) {
        this.isHomePageGrid = isHomePageGrid;
        mActivity = context;
        init(context);
    }

    private void init(Context context) {
        mHomeGridItemMargin = DisplayUtils.dip2px(context, 8);
        mServiceGridItemMargin = DisplayUtils.dip2px(context, 30);
        mInflater = LayoutInflater.from(context);
        mDisplayOption = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_loading)
                .showImageForEmptyUri(R.drawable.default_loading)
                .showImageOnFail(R.drawable.default_loading)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    public void setData(List<LifeServiceItem> list) {
        if (list != null && list.size() > 0) {
            // For the home grid a list of 4 stays whole and one of 6 becomes its first 4; that
            // subList is a view of the caller's list, and its contents are then copied into mList.
            if (isHomePageGrid) {
                if (list.size() > 3) {
                    list = list.subList(0, 4);
                }
            } else {
                // For the other grid, 10 items become items 0 to 6 plus the "更多" entry, 8 cells in
                // all; 7 or fewer pass unchanged.
                if (list.size() > 7) {
                    list = new ArrayList<LifeServiceItem>(list.subList(0, 7));
                    // The first seven items are copied, so this add leaves the caller's list
                    // untouched.
                    list.add(new LifeServiceItem(true, "", "", "更多", ""));
                }
            }
            // Reached only for non-empty input, so null or empty input leaves the old items; no
            // notifyDataSetChanged is called here.
            mList.clear();
            mList.addAll(list);
        }
    }

    public boolean isHomePageGrid() {
        return isHomePageGrid;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every item reports id 0, so ids cannot tell cells apart.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {

        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.privilege_page_service_item, null);
            holder.icon = (ImageView) view.findViewById(R.id.service_item_icon_view);
            holder.text = (TextView) view.findViewById(R.id.service_item_title);
            holder.layout = (LinearLayout) view.findViewById(R.id.service_item_layout);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Guards the lookup; a position past the list returns the view without rebinding it.
        if (i < mList.size()) {
            LifeServiceItem item = mList.get(i);
            // Entries flagged hasMore get the local service_more drawable instead of a remote
            // icon.
            if (item.isHasMore()) {
                holder.icon.setImageResource(R.drawable.service_more);
            } else {
                // Both grid modes load the same app home icon URL with the same options.
                if (isHomePageGrid()) {
                    mImageLoader.displayImage(item.getAppHomeIconUrl(), holder.icon, mDisplayOption, mLoadListener);
                } else {
                    mImageLoader.displayImage(item.getAppHomeIconUrl(), holder.icon, mDisplayOption, mLoadListener);
                }
            }
            holder.text.setText(item.getAppName());
        }

        return view;
    }

}
