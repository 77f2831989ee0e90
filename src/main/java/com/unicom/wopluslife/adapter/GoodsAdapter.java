/*
 * Shows a list of goods rows with image, titles, source and time, plus a check box that appears
 * only in edit mode. The adapter keeps its own copy of the item list: setData replaces it and
 * addData appends, and neither notifies the list. setEdit and changeCheckBoxState change check
 * state on the items and then refresh. getSelectedItemsId collects the ids of checked items for
 * the caller. The image loader, listener and display options are static, shared by all instances
 * and by the static display helper.
 */
package com.unicom.wopluslife.adapter;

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
import com.unicom.wopluslife.R;
import com.unicom.wopluslife.data.GoodsItem;
import com.unicom.wopluslife.listener.CustomImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品Adapter
 */
public class GoodsAdapter extends BaseAdapter{
    
    private static ImageLoadingListener mLoadListener = new CustomImageLoadingListener();
    private static ImageLoader mImageLoader = ImageLoader.getInstance();
    /**
     * Rebuilt by every constructor call, so display uses the options of the most recently created
     * adapter. They use the same default drawable for loading, empty and failure, cache in memory
     * and on disk, and round corners with radius 8 and no margin.
     */
    private static DisplayImageOptions mDisplayOption = null;
    
    private List<GoodsItem>  mList = new ArrayList<GoodsItem>();
    private LayoutInflater mInflater = null;
    private Context mContext =null;
    
    private boolean isEdit = false;
    
    
    public GoodsAdapter(Context context,List<GoodsItem> list) {
        init(context);
        // Items are copied into the adapter's own list, so later additions to or removals from the
        // caller's list are not seen.
        mList.clear();
        mList.addAll(list);
    }
    
    private void init(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mDisplayOption = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading_default)
                .showImageForEmptyUri(R.drawable.loading_default)
                .showImageOnFail(R.drawable.loading_default)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(8, 0))
                .build();
    }
    /**
     * 设置数据
     * @param list 数据列表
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
     * 追加数据
     * @param list 数据列表
     */
    public void addData(List<GoodsItem> list) {
        // Null or empty lists are ignored, and the list is not refreshed here.
        if (list != null && list.size() > 0) {
            mList.addAll(list);
        }
    }
    /**
     * @return the isEdit
     */
    public boolean isEdit() {
        return isEdit;
    }

    /**
     * @param isEdit the isEdit to set
     */
    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
        // Leaving edit mode clears every item's check, so the next edit session starts unselected;
        // entering edit mode keeps the current checks.
        if (!isEdit) {
            for (GoodsItem item : mList) {
                item.unCheck();
            }
        }
        GoodsAdapter.this.notifyDataSetChanged();
    }
    
    public void changeCheckBoxState(int pos) {
        // Positions at or past the end are ignored, but the list is refreshed either way.
        if (mList!=null && pos < mList.size()) {
            mList.get(pos).checkOnce();
        }
        GoodsAdapter.this.notifyDataSetChanged();
    }
    
    
    /**
     * @return selectedItemsId
     * 返回选中项的id集合
     */
    public List<Integer> getSelectedItemsId(){
        List<Integer> list = null;
        // Returns null rather than an empty list when the adapter holds no items. Otherwise it
        // returns the ids of checked items, skipping any item whose URL is empty.
        if (mList != null && mList.size() > 0) {
            list = new ArrayList<Integer>();
            for (GoodsItem item : mList) {
                if (!TextUtils.isEmpty(item.getUrl())) {
                    if (item.isChecked()) {
                        list.add(item.getId()); 
                    }
                }
            }
        }
        return list;
    } 
    
    /**
     * image图片显示
     * @param imageView ImageView对象
     * @param url 图片url
     */
    public static void display(ImageView imageView, String url) {
        // Does nothing for a null view or an empty URL, so the view keeps its current picture.
        if (imageView != null && !TextUtils.isEmpty(url)) {
            mImageLoader.displayImage(url, imageView, mDisplayOption, mLoadListener);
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
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ViewHolder holder;
        if (v == null) {
            holder = new ViewHolder();
            v = mInflater.inflate(R.layout.list_goods_item, null);
            holder.checkBox = (CheckBox)v.findViewById(R.id.goods_item_check_box);
            holder.image = (ImageView) v.findViewById(R.id.goods_item_img);
            holder.title = (TextView) v.findViewById(R.id.goods_item_title);
            holder.subTitle = (TextView) v.findViewById(R.id.goods_item_sub_title);
            holder.from = (TextView) v.findViewById(R.id.goods_item_from);
            holder.time = (TextView) v.findViewById(R.id.goods_item_time);
            v.setTag(holder);
        }
        else {
            holder = (ViewHolder) v.getTag();
        }
    
        GoodsItem item = mList.get(position);      
        // Visibility and checked state are set on every bind because a recycled row may carry
        // another item's state.
        if (isEdit) {
            holder.checkBox.setVisibility(View.VISIBLE);
        }
        else {
            holder.checkBox.setVisibility(View.GONE);
        }
        
        holder.checkBox.setChecked(item.isChecked());
        // With an empty image URL any pending load for the recycled ImageView is cancelled and the
        // default picture is shown.
        if (!TextUtils.isEmpty(item.getImgUrl())) {
            mImageLoader.displayImage(item.getImgUrl(), holder.image, mDisplayOption, mLoadListener);
        }
        else {
            mImageLoader.cancelDisplayTask(holder.image);
            holder.image.setImageResource(R.drawable.loading_default);
        }
        holder.title.setText(item.getTitle());
        holder.subTitle.setText(item.getSubTitle());
        holder.from.setText(item.getFrom());
        holder.time.setText(item.getTime());
        return v;
    }
    
    private class ViewHolder{
        CheckBox checkBox;
        ImageView image;
        TextView title;
        TextView subTitle;
        TextView from;
        TextView time;
    }
}
