/*
 * Supplies the rows of a coupon list. Callers replace or append CouponItem data. getView inflates
 * or recycles a row and first resets every widget it may restyle to the defaults captured at
 * inflation. It then greys out used or expired coupons, fills in the text and starts an image
 * load. The image loader, listener and display options are static and shared by all instances.
 * Long presses on the coupon number, and clicks routed to onClick, are forwarded to the listeners
 * set through the setters, with the row position read from the view's tag. setData and addData do
 * not notify the list, so callers must refresh it themselves.
 */
package com.unicom.wagarpass.adapter;

import android.annotation.SuppressLint;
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

/**
 * App 优惠券列表 适配器
 *
 */
public class NearbyItemAdapter extends BaseAdapter implements View.OnClickListener {
    private static ImageLoadingListener mLoadListener = new CustomImageLoadingListener();
    private static ImageLoader mImageLoader = ImageLoader.getInstance();
    /**
     * Stays null until an adapter is constructed; every new instance rebuilds it in init, and
     * being static, the new options apply to all instances and to display.
     */
    private static DisplayImageOptions mDisplayOption = null;


    private ListInnerButtonListener mInnerButtonListener = null;
    private ListInnerOnLongClickListener mInnerOnLongClickListener = null;

    /**
     * Starts non-null; setData and addData write into it, while getCount, getItem and getView read
     * from it.
     */
    private List<CouponItem> mList = new ArrayList<>();

    private LayoutInflater mInflater = null;
    private Context mContext = null;

    public NearbyItemAdapter(Context context) {
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);

