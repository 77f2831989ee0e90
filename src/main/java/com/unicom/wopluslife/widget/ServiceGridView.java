/*
 * Turns a list of service entries into child views. setServiceList copies the given items into
 * this view's own list, drops any children left from an earlier call, and inflates one item view
 * per service with its title filled in. Measurement is passed to the inherited onMeasure with the
 * original specs. A nested RelativeLayout subclass swallows every touch event that reaches it.
 */
package com.unicom.wopluslife.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.unicom.wopluslife.R;
import com.unicom.wopluslife.data.ServiceItem;
import com.unicom.wopluslife.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class ServiceGridView extends ViewGroup {

    private static final int COLUMN_NUM = 4;
    private static final int    ROW_NUM = 2;

    /**
     * Starts as an empty list and is refilled, not replaced, by setServiceList.
     */
    private List<ServiceItem> mServiceList  = new ArrayList<ServiceItem>();
    private LayoutInflater    mInflater     = null;

    private Context mContext = null;

    public ServiceGridView(Context context) {
        super(context);
        init(context);
    }

    public ServiceGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ServiceGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {

        mContext = context;

        mInflater = LayoutInflater.from(mContext);
    }

    public void setServiceList(List<ServiceItem> services) {

        // Items are copied into this view's own list, so later changes to the caller's list do not
        // reach this view.
        if (mServiceList == null) {
            mServiceList = new ArrayList<ServiceItem>();
            mServiceList.addAll(services);
        } else {
            mServiceList.clear();
            mServiceList.addAll(services);
        }

        // The items of an earlier call are removed, so each item shows once.
        removeAllViews();
        for (ServiceItem item : mServiceList) {
            // Inflating with a null root drops the layout_ attributes on the item's root element,
            // which is why explicit WRAP_CONTENT parameters are attached before addView.
            View view = mInflater.inflate(R.layout.home_page_service_item, null);
            ImageView iconView = (ImageView) view.findViewById(R.id.service_item_icon_view);
            TextView titleView = (TextView) view.findViewById(R.id.service_item_title);
            titleView.setText(item.getTitle());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                                                                            ViewGroup.LayoutParams.WRAP_CONTENT,
                                                                            ViewGroup.LayoutParams.WRAP_CONTENT);
            this.addView(view, params);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // perWidth is the available width split across the four columns, for example 360px gives
        // 90px per column.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int perWidth = widthSize / COLUMN_NUM;

        // height is 100dp in pixels, but the final size still comes from super.onMeasure with the
        // incoming specs.
        int height = (int) DisplayUtils.dip2px(mContext, 100);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        
    }

    /**
     * 消费所有到达这里的TouchEvent事件
     */
    public static class ShieldRelativeLayout extends RelativeLayout {

        public ShieldRelativeLayout(Context context) {
            super(context);
        }

        public ShieldRelativeLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public ShieldRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Returning true claims the gesture, so its later events keep arriving here and the
            // parent's own onTouchEvent does not receive them.
            return true;
        }
    }

}
