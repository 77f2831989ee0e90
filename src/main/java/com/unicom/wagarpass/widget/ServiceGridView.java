/*
 * Keeps a copy of a list of service items and inflates one child view per item showing its title;
 * setServiceList replaces the copy, drops the old children and adds new ones. The grid constants
 * and onMeasure work out four columns of 100 dp rows. ShieldRelativeLayout is a nested
 * RelativeLayout that consumes every touch event it receives.
 */
package com.unicom.wagarpass.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.unicom.wagarpass.R;
import com.unicom.wagarpass.data.ServiceItem;
import com.unicom.wagarpass.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class ServiceGridView extends ViewGroup {
    private static final int COLUMN_NUM = 4;
    private static final int ROW_NUM = 2;
         private List<ServiceItem> mServiceList = new ArrayList<ServiceItem>();
    private LayoutInflater mInflater = null;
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

    private void init(Context context){
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }
    public void setServiceList( List<ServiceItem> list){
        // The field starts non-null and nothing here sets it to null, so the clear branch is the
        // one that runs; a null list makes addAll throw.
        if(mServiceList == null) {
            mServiceList = new ArrayList<ServiceItem>();
            mServiceList.addAll(list);
        }else {
            mServiceList.clear();
            mServiceList.addAll(list);
        }
        //填充数据
        // The items of an earlier call are removed, so each item shows once.
        removeAllViews();
        for(ServiceItem item : mServiceList){
            // Inflated without a parent, so layout attributes on the item XML's root are not
            // applied; the WRAP_CONTENT params below are used instead.
            View view = mInflater.inflate(R.layout.home_page_service_item, null);
            ImageView iconView = ((ImageView)view.findViewById(R.id.service_item_icon_view));
            TextView title = ((TextView)view.findViewById(R.id.service_item_title));
            title.setText(item.getTitle());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            addView(view, params);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // onMeasure uses the default View measurement, and onLayout positions
        // no children; the computed item sizes are not used.
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int itemWidth = width / COLUMN_NUM;
        int itemHeight = DisplayUtils.dip2px(mContext, 100);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

    }
    public static class ShieldRelativeLayout extends RelativeLayout{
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
            // Returning true for every event, ACTION_DOWN included, makes this layout receive the
            // rest of each gesture, and its parent's onTouchEvent is not called for it.
            return true;
        }
    }
}