        // Loading, a blank URI and a failed load all show the same default picture, so these three
        // states look identical in a row.
        mDisplayOption = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.user_photo_default_pic) // 正在加载时显示的图片
                .showImageForEmptyUri(R.drawable.user_photo_default_pic) // uri没有找到时的图片
                .showImageOnFail(R.drawable.user_photo_default_pic) // 加载失败的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    public void setListInnerButtonListener(ListInnerButtonListener listener) {
        mInnerButtonListener = listener;
    }

    public void setListInnerOnLongClickListener(ListInnerOnLongClickListener listener) {
        mInnerOnLongClickListener = listener;
    }

    /**
     * Copies the elements into the adapter's own list instead of keeping the caller's list, so
     * later changes to the caller's list do not reach the rows; the list passed in must not be
     * null.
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
     * Null or empty input is ignored; new items go after the existing ones, so positions already
     * shown keep their items.
     */
    public void addData(List<CouponItem> list) {
        if (list != null && list.size() > 0) {
            mList.addAll(list);
        }
    }

    /**
     * 静态图片加载
     *
     * @param image
     * @param url
     */
    public static void display(ImageView image, String url) {
        // Does nothing for a null view or an empty or null URL, so no placeholder is set in those
        // cases.
        if (image != null && !TextUtils.isEmpty(url)) {
            mImageLoader.displayImage(url, image, mDisplayOption, mLoadListener);
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end give null instead of throwing; for example, with 3 items,
        // position 3 returns null.
        return position < mList.size() ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        CouponItem couponItem;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_coupon_brief, null);
            holder.beenUsed = convertView.findViewById(R.id.has_been_used_icon);
            holder.couponLayout = convertView.findViewById(R.id.coupon_card_layout);
            holder.parterName = convertView.findViewById(R.id.coupon_parter_name);
            holder.couponImg = convertView.findViewById(R.id.coupon_info_photo);
            holder.couponCardName = convertView.findViewById(R.id.coupon_card_name);
            holder.validTime = convertView.findViewById(R.id.coupon_card_valid_period);
            holder.couponValue = convertView.findViewById(R.id.coupon_value);
            holder.couponNo = convertView.findViewById(R.id.coupon_no);
            // Attached once per inflated view; the position is read from the tag at press time, so
            // it is the row the view is currently bound to, not the one it was inflated for.
            holder.couponNo.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos = (Integer) v.getTag();
                    if (mInnerOnLongClickListener != null && v instanceof TextView) {
                        mInnerOnLongClickListener.onTextLongClick(pos, v);
                    }
                    // Returning true consumes the long press even when no listener is set.
                    return true;
                }
            });
            holder.moneySymbol = convertView.findViewById(R.id.coupon_money_symbol);
            holder.couponIcon = convertView.findViewById(R.id.coupon_icon);
            // Snapshots of the fresh layout's state, taken before any coupon styling, become the
            // values used to reset the row on every later bind.
            holder.defaultBackground = holder.couponLayout.getBackground();
            holder.defaultUsedVisibility = holder.beenUsed.getVisibility();
            holder.defaultIcon = holder.couponIcon.getDrawable();
            holder.defaultNoPaintFlags = holder.couponNo.getPaintFlags();
            holder.defaultCardNameColors = holder.couponCardName.getTextColors();
            holder.defaultValidTimeColors = holder.validTime.getTextColors();
            holder.defaultMoneySymbolColors = holder.moneySymbol.getTextColors();
            holder.defaultValueColors = holder.couponValue.getTextColors();
            holder.defaultNoColors = holder.couponNo.getTextColors();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Unlike getItem, this indexes directly, so the position must be inside the list.
        couponItem = mList.get(position);

        // Resetting first matters: without it, a recycled row that once showed a used coupon would
        // keep the grey background, colours, used mark and strike-through when bound to a valid
        // coupon.
        holder.couponLayout.setBackground(holder.defaultBackground);
        holder.beenUsed.setVisibility(holder.defaultUsedVisibility);
        holder.couponIcon.setImageDrawable(holder.defaultIcon);
        holder.couponNo.setPaintFlags(holder.defaultNoPaintFlags);
        holder.couponCardName.setTextColor(holder.defaultCardNameColors);
        holder.validTime.setTextColor(holder.defaultValidTimeColors);
        holder.moneySymbol.setTextColor(holder.defaultMoneySymbolColors);
        holder.couponValue.setTextColor(holder.defaultValueColors);
        holder.couponNo.setTextColor(holder.defaultNoColors);

        // 已使用或已过期的券置灰并划线显示
        if (couponItem.getIsUsed() != 0 || couponItem.isExpried()) {
            holder.couponLayout.setBackground(convertView.getResources().getDrawable(R.drawable.iconfont_daijinquan_));
            // Only used coupons show the used mark; expired ones are greyed without it.
            if (couponItem.getIsUsed() != 0) {
                holder.beenUsed.setVisibility(View.VISIBLE);
            }
            holder.couponCardName.setTextColor(convertView.getResources().getColor(R.color.login_history_line_bg));
            holder.validTime.setTextColor(convertView.getResources().getColor(R.color.login_history_line_bg));
            holder.moneySymbol.setTextColor(convertView.getResources().getColor(R.color.login_history_line_bg));
            holder.couponValue.setTextColor(convertView.getResources().getColor(R.color.login_history_line_bg));
            holder.couponIcon.setImageResource(R.drawable.iconfont_youhuiquan);
            holder.couponNo.setTextColor(convertView.getResources().getColor(R.color.login_history_line_bg));
            // Replaces the whole paint flag set with strike-through alone; on reuse, the reset
            // step restores the saved flags.
            holder.couponNo.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }
        // With an empty URL a recycled row shows the empty-URI picture.
        if (!TextUtils.isEmpty(couponItem.getImgUrl()))
            mImageLoader.displayImage(couponItem.getImgUrl(), holder.couponImg, mDisplayOption, mLoadListener);
        else
            mImageLoader.displayImage(null, holder.couponImg, mDisplayOption, mLoadListener);

        holder.parterName.setText(couponItem.getPartnerName());
        String couponName = couponItem.getActivityName();
        // Names over 10 characters become their first 9 plus "...", so a 12-character name shows
        // as 9 characters and "...", while a 10-character name is shown whole; the activity name
        // must be non-null.
        holder.couponCardName.setText(couponName.length() > 10 ? couponName.substring(0, 9) + "..." : couponName);
        holder.validTime.setText(couponItem.getValidStartDate() + "至" + couponItem.getValidEndDate());
        // Appending an empty string turns the balance into text before it is set.
        holder.couponValue.setText(couponItem.getCouponBalance() + "");
        holder.couponNo.setText("优惠券码： " + couponItem.getCouponNo());


        // Stores the bound position for the long-press handler, which casts the tag to Integer.
        holder.couponNo.setTag(position);
        return convertView;
    }

    /**
     * Expects the clicked view's tag to hold an Integer position; only Button views reach the
     * listener.
     */
    @Override
    public void onClick(View v) {
        Logger.d(this, "onClick: " + v.getTag());
        int pos = (Integer) v.getTag();
        if (mInnerButtonListener != null && v instanceof Button) {
            mInnerButtonListener.onItemClick(pos, v);
        }
    }

    /**
     * Holds the row's widget references together with the default state captured at inflation, and
     * is kept as the row view's tag so recycled rows skip the lookups.
     */
    private class ViewHolder {
        TextView couponCardName;
        TextView parterName;
        TextView couponNo;
        ImageView couponImg;
        TextView validTime;
        TextView couponValue;
        ImageView beenUsed;
        RelativeLayout couponLayout;
        TextView moneySymbol;
        ImageView couponIcon;
        Drawable defaultBackground;
        int defaultUsedVisibility;
        Drawable defaultIcon;
        int defaultNoPaintFlags;
        ColorStateList defaultCardNameColors;
        ColorStateList defaultValidTimeColors;
        ColorStateList defaultMoneySymbolColors;
        ColorStateList defaultValueColors;
        ColorStateList defaultNoColors;

        ViewHolder() {
        }
    }

}
