/*
 * Binds a list of order items to rows of the item_order_brief layout, each showing a rounded
 * product image, name, unit price, quantity, total and a paid or unpaid state. getView fills or
 * reuses a row through a ViewHolder kept in the view's tag and stamps the row position on its
 * delete and pay buttons. onClick reads that position back and passes it, with the clicked button,
 * to the ListInnerButtonListener. The image loader, load listener and display options are static,
 * so every instance and the static display() share the options built by the latest constructor.
 */
package com.unicom.wagarpass.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.unicom.wagarpass.R;
import com.unicom.wagarpass.data.OrderItem;
import com.unicom.wagarpass.listener.CustomImageLoadingListener;
import com.unicom.wagarpass.listener.ListInnerButtonListener;
import com.unicom.wagarpass.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends BaseAdapter implements View.OnClickListener {

	private static ImageLoadingListener mLoadListener = new CustomImageLoadingListener();
	private static ImageLoader mImageLoader = ImageLoader.getInstance();
	private static DisplayImageOptions mDisplayOption = null;

	private ListInnerButtonListener mInnerButtonListener = null;

	private List<OrderItem> mList = new ArrayList<OrderItem>();
	private LayoutInflater mInflater = null;
	private Context mContext = null;

	public OrderAdapter(Context activity) {
		super();
		init(activity);
	}

	/**
	 * The given list's elements are copied into the adapter's own list, so later changes to the
	 * caller's list do not show up; a null list throws from addAll.
	 */
	public OrderAdapter(Context activity, List<OrderItem> list) {
		super();
		init(activity);
		mList.clear();
		mList.addAll(list);
	}

	public void setListInnerButtonListener(ListInnerButtonListener mListener) {
		this.mInnerButtonListener = mListener;
	}
	
	/**
	 * Positions at or past the end are ignored, while a negative position reaches remove() and
	 * throws. The list view is refreshed at once.
	 */
	public void removeItem(int pos) {
		if(pos < mList.size()) {
			mList.remove(pos);
			notifyDataSetChanged();
		}
	}

	private void init(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		// One placeholder drawable serves loading, empty URI and failure; bitmaps are cached in
		// memory and on disk and drawn with 12-pixel rounded corners and no margin.
		mDisplayOption = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loading_default)
				.showImageForEmptyUri(R.drawable.loading_default)
				.showImageOnFail(R.drawable.loading_default).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true).displayer(new RoundedBitmapDisplayer(12, 0))
				.build();
	}

	/**
	 * Replaces the rows with a copy of the given items without notifying the list view, so callers
	 * refresh it with notifyDataSetChanged(); a null list throws from addAll.
	 */
	public void setData(List<OrderItem> list) {
		if (mList == null) {
			mList = new ArrayList<OrderItem>();
			mList.addAll(list);
		} else {
			mList.clear();
			mList.addAll(list);
		}
	}

	/**
	 * A null or empty list is a no-op; otherwise items go after the current ones, again without
	 * notifying the list view.
	 */
	public void addData(List<OrderItem> list) {
		if(list == null || list.size() <= 0) {
			return;
		}
		mList.addAll(list);
	}

	/**
	 * Static helper for any image view: a null view or empty URI is skipped, and the shared
	 * options stay null until some adapter has been constructed.
	 */
	public static void display(ImageView imageView, String uri) {
		if(imageView == null || TextUtils.isEmpty(uri)) {
			return;
		}
		mImageLoader.displayImage(uri, imageView, mDisplayOption,
				mLoadListener);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions past the end give null instead of throwing.
		if (position < mList.size()) {
			return mList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift after removeItem() drops an earlier row.
		return position;
	}

	private class ViewHolder {
		private ImageView image;
		private TextView name;
		private TextView price;
		private TextView number;
		private TextView amount;
		private TextView payState;
		private Button delBtn;
		private Button payBtn;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with no parent, so the root layout parameters from the XML are not applied.
			convertView = mInflater.inflate(R.layout.item_order_brief, null);
			holder.image = (ImageView) convertView
					.findViewById(R.id.order_info_photo);
			holder.name = (TextView) convertView
					.findViewById(R.id.order_goods_title);
			holder.price = (TextView) convertView
					.findViewById(R.id.order_goods_unit_price);
			holder.number = (TextView) convertView
					.findViewById(R.id.order_goods_number);
			holder.amount = (TextView) convertView
					.findViewById(R.id.order_goods_amount);
			holder.payState = (TextView) convertView
					.findViewById(R.id.order_goods_payState);
			holder.delBtn = (Button) convertView
					.findViewById(R.id.order_goods_del_btn);
			// Listeners are attached once per new row; the position tag set further down is what
			// tells onClick which row a reused button belongs to.
			holder.delBtn.setOnClickListener(this);
			holder.payBtn = (Button) convertView
					.findViewById(R.id.order_goods_pay_btn);
			holder.payBtn.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderItem order = mList.get(position);
		Logger.d(this, order.toJsonString());

		// With no image URL the recycled view shows the empty-URI image.
		if (!TextUtils.isEmpty(order.getImg())) {
			mImageLoader.displayImage(order.getImg(), holder.image,
					mDisplayOption, mLoadListener);
		} else {
			mImageLoader.displayImage(null, holder.image, mDisplayOption, mLoadListener);
		}

		holder.name.setText(order.getGoodsName());
		// For example, an original price of 25, order price 50 and 2 bought show as "￥ 25", "X 2"
		// and "￥ 50".
		holder.price.setText("￥ " + order.getOriginalPrice());
		holder.number.setText("X " + order.getBuyNum());
		holder.amount.setText("￥ " + order.getOrderPrice());
		holder.delBtn.setVisibility(View.VISIBLE);
		holder.payState.setVisibility(View.VISIBLE);
		// Only pay state 1 counts as paid and hides the pay button; any other value shows the
		// unpaid text and the button. Both branches set visibility because the row may be reused
		// from the other state.
		if (order.getPayState() == 1) {
			holder.payState.setText(mContext.getString(R.string.has_payed));
			holder.payBtn.setVisibility(View.GONE);
		} else {
			holder.payState.setText(mContext.getString(R.string.not_payed));
			holder.payBtn.setVisibility(View.VISIBLE);
		}

		// Rewritten on every bind so a reused button reports its current row, not the one it was
		// created for.
		holder.payBtn.setTag(position);
		holder.delBtn.setTag(position);

		return convertView;
	}

	@Override
	public void onClick(View v) {
		Logger.d(this, "onClick: " + v.getTag());
		// The tag holds an Integer because getView sets it on both buttons before they can be
		// clicked. Without a listener the click ends here; the listener gets the button itself so
		// it can tell delete from pay.
		int pos = (Integer) v.getTag();
		if (mInnerButtonListener == null) {
			return;
		}
		if (v instanceof Button) {
			mInnerButtonListener.onItemClick(pos, v);
		}
	}
}
