/*
 * Binds service entries to a grid in one of two styles chosen at construction: the home page grid
 * or the full service grid. setData copies the items, and on the home page it trims them and
 * appends a "more" cell. getView shows either a local "more" icon or a URL icon loaded through
 * Universal Image Loader. Each cell's vertical margins and square icon size are set on every bind
 * from the style, with the icon side a fraction of the grid's current width.
 */
package com.unicom.wopluslife.adapter;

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
import com.unicom.wopluslife.R;
import com.unicom.wopluslife.data.ServiceItem;
import com.unicom.wopluslife.listener.CustomImageLoadingListener;
import com.unicom.wopluslife.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class ServiceGridViewAdapter extends BaseAdapter {

    private ImageLoadingListener mLoadListener = new CustomImageLoadingListener();

    private ImageLoader mImageLoader = ImageLoader.getInstance();
    private DisplayImageOptions mDisplayOption = null;

    private List<ServiceItem> mList = new ArrayList<>();
    private LayoutInflater mInflater = null;

    private Context mActivity = null;

    /**
     * Chosen in the constructor with no setter, so the style stays fixed for the adapter's life.
     */
    private boolean isHomePageGrid = false;

    /**
     * Pixel values from DisplayUtils.dip2px for 8.0 and 30.0 dip, computed once in init and used
     * as top and bottom margins.
     */
    private int mHomeGridItemMargin = 0;
    private int mServiceGridItemMargin = 0;

    public ServiceGridViewAdapter(Context context, boolean isHomePageGrid) {
        this.isHomePageGrid = isHomePageGrid;
        mActivity = context;
        init(context);
    }

    private void init(Context context) {
        mHomeGridItemMargin = DisplayUtils.dip2px(context, 8.0F);
        mServiceGridItemMargin = DisplayUtils.dip2px(context, 30.0F);

        mInflater = LayoutInflater.from(context);
        mDisplayOption = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading_default)
                .showImageForEmptyUri(R.drawable.loading_default)
                .showImageOnFail(R.drawable.loading_default)
                .cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer()).build();
    }

    /**
     * A null or empty list is ignored and the current items stay. For example, 10 services on the
     * home page become 8 cells, while 5 services become 6 cells. On the service grid all items are
     * kept as given. Redrawing is left to the caller.
     */
    public void setData(List<ServiceItem> list) {

        if (null != list && list.size() > 0) {
            if (isHomePageGrid) {
                // The home grid shows at most 7 services plus a "more" cell, 8 cells in all.
                // The first 7 items are copied into a new list, so the caller's list is not
                // changed.
                if (list.size() > 7) {
                    list = new ArrayList<>(list.subList(0, 7));
                    list.add(new ServiceItem(true, "", "", "更多", ""));
                } else {
                    // The "more" cell is appended to a copy, so the caller's list is not changed.
                    list = new ArrayList<>(list);
                    list.add(new ServiceItem(true, "", "", "更多", ""));
                }
            }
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
    public Object getItem(int position) {
        // An out-of-range position throws from the list.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.home_page_service_item, null);
            holder.icon = (ImageView) view
                    .findViewById(R.id.service_item_icon_view);
            holder.text = (TextView) view
                    .findViewById(R.id.service_item_title);
            holder.layout = (LinearLayout) view
                    .findViewById(R.id.service_item_layout);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Past the end, the guard leaves the cell's old icon and text in place, but the layout
        // below is still applied.
        if (position < mList.size()) {
            ServiceItem item = mList.get(position);

            // The "more" cell uses a local drawable. Real services load the home icon URL on the
            // home page and the regular icon URL elsewhere.
            if (item.isHasMore()) {
                holder.icon.setImageResource(R.drawable.service_more);
            } else if (isHomePageGrid()) {
                mImageLoader.displayImage(item.getHomeIconUrl(), holder.icon,
                        mDisplayOption, mLoadListener);
            } else {
                mImageLoader.displayImage(item.getIconUrl(), holder.icon,
                        mDisplayOption, mLoadListener);
            }

            holder.text.setText(item.getTitle());
        }

        // Layout params are rebuilt on each bind because a recycled view carries the values of its
        // last style and width.
        if (isHomePageGrid()) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            lp.setMargins(0, mHomeGridItemMargin, 0, mHomeGridItemMargin);
            holder.layout.setLayoutParams(lp);

            // For a 1080-pixel-wide grid this gives 135-pixel icons. Before the grid is laid out,
            // getWidth returns 0 and the icon side is 0.
            int gridIconWidth = parent.getWidth() / 8;
            ViewGroup.LayoutParams iconParams = holder.icon.getLayoutParams();
            iconParams.height = gridIconWidth;
            iconParams.width = gridIconWidth;
            holder.icon.setLayoutParams(iconParams);
        } else {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            lp.setMargins(0, mServiceGridItemMargin, 0, mServiceGridItemMargin);
            holder.layout.setLayoutParams(lp);

            // The same 1080-pixel grid gives 108-pixel icons on the full service page, which also
            // uses the 30 dip margins instead of 8.
            int gridIconWidth = parent.getWidth() / 10;
            ViewGroup.LayoutParams iconParams = holder.icon.getLayoutParams();
            iconParams.height = gridIconWidth;
            iconParams.width = gridIconWidth;
            holder.icon.setLayoutParams(iconParams);
        }

        return view;
    }

    class ViewHolder {
        TextView text = null;
        ImageView icon = null;
        LinearLayout layout = null;
    }
}
