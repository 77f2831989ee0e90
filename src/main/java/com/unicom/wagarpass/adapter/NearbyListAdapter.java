/*
 * Binds CouponItem entries to coupon-card rows that show a partner name, an image, a shortened
 * activity name, a validity range, a balance and a coupon number. Used or expired coupons get a
 * grey style with a struck-through number. Because rows are recycled, the holder saves each view's
 * look as inflated and puts it back for coupons that are still usable. A long press on the coupon
 * number passes the row position to the ListInnerOnLongClickListener set on the adapter. After
 * setData or addData the caller must call notifyDataSetChanged.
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

public class NearbyListAdapter extends BaseAdapter implements View.OnClickListener {

    
    
    //加载图片 
    private static ImageLoadingListener mLoadListener = new CustomImageLoadingListener();
    /**
     * Static, so every instance and the static display helper share one loader.
     */
    private static ImageLoader mImageLoader = ImageLoader.getInstance();//加载图片实例
    /**
     * Static and null until an adapter is constructed; each constructor replaces it with identical
     * settings.
     */
    private static DisplayImageOptions mDisplayOption = null;

    private ListInnerButtonListener mInnerButtonListener = null;
    /**
     * Gets the long presses on a row's coupon number, with the row position.
     */
    private ListInnerOnLongClickListener mInnerOnLongClickListener = null;
    
    /**
     * Owned by the adapter; setData clears it and copies the caller's items in.
     */
    private List<CouponItem> mList = new ArrayList<CouponItem>();
    private LayoutInflater mInflater = null;
    private Context mContext = null;

    //构造函数
    public NearbyListAdapter(Context context){
        init(context);       
    }
    
    /**
     * The same placeholder image is used while loading, for an empty URI and on failure, with
     * memory and disc caching.
     */
    private void init(Context context){
        this.mContext = context;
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
    
    public void setListInnerButtonListener(ListInnerButtonListener listener){
        mInnerButtonListener = listener;
    }
    
    public void setListInnerOnLongClickListener(ListInnerOnLongClickListener listener){
        mInnerOnLongClickListener = listener;
    }

    /**
     * Replaces the contents with the given items; the list must not be null.
     */
    public void setData(List<CouponItem> list){
        if(mList == null){
            mList = new ArrayList<CouponItem>();
            mList.addAll(list);
        }else{
            mList.clear();
            mList.addAll(list);
        }
    }
    /**
     * A null or empty list is ignored; otherwise its items are appended.
     */
    public void addData(List<CouponItem> list){
        if(list != null && list.size() >0){
            mList.addAll(list);
        }
    }
    /**
     * Returns without doing anything for a null view or an empty URL, so no placeholder is shown
     * for them.
     */
    public static void display(ImageView imageView, String url){
        if(imageView != null && !TextUtils.isEmpty(url)){
            mImageLoader.displayImage(url, imageView, mDisplayOption, mLoadListener);
        }
    }
    
    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end give null.
        return position < mList.size() ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows have no stable ids.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_coupon_brief, null);      
            
            holder.beenUsed = (ImageView) convertView.findViewById(R.id.has_been_used_icon);
            holder.couponLayout = (RelativeLayout) convertView.findViewById(R.id.coupon_card_layout);
            holder.parterName = (TextView) convertView.findViewById(R.id.coupon_parter_name);
            holder.couponImg = (ImageView)convertView.findViewById(R.id.coupon_info_photo);
            holder.couponCardName = (TextView) convertView.findViewById(R.id.coupon_card_name);
            holder.validTime = (TextView) convertView.findViewById(R.id.coupon_card_valid_period);
            holder.couponValue = (TextView) convertView.findViewById(R.id.coupon_value);
            holder.couponNo = (TextView) convertView.findViewById(R.id.coupon_no);
            // The tag is read when the press happens, so it gives the position last bound to this
            // recycled row. Returning true consumes the long press even when no listener is set.
            holder.couponNo.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos = (Integer) v.getTag();
                    if(mInnerOnLongClickListener != null && v instanceof TextView){
                        mInnerOnLongClickListener.onTextLongClick(pos, v);
                    }
                    return true;
                }
            });
            holder.moneySymbol = (TextView) convertView.findViewById(R.id.coupon_money_symbol);
            holder.couponIcon = (ImageView) convertView.findViewById(R.id.coupon_icon);
            // Captured right after inflation, the only time the views are sure to be in their
            // layout state. The else branch below restores these saved values.
            holder.defaultBackground = holder.couponLayout.getBackground();
            holder.defaultBeenUsedVisibility = holder.beenUsed.getVisibility();
            holder.defaultCardNameColors = holder.couponCardName.getTextColors();
            holder.defaultValidTimeColors = holder.validTime.getTextColors();
            holder.defaultMoneySymbolColors = holder.moneySymbol.getTextColors();
            holder.defaultValueColors = holder.couponValue.getTextColors();
            holder.defaultCouponNoColors = holder.couponNo.getTextColors();
            holder.defaultCouponNoPaintFlags = holder.couponNo.getPaintFlags();
            holder.defaultIcon = holder.couponIcon.getDrawable();

            convertView.setTag(holder);
            
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        
        CouponItem coupon = mList.get(position);
        // Reset first so that a recycled row that showed a used coupon does not keep the used
        // mark.
        holder.beenUsed.setVisibility(holder.defaultBeenUsedVisibility);

        //已过期或已使用
        if(coupon.getIsUsed() != 0 || coupon.isExpried() == true){
            holder.couponLayout.setBackground(convertView.getResources().getDrawable(R.drawable.iconfont_daijinquan_));
           //已使用，显示已使用标记
            if(coupon.getIsUsed() != 0){
                holder.beenUsed.setVisibility(View.VISIBLE);
            }
            
            holder.couponCardName.setTextColor(convertView.getResources().getColor(R.color.login_history_line_bg));
            holder.validTime.setTextColor(convertView.getResources().getColor(R.color.login_history_line_bg));
            holder.moneySymbol.setTextColor(convertView.getResources().getColor(R.color.login_history_line_bg));
            holder.couponValue.setTextColor(convertView.getResources().getColor(R.color.login_history_line_bg));
            holder.couponIcon.setImageResource(R.drawable.iconfont_youhuiquan);
            
            holder.couponNo.setTextColor(convertView.getResources().getColor(R.color.login_history_line_bg));
            // setFlags replaces all of the paint's flags with strike-through alone, which is why
            // the usable branch puts back the saved flags rather than clearing one bit.
            holder.couponNo.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }else{
            holder.couponLayout.setBackground(holder.defaultBackground);
            holder.couponCardName.setTextColor(holder.defaultCardNameColors);
            holder.validTime.setTextColor(holder.defaultValidTimeColors);
            holder.moneySymbol.setTextColor(holder.defaultMoneySymbolColors);
            holder.couponValue.setTextColor(holder.defaultValueColors);
            holder.couponIcon.setImageDrawable(holder.defaultIcon);
            holder.couponNo.setTextColor(holder.defaultCouponNoColors);
            holder.couponNo.setPaintFlags(holder.defaultCouponNoPaintFlags);
        }
    
        // An empty URL is passed as null so the loader shows the empty-URI placeholder, instead of
        // leaving a recycled image in place.
        if(!TextUtils.isEmpty(coupon.getImgUrl())){
            mImageLoader.displayImage(coupon.getImgUrl(), holder.couponImg, mDisplayOption, mLoadListener);
        }else{
            mImageLoader.displayImage(null, holder.couponImg, mDisplayOption, mLoadListener);
        }
        
        holder.parterName.setText(coupon.getPartnerName());
        
        String activityName = coupon.getActivityName();
        // Names longer than 10 characters become their first 9 characters plus "..."; a
        // 12-character name shows 9 of them, while a 10-character name is shown whole.
        holder.couponCardName.setText(activityName.length() > 10 ? activityName.substring(0, 9)+"..."  : activityName);
        holder.validTime.setText(coupon.getValidStartDate()+"至"+coupon.getValidEndDate());
        holder.couponValue.setText(""+coupon.getCouponBalance());
        holder.couponNo.setText("优惠券码： "+coupon.getCouponNo());
        // Refreshed on each bind so the long-press handler reads the current position.
        holder.couponNo.setTag(position);
        
        return convertView;
    }

    @Override
    public void onClick(View v) {
        Logger.d(this, "onClick: " + v.getTag());
        // Reads the Integer position tag and forwards only Button clicks.
        int pos = (Integer) v.getTag();
        if(mInnerButtonListener != null && v instanceof Button){
            mInnerButtonListener.onItemClick(pos, v);
        }
    }
    
    
    /**
     * Besides the views, it keeps their appearance as inflated (the default* fields) so that rows
     * reused for usable coupons can be restored.
     */
    private class ViewHolder{
       RelativeLayout couponLayout;
       ImageView couponImg;
       TextView parterName;
       TextView couponCardName;
       TextView validTime;
       TextView couponValue;
       TextView moneySymbol;
       TextView couponNo;
       ImageView beenUsed;
       ImageView couponIcon;
       Drawable defaultBackground;
       int defaultBeenUsedVisibility;
       ColorStateList defaultCardNameColors;
       ColorStateList defaultValidTimeColors;
       ColorStateList defaultMoneySymbolColors;
       ColorStateList defaultValueColors;
       ColorStateList defaultCouponNoColors;
       int defaultCouponNoPaintFlags;
       Drawable defaultIcon;
    }
    
    

}
