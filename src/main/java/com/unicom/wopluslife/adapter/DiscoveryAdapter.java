/*
 * Feeds a list of discovery rows, each drawn with one of three layouts chosen by the row type that
 * DiscoveryData reports: a swiping advert strip (type 0), a five-cell grid of discovery entries
 * (type 1) or a single advert banner (type 2). getView dispatches on that type to a
 * create-and-resume method. That method inflates the row and caches a holder on first use, then
 * rebinds data on every call, so recycled rows are refilled rather than rebuilt. Data comes in
 * through setData or addData, and neither notifies the list, so callers call notifyDataSetChanged
 * afterwards. One shared click listener reads tags set during binding and opens either the goods
 * list screen or a web page.
 */
package com.unicom.wopluslife.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.unicom.wopluslife.R;
import com.unicom.wopluslife.activity.GoodsListActivity;
import com.unicom.wopluslife.activity.WebViewActivity;
import com.unicom.wopluslife.data.DiscoveryData;
import com.unicom.wopluslife.listener.CustomImageLoadingListener;
import com.unicom.wopluslife.utils.DisplayUtils;
import com.unicom.wopluslife.utils.Logger;
import com.unicom.wopluslife.widget.NoInterceptViewPager;
import com.unicom.wopluslife.widget.ScrollIndicatorView;

import java.util.List;

/**
 * 发现Adapter
 * 
 */
public class DiscoveryAdapter extends BaseAdapter {
    /**
     * One instance serves every clickable view in every row and also the nested pager adapters; it
     * tells views apart only by the tags attached in the bind methods.
     */
    private ListItemComponentClickListener mComponentListener = new ListItemComponentClickListener();
    private ImageLoadingListener mLoadListener = new CustomImageLoadingListener();
    private ImageLoader mImageLoader = ImageLoader.getInstance();
    /**
     * Built once in init. The same default drawable stands in while loading, for an empty URL and
     * on failure, and bitmaps are cached both in memory and on disk.
     */
    private DisplayImageOptions mDisplayOption = null;

    /**
     * Backing data. It stays null until setData or the first non-empty addData, and getCount
     * reports 0 while it is null.
     */
    private DiscoveryData mDiscoveryData = null;
    private LayoutInflater mInflater = null;
    /**
     * Cast to Activity when the scroll row measures the screen, so the adapter must be built with
     * an Activity if type 0 rows occur.
     */
    private Context mContext = null;

    
    public DiscoveryAdapter(Context ctx) {
        init(ctx);
    }
    
