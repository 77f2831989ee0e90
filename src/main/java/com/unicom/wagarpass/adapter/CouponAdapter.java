/*
 * Feeds a list of CouponItem rows, each a coupon card with partner name, image, shortened name,
 * validity range, value and coupon number. getView inflates or recycles a row; on first inflation
 * it records each view's default look in the ViewHolder, and every bind restores those defaults
 * before greying out used or expired coupons. The coupon number view carries its row position as
 * its tag, which the long-click handler reads to report that position to the registered
 * ListInnerOnLongClickListener; onClick likewise reads a position tag and forwards Button clicks.
 * The image loader, its listener and options are static, so the static display helper shares them
 * with every instance.
 */
package com.unicom.wagarpass.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.unicom.wagarpass.R;
import com.unicom.wagarpass.data.CouponItem;
import com.unicom.wagarpass.listener.CustomImageLoadingListener;
import com.unicom.wagarpass.listener.ListInnerButtonListener;
import com.unicom.wagarpass.listener.ListInnerOnLongClickListener;
import com.unicom.wagarpass.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class CouponAdapter extends BaseAdapter implements View.OnClickListener{
	
	/**
	 * Static and shared by all instances and by display; init rebuilds mDisplayOption for each new
	 * adapter, so the most recently built options apply everywhere.
	 */
	private static ImageLoadingListener mLoadListener = new CustomImageLoadingListener();
	private static ImageLoader mImageLoader = ImageLoader.getInstance();
	private static DisplayImageOptions mDisplayOption = null;
	private ListInnerButtonListener mInnerButtonListener = null;
	private ListInnerOnLongClickListener mInnerOnLongClickListener = null;
	
	private List<CouponItem> mList = new ArrayList<CouponItem>();
	private LayoutInflater mInflater = null;
	private Context mContext = null;
	
	public CouponAdapter(Context context) {
		init(context);
	}
	
	private void init(Context context) {
		
		mContext = context;
		mInflater = LayoutInflater.from(context);
		// The same placeholder covers loading, an empty URI and failure; images are cached in
		// memory and on disk.
		mDisplayOption = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_loading)
		.showImageForEmptyUri(R.drawable.default_loading)
		.showImageOnFail(R.drawable.default_loading).cacheInMemory(true)
		.cacheOnDisc(true).considerExifParams(true)
		.displayer(new SimpleBitmapDisplayer()).build();
	}
	
	/**
	 * Receives Button clicks forwarded by onClick; while null, those clicks are dropped.
	 */
	public void setListInnerButtonListener(ListInnerButtonListener listener) {
		mInnerButtonListener = listener;
	}
	
	/**
	 * Receives long-clicks on the coupon number; while null, long-clicks are still consumed but
	 * not reported.
	 */
	public void setListInnerOnLongClickListener(ListInnerOnLongClickListener listener) {
		mInnerOnLongClickListener = listener;
	}

	/**
	 * Clears the adapter's own list and copies the given items in; the caller must still call
	 * notifyDataSetChanged.
	 */
	public void setData(List<CouponItem> list) {
		if (mList == null) {
			mList = new ArrayList<CouponItem>();
			mList.addAll(list);
		} else {
			mList.clear();
			mList.addAll(list);
		}
	}
	
	/**
	 * Appends items; null or empty input is ignored.
	 */
	public void addData(List<CouponItem> list) {
		if (list != null && list.size() > 0) {
			mList.addAll(list);
		}
	}
	
	/**
	 * Loads url into imageView with the shared options; does nothing if the view is null or the
	 * url is empty.
	 */
	public static void display(ImageView imageView, String url) {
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
		
		// Positions at or past the end yield null instead of throwing.
		return position < mList.size() ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		
		if(convertView == null) {
			
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_coupon_brief, null);
			holder.beenUsed = (ImageView)convertView.findViewById(R.id.has_been_used_icon);
			holder.couponLayout = (RelativeLayout)convertView.findViewById(R.id.coupon_card_layout);
			holder.parterName = (TextView)convertView.findViewById(R.id.coupon_parter_name);
			holder.couponImg = (ImageView)convertView.findViewById(R.id.coupon_info_photo);
			holder.couponCardName = (TextView)convertView.findViewById(R.id.coupon_card_name);
			holder.validTime = (TextView)convertView.findViewById(R.id.coupon_card_valid_period);
			holder.couponValue = (TextView)convertView.findViewById(R.id.coupon_value);
			holder.couponNo = (TextView)convertView.findViewById(R.id.coupon_no);
			// The listener is attached once per inflated row and reads the position from the
			// view's tag, which each bind overwrites, so a recycled row reports its current
			// position; returning true consumes the long click even when no listener is set.
			holder.couponNo.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					int pos = (Integer)v.getTag();
					if(mInnerOnLongClickListener!= null) {
						if (v instanceof TextView) {
							mInnerOnLongClickListener.onTextLongClick(pos, v);
						}
					}
					return true;
				}
			});
			holder.moneySymbol = (TextView)convertView.findViewById(R.id.coupon_money_symbol);
			holder.couponIcon = (ImageView)convertView.findViewById(R.id.coupon_icon);
			// Defaults are captured right after inflation, before any coupon styling, so they hold
			// the layout's own look for the restore step on each bind.
			holder.defaultLayoutBg = holder.couponLayout.getBackground();
			holder.defaultUsedVisibility = holder.beenUsed.getVisibility();
			holder.defaultNameColors = holder.couponCardName.getTextColors();
			holder.defaultTimeColors = holder.validTime.getTextColors();
			holder.defaultSymbolColors = holder.moneySymbol.getTextColors();
			holder.defaultValueColors = holder.couponValue.getTextColors();
			holder.defaultIconBg = holder.couponIcon.getBackground();
			holder.defaultNoColors = holder.couponNo.getTextColors();
			holder.defaultNoFlags = holder.couponNo.getPaintFlags();
			convertView.setTag(holder);
			
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		// 显示
		CouponItem coupon = mList.get(position);
		
		// Without this restore, a row reused from a used or expired coupon would keep its grey
		// colours, used stamp and strike-through when it shows an active coupon.
		holder.couponLayout.setBackground(holder.defaultLayoutBg);
		holder.beenUsed.setVisibility(holder.defaultUsedVisibility);
		holder.couponCardName.setTextColor(holder.defaultNameColors);
		holder.validTime.setTextColor(holder.defaultTimeColors);
		holder.moneySymbol.setTextColor(holder.defaultSymbolColors);
		holder.couponValue.setTextColor(holder.defaultValueColors);
		holder.couponIcon.setBackground(holder.defaultIconBg);
		holder.couponNo.setTextColor(holder.defaultNoColors);
		// The greying step replaces the whole paint flag set, so the saved flags must be put back
		// in full.
		holder.couponNo.setPaintFlags(holder.defaultNoFlags);
		// 表明该优惠券是已使用或者过期
		if(coupon.getIsUsed() != 0 || coupon.isExpried()) {
			// The grey styling is applied only to used or expired coupons. Every bind first
			// restores the look captured when the row was inflated.
			holder.couponLayout.setBackground(convertView.getResources().getDrawable(R.drawable.iconfont_daijinquan_));
			// The used stamp appears only for used coupons; an expired but unused coupon is greyed
			// without it.
			if(coupon.getIsUsed() != 0)
				holder.beenUsed.setVisibility(View.VISIBLE);
			holder.couponCardName.setTextColor(convertView.getResources().getColor(R.color.login_history_line_bg));
			holder.validTime.setTextColor(convertView.getResources().getColor(R.color.login_history_line_bg));
			holder.moneySymbol.setTextColor(convertView.getResources().getColor(R.color.login_history_line_bg));
			holder.couponValue.setTextColor(convertView.getResources().getColor(R.color.login_history_line_bg));
			holder.couponIcon.setBackgroundResource(R.drawable.iconfont_youhuiquan);
			holder.couponNo.setTextColor(convertView.getResources().getColor(R.color.login_history_line_bg));
			// setFlags replaces the whole flag set with strike-through alone, dropping any other
			// flags the number had until the next bind restores them.
			holder.couponNo.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			
			
		}
		// 显示优惠券图片
		if (!TextUtils.isEmpty(coupon.getImgUrl())) {
			mImageLoader.displayImage(coupon.getImgUrl(), holder.couponImg, this.mDisplayOption, this.mLoadListener);
		} else {
			// An empty image URL shows the empty-URI image, so a recycled row drops the old one.
			mImageLoader.displayImage(null, holder.couponImg, this.mDisplayOption, this.mLoadListener);
		}
		
		holder.parterName.setText(coupon.getPartnerName());
		// 显示卡券名字
		String str = coupon.getActivityName();
		// Names longer than 10 characters show their first 9 plus "..."; e.g. a 12-character name
		// shows 9 characters and the ellipsis, while a 10-character name shows whole.
		holder.couponCardName.setText(str.length() > 10 ? str.substring(0, 9) + "..." : str);
		// 显示卡券的有效期
		holder.validTime.setText(coupon.getValidStartDate() + "至" + coupon.getValidEndDate());
		// 显示卡券的减免的价值
		holder.couponValue.setText(coupon.getCouponBalance() + "");
		
		//设置卡券的卡号
		holder.couponNo.setText("优惠券码： " + coupon.getCouponNo());
		//辨别是哪个item
		holder.couponNo.setTag(position);
		
		// The coupon number's tag now holds this position for the long-click handler.
		return convertView;
	}
	
	/**
	 * Holds a row's views and the default colours, backgrounds, used-stamp visibility and paint
	 * flags captured at inflation.
	 */
	private class ViewHolder {
		ImageView beenUsed;
		RelativeLayout couponLayout;
		TextView parterName;
		ImageView couponImg;
		TextView couponCardName;
		TextView validTime;
		TextView couponValue; 
		TextView couponNo;
		TextView moneySymbol;
		ImageView couponIcon;
		Drawable defaultLayoutBg;
		Drawable defaultIconBg;
		int defaultUsedVisibility;
		ColorStateList defaultNameColors;
		ColorStateList defaultTimeColors;
		ColorStateList defaultSymbolColors;
		ColorStateList defaultValueColors;
		ColorStateList defaultNoColors;
		int defaultNoFlags;
		
	}

	@Override
	public void onClick(View v) {
		Logger.d(this, "onClick: " + v.getTag());
		// The position comes from the view's Integer tag; only Button views are forwarded, and
		// nothing happens while no listener is set.
		int pos = (Integer)v.getTag();
		if(mInnerButtonListener != null) {
			if (v instanceof Button) {
				mInnerButtonListener.onItemClick(pos, v);	
			}
		}	
	}
	
	

}
