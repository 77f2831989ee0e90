/*
 * Binds order rows to a list: image, title, formatted order time, paid status, a pay button for
 * unpaid orders, and a checkbox shown only in edit mode. The adapter keeps its own copy of the
 * orders. Edit-mode and check changes alter the items and redraw at once, while setData leaves
 * redrawing to the caller. It is itself the click listener of every pay button, and it forwards
 * the row position, stored in the button's tag during getView, to a ListInnerButtonListener. The
 * image loader, its listener and its display options are static, so all instances and the static
 * display helper share them.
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
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.unicom.wopluslife.R;
import com.unicom.wopluslife.data.OrderItem;
import com.unicom.wopluslife.listener.CustomImageLoadingListener;
import com.unicom.wopluslife.listener.ListInnerButtonListener;
import com.unicom.wopluslife.utils.DateUtils;
import com.unicom.wopluslife.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends BaseAdapter implements View.OnClickListener{

    /**
     * Static and shared across instances. Each constructor rebuilds mDisplayOption, and the static
     * display method uses whichever options were built last, or null if no adapter has been
     * created yet.
     */
    private static ImageLoadingListener mLoadListener = new CustomImageLoadingListener();
    private static ImageLoader mImageLoader = ImageLoader.getInstance();
    private static DisplayImageOptions mDisplayOption = null;

    private ListInnerButtonListener mInnerButtonListener = null;

    private List<OrderItem> mList = new ArrayList<>();

    private LayoutInflater mInflater = null;
    private Context mContext = null;

    private boolean isEdit = false;

    public OrderAdapter(Context context, List<OrderItem> list) {
        init(context);
        // The orders are copied into mList, so the passed list must not be null.
        mList.clear();
        mList.addAll(list);
    }

    public void setListInnerButtonListener(ListInnerButtonListener listener) {
        mInnerButtonListener = listener;
    }

    private void init(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        // Rounded corners of 12 pixels with no margin; the placeholder drawable covers loading, an
        // empty URL and failure.
        mDisplayOption = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading_default)
                .showImageForEmptyUri(R.drawable.loading_default)
                .showImageOnFail(R.drawable.loading_default)
                .cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(12, 0))
                .build();
    }

    public void setData(List<OrderItem> list) {
        // Either branch ends with mList holding a copy of the given list; the list is not redrawn
        // here.
        if (null == mList) {
            mList = new ArrayList<>();
            mList.addAll(list);
        } else {
            mList.clear();
            mList.addAll(list);
        }
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
        // Leaving edit mode unchecks every order, so the next time edit mode opens, all boxes
        // start cleared.
        if (!isEdit) {
            for (OrderItem item : mList) {
                item.unCheck();
            }
        }
        notifyDataSetChanged();
    }


    /**
     * The item's state changes through checkOnce. A pos at or past the end changes nothing, but
     * the list is still redrawn.
     */
    public void changeCheckBoxState(int pos) {
        if (null != mList && pos < mList.size()) {
            mList.get(pos).checkOnce();
        }
        notifyDataSetChanged();
    }

    /**
     * Helper for showing a rounded order image outside the list; a null view or empty URL is
     * skipped.
     */
    public static void display(ImageView imageView, String url) {
        if (null != imageView && !TextUtils.isEmpty(url)) {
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
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.list_order_item, null);
            holder.checkBox = (CheckBox)convertView.findViewById(R.id.order_item_check_box);
            holder.image = (ImageView)convertView.findViewById(R.id.order_item_img);
            holder.title = (TextView)convertView.findViewById(R.id.order_item_title);
            holder.time = (TextView)convertView.findViewById(R.id.order_item_time);
            holder.payed = (TextView)convertView.findViewById(R.id.order_item_payed);
            holder.payBtn = (Button)convertView.findViewById(R.id.order_item_pay_btn);
            // One listener serves all pay buttons; the rows are told apart by the tag set later in
            // getView, not by the view.
            holder.payBtn.setOnClickListener(this);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        OrderItem order = mList.get(position);

        if (isEdit) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
        // The checked state is set on every bind because a recycled row keeps the previous order's
        // checkbox state.
        holder.checkBox.setChecked(order.isChecked());

        // An empty image URL skips loading entirely.
        if (!TextUtils.isEmpty(order.getImgUrl())) {
            mImageLoader.displayImage(order.getImgUrl(), holder.image, mDisplayOption, mLoadListener);
        }

        holder.title.setText(order.getTitle());

        holder.time.setText(DateUtils.long2DateWithHM(order.getOrderTime()));

        // Paid orders hide the pay button and unpaid ones show it, so the visibility is reset on
        // each bind of a recycled row.
        if (order.isPayed()) {
            holder.payed.setText(mContext.getString(R.string.has_payed));
            holder.payBtn.setVisibility(View.GONE);
        } else {
            holder.payed.setText(mContext.getString(R.string.not_payed));
            holder.payBtn.setVisibility(View.VISIBLE);
        }

        // The tag is rewritten on each bind, so a recycled button reports its current row
        // position; onClick reads it back as an Integer.
        holder.payBtn.setTag(position);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        Logger.d(this, "onClick: " + v.getTag());
        // Only Button clicks are forwarded, and the tag is cast to Integer to match what getView
        // stores.
        if (null != mInnerButtonListener && v instanceof Button) {
            Integer pos = (Integer) v.getTag();
            mInnerButtonListener.onItemClick(pos, v);
        }
    }

    private class ViewHolder {
        CheckBox checkBox;
        ImageView image;
        TextView title;
        TextView time;
        TextView payed;
        Button payBtn;
    }
}
