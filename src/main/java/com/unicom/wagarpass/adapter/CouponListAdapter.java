/*
 * Feeds a list of CouponListItem rows offering coupons to claim, and can send a claim request for
 * a coupon id. getView binds a new or recycled row: it works out how many whole days have passed
 * since the coupon's end date, greys out the row and disables the claim button when the coupon is
 * already claimed or past that date, and fills in store, price, dates, name and remaining count.
 * Tapping the claim button or the row opens WebViewForAppItem with the item. receiveCouponData
 * sends a request with this adapter as its HttpListener, and onSuccess or onFail turns the reply
 * into a new screen or a toast.
 */
package com.unicom.wagarpass.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.unicom.wagarpass.R;
import com.unicom.wagarpass.activity.WagarCouponConductSucessActivity;
import com.unicom.wagarpass.activity.WebViewForAppItem;
import com.unicom.wagarpass.data.CouponListItem;
import com.unicom.wagarpass.http.HttpAsyncClient;
import com.unicom.wagarpass.http.HttpListener;
import com.unicom.wagarpass.http.HttpMethod;
import com.unicom.wagarpass.http.HttpRequestParam;
import com.unicom.wagarpass.http.HttpResponseData;
import com.unicom.wagarpass.http.HttpStatus;
import com.unicom.wagarpass.listener.CustomImageLoadingListener;
import com.unicom.wagarpass.utils.DateUtils;
import com.unicom.wagarpass.utils.Toaster;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class CouponListAdapter extends BaseAdapter implements HttpListener{

	private boolean isInActivityPage = false;

	private ImageLoadingListener mLoadListener = new CustomImageLoadingListener();

	private ImageLoader mImageLoader = ImageLoader.getInstance();
	private DisplayImageOptions mDisplayOption = null;

	private List<CouponListItem> mActivitiesList = new ArrayList<CouponListItem>();
	private LayoutInflater mInflater = null;
	private Context mContext = null;

	private long timestamp = 0;
	
	private String title;

	public CouponListAdapter(Context context) {

		mContext = context;
		mInflater = LayoutInflater.from(context);
		// The same placeholder covers loading, an empty URI and failure; images are cached in
		// memory and on disk, stretched to the view and decoded as RGB_565.
		mDisplayOption = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_loading)
				.showImageForEmptyUri(R.drawable.default_loading).showImageOnFail(R.drawable.default_loading)
				.cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).displayer(new SimpleBitmapDisplayer())
				.build();
	}

	/**
	 * Clears the adapter's own list and copies the given items in; the caller must still call
	 * notifyDataSetChanged.
	 */
	public void setData(List<CouponListItem> list) {

		if (this.mActivitiesList != null) {
			this.mActivitiesList.clear();
			this.mActivitiesList.addAll(list);
		} else {
			this.mActivitiesList = new ArrayList<CouponListItem>();
			this.mActivitiesList.addAll(list);
		}
	}

	/**
	 * Appends items; null or empty input is ignored.
	 */
	public void addData(List<CouponListItem> list) {
		if (list != null && list.size() > 0) {
			this.mActivitiesList.addAll(list);
		}
	}

	public boolean isInActivityPage() {
		return isInActivityPage;
	}

	public void setInActivityPage(boolean isInActivityPage) {
		this.isInActivityPage = isInActivityPage;
	}

	@Override
	public int getCount() {
		return this.mActivitiesList.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the end yield null instead of throwing.
		return this.mActivitiesList.size() > position ? this.mActivitiesList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// pos is final so the click listeners created below capture this bind's position; both
		// listeners are replaced on each bind, so a recycled row opens its current item.
		final int pos = position;
		ViewHolder holder = null;

		if (convertView == null) {

			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.wagar_list_coupon_item, null);
			holder.iv_coupon_list_shopping_icon = (ImageView) convertView
					.findViewById(R.id.iv_coupon_list_shopping_icon);
			holder.iv_coupon_list_receive = (ImageView) convertView.findViewById(R.id.iv_coupon_list_receive);
			holder.tv_coupon_list_shopping_name = (TextView) convertView
					.findViewById(R.id.tv_coupon_list_shopping_name);
			holder.tv_coupon_list_price = (TextView) convertView.findViewById(R.id.tv_coupon_list_price);
			holder.tv_coupon_list_time = (TextView) convertView.findViewById(R.id.tv_coupon_list_time);
			holder.tv_coupon_list_mark = (TextView) convertView.findViewById(R.id.tv_coupon_list_mark);
			holder.tv_coupon_list_coupon_name = (TextView) convertView.findViewById(R.id.tv_coupon_list_coupon_name);
			holder.tv_coupon_list_surplus = (TextView) convertView.findViewById(R.id.tv_coupon_list_surplus);
			holder.btn_coupon_list_receive = (Button) convertView.findViewById(R.id.btn_coupon_list_receive);
			holder.coupon_item_sep = (LinearLayout) convertView.findViewById(R.id.coupon_item_sep);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final CouponListItem couponListItem = mActivitiesList.get(position);
		//init data
		
		if(couponListItem != null && !"".equals((couponListItem))){
			
			// The end date is parsed as yyyy-MM-dd in the device's default time zone, giving
			// midnight at the start of that day.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			long div = 0;
			//判断该优惠券是否过期
			try {
				Date deadLine = sdf.parse(couponListItem.getEndDate());
				// div counts whole days since that midnight, truncated toward zero; e.g. 36 hours
				// later gives 1, while any time on the end day itself gives 0, so the coupon still
				// counts as valid on its last day, and earlier times give 0 or less.
				div = (System.currentTimeMillis() - deadLine.getTime())/(1000 * 60 * 60 * 24);
			} catch (ParseException e) {
				// A date that fails to parse leaves div at 0, so the row is treated as not
				// expired.
				e.printStackTrace();
			}
			
			//商品标识如果有，那就显示相应的标识
			if(couponListItem.isHasGot() == true) {
				// The claimed stamp depends only on isHasGot, not on expiry.
				holder.iv_coupon_list_receive.setVisibility(View.VISIBLE);
			} else {
				holder.iv_coupon_list_receive.setVisibility(View.GONE);
			}
			
			// Both branches set the button background, price and mark colours, separator and
			// enabled state, so a recycled row never keeps the other branch's look.
			if (couponListItem.isHasGot() == true || div > 0) {
				holder.btn_coupon_list_receive.setBackgroundResource(R.drawable.coupon_list_btn_unclick);
				holder.tv_coupon_list_price.setTextColor(Color.parseColor("#c2c2c2"));
				holder.coupon_item_sep.setBackgroundResource(R.drawable.wagar_coupon_list_title_receive);
				holder.tv_coupon_list_mark.setTextColor(Color.parseColor("#c2c2c2"));
				// A disabled button ignores taps, but the row listener set below still opens the
				// item.
				holder.btn_coupon_list_receive.setEnabled(false);
			}
			else {
				holder.btn_coupon_list_receive.setBackgroundResource(R.drawable.couponz_list_btn_click);
				holder.tv_coupon_list_price.setTextColor(Color.parseColor("#ed6d00"));
				holder.coupon_item_sep.setBackgroundResource(R.drawable.wagar_coupon_list_title);
				holder.tv_coupon_list_mark.setTextColor(Color.parseColor("#ed6d00"));
				holder.btn_coupon_list_receive.setEnabled(true);
			}
			
			mImageLoader.displayImage(couponListItem.getStoreImg(), holder.iv_coupon_list_shopping_icon, this.mDisplayOption,null);
			holder.tv_coupon_list_shopping_name.setText(couponListItem.getStoreName());
			holder.tv_coupon_list_price.setText(couponListItem.getCouponBalance()+ "");
			// Both dates go through DateUtils.dataFormat and are joined with a hyphen.
			holder.tv_coupon_list_time.setText(DateUtils.dataFormat(couponListItem.getStartDate()) + "-" + DateUtils.dataFormat(couponListItem.getEndDate()));
			holder.tv_coupon_list_coupon_name.setText(couponListItem.getActivityName());
			holder.tv_coupon_list_surplus.setText("剩余：" + couponListItem.getRestNum());
			
			//领取按钮监听
			holder.btn_coupon_list_receive.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// mActivitiesList.get(pos) is read when the tap happens, so it returns
					// whatever the list holds at that position then.
					Intent i = new Intent(mContext,WebViewForAppItem.class);
					i.putExtra("intent_extra_coupon_item", (Serializable) mActivitiesList.get(pos));
					mContext.startActivity(i);
				}
			});
		
		}
		
		// This row listener is set even when the item is null, and opens the same screen as the
		// claim button.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				Intent i = new Intent(mContext,WebViewForAppItem.class);
				i.putExtra("intent_extra_coupon_item", (Serializable) mActivitiesList.get(pos));
				mContext.startActivity(i);
			}
		});
		return convertView;
	}
	
	/**
	 * 领取卡券
	 */
	public void receiveCouponData(Context context , int id) {
		
		// The request carries the id as couponId and reports back through this adapter's
		// HttpListener methods; an exception while building it is only printed.
		try {
			JSONObject params = new JSONObject();
			params.put("couponId", id);
			HttpAsyncClient.getInstance().request(
					new HttpRequestParam(context, HttpMethod.GET_USER_COUPON_DATA, params, false, this));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onSuccess(HttpResponseData responseData) {
		if(responseData != null){
			// Only status 0 for a GET_USER_COUPON_DATA reply opens
			// WagarCouponConductSucessActivity, passing the title field as its "title" extra;
			// status 30005 shows the expired-coupon toast, and every other status is ignored.
			if (responseData.getStatusCode() == 0) {
				if (HttpMethod.GET_USER_COUPON_DATA == responseData.getMethod()) {
					Intent i = new Intent();
					i.setClass(mContext, WagarCouponConductSucessActivity.class);
					i.putExtra("title", title);
					mContext.startActivity(i);
				}
			} else if (responseData.getStatusCode() == 30005) {
				Toaster.toast(mContext, "卡券已过期");
			}
		}
	}
	
	@Override
	public void onFail(HttpResponseData responseData) {
		
		// Only the no-network and wrong-APN failures show a message; other failures are silent, as
		// are the progress, time-out and login callbacks below.
		if (responseData != null && responseData.getStatus() == HttpStatus.NO_NETWORK) {
			Toast.makeText(mContext, "网络异常，请重试", Toast.LENGTH_SHORT).show();
		} else if(responseData != null && responseData.getStatus() == HttpStatus.WRONG_APN_TYPE) {
			Toaster.showToast(mContext, "错误的APN接入点，请进入\n设置--》移动网络设置--》接入点名称（APN），\n更改接入点", 3);
		}
	}

	@Override
	public void onProgress(HttpResponseData responseData, int progress) {
	}

	@Override
	public void onTimeOut(HttpResponseData responseData) {
	}

	@Override
	public void onNeedLogin(HttpResponseData responseData) {
	}


	/**
	 * Caches one row's child views; it is stored as the row's tag.
	 */
	private class ViewHolder {
		ImageView iv_coupon_list_shopping_icon;
		ImageView iv_coupon_list_receive = null;
		TextView tv_coupon_list_shopping_name;
		TextView tv_coupon_list_price;
		TextView tv_coupon_list_time = null;
		TextView tv_coupon_list_mark = null;
		TextView tv_coupon_list_coupon_name;
		TextView tv_coupon_list_surplus;
		LinearLayout coupon_item_sep = null;
		Button btn_coupon_list_receive = null;
	}

}