    /**
     * 初始化
     * @param ctx 上下文
     */
    private void init(Context ctx) {
        mContext = ctx;
        mInflater = LayoutInflater.from(ctx);
        mDisplayOption = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading_default)
                .showImageForEmptyUri(R.drawable.loading_default)
                .showImageOnFail(R.drawable.loading_default)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }
    
    /**
     * 设置数据
     * @param data 数据
     */
    public void setData(DiscoveryData data) {
        mDiscoveryData = data;
    }
    
    /**
     * 追加数据
     * @param data 数据
     */
    public void addData(DiscoveryData data) {
        // An empty batch is dropped. The first non-empty batch is kept by reference as the data
        // itself; later batches have their advert and discovery lists appended to it.
        if (data.getDataSize()> 0) {
            if (mDiscoveryData == null) {
                mDiscoveryData = data;
            }
            else {
                mDiscoveryData.addAdvItems(data.getAdvItemsList());
                mDiscoveryData.addDisItems(data.getDiscoveryItemsList());
            }
        }
    }
    
    @Override
    public int getCount() {
        return mDiscoveryData == null ? 0 : mDiscoveryData.getDataSize();
    }

    @Override
    public Object getItem(int position) {
        // The bind methods cast this to a list of AdvItem or DiscoveryItem, depending on the row
        // type.
        return mDiscoveryData.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    /**
     * Must cover every value getItemViewType can return (0, 1 and 2). ListView only hands back a
     * convertView inflated for the same type, which is what keeps the holder casts in the bind
     * methods valid.
     */
    @Override
    public int getViewTypeCount() {
        // 前3个模板
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        return mDiscoveryData.getType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A type outside 0 to 2 matches no branch, so convertView is returned as passed in and is
        // logged below if it is null.
        int type = mDiscoveryData.getType(position);
        Logger.d(this, "getView type: " + type);
        if (type == 0) {
            convertView = createAndResumeScrollView(position, convertView, parent);
        }
        else if (type == 1) {
            convertView = createAndResumeFiveGroupView(position, convertView, parent);
        }
        else if (type == 2) {
            convertView = createAndResumeSingleBannerView(position, convertView, parent);
        }
        if (convertView == null) {
            Logger.d(this, "return convertView null! position: " + position + " size: " + mDiscoveryData.getDataSize()
                    + " type: " + mDiscoveryData.getType(position));
        }
        return convertView;
    }
    
    /**
     * 创建和恢复滚动视图
     * @param position 位置
     * @param convertView 视图
     * @param parent 父容器
     * @return 视图
     */
    private View createAndResumeScrollView(int position, View convertView, ViewGroup parent) {
        ScrollViewHolder holder;
        if (convertView == null) {
            holder = new ScrollViewHolder();
            // Inflated without a parent, so the root's layout parameters from XML are not applied;
            // the scroll area's size is set in code below.
            convertView = mInflater.inflate(R.layout.list_discovery_scroll_item, null);
            holder.viewPager = (NoInterceptViewPager) convertView.findViewById(R.id.scroll_view);
            holder.indicator = (ScrollIndicatorView) convertView.findViewById(R.id.scroll_view_indicator);
            holder.viewPagerLayout = (RelativeLayout) convertView.findViewById(R.id.scroll_view_layout);
            
            // 根据宽度等比设置广告滚动区域的高度
            int[] whPair = DisplayUtils.getScreenSize((Activity) mContext);
            // Height is the width divided by 2.5, so a 1080-pixel-wide screen gives 432. whPair[0]
            // is used as the width. If the result is 0 or less, the layout keeps its own size.
            int scrollViewHeight =(int)( whPair[0] / 2.5);
            if (scrollViewHeight > 0) {
                ViewGroup.LayoutParams params = holder.viewPagerLayout.getLayoutParams();
                params.height = scrollViewHeight;
                params.width = whPair[0];
                holder.viewPagerLayout.setLayoutParams(params);
            }
            
            // 配置ViewPager的Adapter
            NoInterceptViewPagerAdapter scrollAdapter = new NoInterceptViewPagerAdapter(mContext);
            scrollAdapter.setOnPagerClickListener(mComponentListener);
            holder.viewPager.setAdapter(scrollAdapter);
            holder.viewPager.setCurrentItem(0);
            scrollAdapter.setIndicatorView(holder.indicator);
            holder.viewPager.setOnPageChangeListener(scrollAdapter);
            convertView.setTag(holder);
        } else {
            holder = (ScrollViewHolder) convertView.getTag();
        }
        
        @SuppressWarnings("unchecked")
        List<DiscoveryData.AdvItem> items = (List<DiscoveryData.AdvItem>) mDiscoveryData.getItem(position);
        // Rebinding swaps the row's advert list into the existing pager adapter and refreshes it,
        // instead of creating a new adapter.
        NoInterceptViewPagerAdapter adapter = (NoInterceptViewPagerAdapter) holder.viewPager.getAdapter();
        adapter.setData(items);
        adapter.notifyDataSetChanged();
        return convertView;
    }
    
    /**
     * 创建和恢复五宫格视图
     * @param position 位置
     * @param convertView 视图
     * @param parent 父容器
     * @return 视图
     */
    private View createAndResumeFiveGroupView(int position, View convertView, ViewGroup parent) {
        FiveGroupViewHolder holder;
        if (convertView == null) {
            holder = new FiveGroupViewHolder();
            convertView = mInflater.inflate(R.layout.list_discovery_five_group_item, null);
            holder.template2 = (LinearLayout) convertView.findViewById(R.id.discovery_template2);
            holder.template2LeftLayout = (RelativeLayout) convertView.findViewById(R.id.discovery_template2_left_layout);
            holder.template2RightLayout = (RelativeLayout) convertView.findViewById(R.id.discovery_template2_right_layout);
            holder.template2LeftTitle = (TextView) convertView.findViewById(R.id.discovery_template2_left_title);
            holder.template2LeftDesc = (TextView) convertView.findViewById(R.id.discovery_template2_left_desc);
            holder.template2LeftImg = (ImageView) convertView.findViewById(R.id.discovery_template2_left_img);
            holder.template2RightTitle = (TextView) convertView.findViewById(R.id.discovery_template2_right_title);
            holder.template2RightDesc = (TextView) convertView.findViewById(R.id.discovery_template2_right_desc);
            holder.template2RightImg = (ImageView) convertView.findViewById(R.id.discovery_template2_right_img);
            // Only the cell layouts are clickable. Once bound, each cell carries its DiscoveryItem
            // under R.id.dis_item, which the listener uses to decide where to go.
            holder.template2LeftLayout.setOnClickListener(mComponentListener);
            holder.template2RightLayout.setOnClickListener(mComponentListener);
            
            holder.template3 = (LinearLayout) convertView.findViewById(R.id.discovery_template3);
            holder.template3LeftLayout = (LinearLayout) convertView.findViewById(R.id.discovery_template3_left_layout);
            holder.template3MidLayout = (LinearLayout) convertView.findViewById(R.id.discovery_template3_mid_layout);
            holder.template3RightLayout = (LinearLayout) convertView.findViewById(R.id.discovery_template3_right_layout);
            holder.template3LeftTitle = (TextView) convertView.findViewById(R.id.discovery_template3_left_title);
            holder.template3LeftDesc = (TextView) convertView.findViewById(R.id.discovery_template3_left_desc);
            holder.template3LeftImg = (ImageView) convertView.findViewById(R.id.discovery_template3_left_img);
            holder.template3MidTitle = (TextView) convertView.findViewById(R.id.discovery_template3_mid_title);
            holder.template3MidDesc = (TextView) convertView.findViewById(R.id.discovery_template3_mid_desc);
            holder.template3MidImg = (ImageView) convertView.findViewById(R.id.discovery_template3_mid_img);
            holder.template3RightTitle = (TextView) convertView.findViewById(R.id.discovery_template3_right_title);
            holder.template3RightDesc = (TextView) convertView.findViewById(R.id.discovery_template3_right_desc);
            holder.template3RightImg = (ImageView) convertView.findViewById(R.id.discovery_template3_right_img);
            holder.template3LeftLayout.setOnClickListener(mComponentListener);
            holder.template3MidLayout.setOnClickListener(mComponentListener);
            holder.template3RightLayout.setOnClickListener(mComponentListener);
            
            convertView.setTag(holder);
        } else {
            holder = (FiveGroupViewHolder) convertView.getTag();
        }
        
        // 五宫格数据
        @SuppressWarnings("unchecked")
        List<DiscoveryData.DiscoveryItem> item = (List<DiscoveryData.DiscoveryItem>) mDiscoveryData.getItem(position);
        // Cells are filled only when at least five items exist: items 0 and 1 fill the two-cell
        // top template, and items 2 to 4 fill the three-cell bottom one. With fewer items, the
        // views keep whatever they showed before, including a previous row's content if the view
        // was recycled.
        if (item.size() >= 5) {
            mImageLoader.displayImage(item.get(0).getImg(), holder.template2LeftImg, mDisplayOption, mLoadListener);
            holder.template2LeftTitle.setText(item.get(0).getMainTitle());
            holder.template2LeftDesc.setText(item.get(0).getSubTitle());
            holder.template2LeftLayout.setTag(R.id.dis_item, item.get(0));
            
            mImageLoader.displayImage(item.get(1).getImg(), holder.template2RightImg, mDisplayOption, mLoadListener);
            holder.template2RightTitle.setText(item.get(1).getMainTitle());
            holder.template2RightDesc.setText(item.get(1).getSubTitle());
            holder.template2RightLayout.setTag(R.id.dis_item, item.get(1));
            
            mImageLoader.displayImage(item.get(2).getImg(), holder.template3LeftImg, mDisplayOption, mLoadListener);
            holder.template3LeftTitle.setText(item.get(2).getMainTitle());
            holder.template3LeftDesc.setText(item.get(2).getSubTitle());
            holder.template3LeftLayout.setTag(R.id.dis_item, item.get(2));

            mImageLoader.displayImage(item.get(3).getImg(), holder.template3MidImg, mDisplayOption, mLoadListener);
            holder.template3MidTitle.setText(item.get(3).getMainTitle());
            holder.template3MidDesc.setText(item.get(3).getSubTitle());
            holder.template3MidLayout.setTag(R.id.dis_item, item.get(3));

            mImageLoader.displayImage(item.get(4).getImg(), holder.template3RightImg, mDisplayOption, mLoadListener);
            holder.template3RightTitle.setText(item.get(4).getMainTitle());
            holder.template3RightDesc.setText(item.get(4).getSubTitle());
            holder.template3RightLayout.setTag(R.id.dis_item, item.get(4));
        }
        return convertView;
    }
    
    /**
     * 创建和恢复单横幅视图
     * @param position 位置
     * @param convertView 视图
     * @param parent 父容器
     * @return 视图
     */
    private View createAndResumeSingleBannerView(int position, View convertView, ViewGroup parent) {
        SingleBannerViewHolder  holder;
        if (convertView == null) {
            holder = new SingleBannerViewHolder();
            convertView = mInflater.inflate(R.layout.list_discovery_single_banner_item, null);
            holder.template4 = (LinearLayout) convertView.findViewById(R.id.discovery_template4);
            holder.template4Img = (ImageView) convertView.findViewById(R.id.discovery_template4_img);
            // The whole banner is the click target. It carries the advert URL under R.id.adv_url
            // rather than an item, which sends the listener down its URL branch.
            holder.template4.setOnClickListener(mComponentListener);
            convertView.setTag(holder);
        }
        else{
            holder = (SingleBannerViewHolder) convertView.getTag();
        }
        
        @SuppressWarnings("unchecked")
        List<DiscoveryData.AdvItem> item = (List<DiscoveryData.AdvItem>) mDiscoveryData.getItem(position);
        // Only the first advert of the row's list is shown; an empty list leaves the image and the
        // tag as they were.
        if (item.size() >= 1) {
            mImageLoader.displayImage(item.get(0).getImg(), holder.template4Img, mDisplayOption, mLoadListener);
            holder.template4.setTag(R.id.adv_url, item.get(0).getUrl());
        }
        return convertView;
    }
    
    // 五宫格视图持有器
    private class FiveGroupViewHolder{
        
        LinearLayout template2 = null;
        RelativeLayout template2LeftLayout = null;
        RelativeLayout template2RightLayout = null;
        ImageView template2LeftImg = null;
        TextView template2LeftTitle = null;
        TextView template2LeftDesc = null;
        ImageView template2RightImg = null;
        TextView template2RightTitle = null;
        TextView template2RightDesc = null;
        
        LinearLayout template3 = null;
        LinearLayout template3LeftLayout = null;
        LinearLayout template3MidLayout = null;
        LinearLayout template3RightLayout = null;
        ImageView template3LeftImg = null;
        TextView template3LeftTitle = null;
        TextView template3LeftDesc = null;
        ImageView template3MidImg = null;
        TextView template3MidTitle = null;
        TextView template3MidDesc = null;
        ImageView template3RightImg = null;
        TextView template3RightTitle = null;
        TextView template3RightDesc = null;
    }
    
    
    // 滚动模板持有器
    private class ScrollViewHolder {
        /**
         * The pager's adapter is created once with the row and fetched back through this field on
         * each rebind.
         */
        NoInterceptViewPager viewPager = null;
        ScrollIndicatorView indicator = null;
        /**
         * Container whose height is set from the screen width when the row is inflated.
         */
        RelativeLayout viewPagerLayout = null;
    }

    // 单横幅持有器
    private class SingleBannerViewHolder {
        /**
         * Clickable banner root, tagged with the advert URL on each bind.
         */
        LinearLayout template4 = null;
        ImageView template4Img = null;
    }
    
    /** ListItem中控件的点击事件监听器 */
    private class ListItemComponentClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // A dis_item tag marks a five-grid cell, and its DiscoveryItem decides the action. Any
            // other view falls back to its adv_url tag.
            Object disItem = v.getTag(R.id.dis_item);
            
            if (disItem != null) {
                DiscoveryData.DiscoveryItem item = (DiscoveryData.DiscoveryItem) disItem;
                // Type 1 opens the goods list with the whole item as an extra. Type 2 opens the
                // web view with the item's URL, but only if the URL is non-empty. Other types do
                // nothing.
                if (item.getType() == 1) {
                    Intent i = new Intent(mContext, GoodsListActivity.class);
                    i.putExtra("intent_extra_discovery_goods_list", item);
                    mContext.startActivity(i);
                }
                else if (item.getType() == 2) {
                    if (!TextUtils.isEmpty(item.getUrl())) {
                        Intent urlIntent = new Intent(mContext, WebViewActivity.class);
                        urlIntent.putExtra("intent_extra_discovery_item", item.getUrl());
                        mContext.startActivity(urlIntent);
                    }
                }
            }
            else {
                // The cast expects adv_url to hold a String. A view with neither tag yields null
                // here, and nothing opens.
                String url = (String) v.getTag(R.id.adv_url);
                Logger.d(mContext, "url: " + url);
                if (!TextUtils.isEmpty(url)) {
                    Intent urlIntent = new Intent(mContext, WebViewActivity.class);
                    urlIntent.putExtra("intent_extra_discovery_item", url);
                    mContext.startActivity(urlIntent);
                }
            }
        }
    }
}
