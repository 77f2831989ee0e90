/*
 * Shows a SimpleUserUnit as an icon and a title, with an extra abnormal marker that callers show
 * or hide separately from the unit.
 */
package com.unicom.wagarpass.widget.user;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.unicom.wagarpass.R;

/**
 * Simple View for UserUnit, which with icon and title.
 */
public class SimpleUserItemView extends RelativeLayout {
    private BaseUserUnit mUnit;
    private TextView mTitleView;
    private ImageView mIconView;
    private ImageView mAbnormalView;

    public SimpleUserItemView(Context context) {
        super(context);
    }

    public SimpleUserItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleUserItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    /**
     * public : setUnit
     * Describe : setUnit SimpleUserUnit.refresh title and icon.
     */
    public void setUnit(BaseUserUnit unit) {
        // The field is typed BaseUserUnit, but the cast still requires a SimpleUserUnit.
        mUnit = (SimpleUserUnit) unit;
        mTitleView.setText(mUnit.getTitle());
        // getIcon is applied as a background resource, not as the image source.
        mIconView.setBackgroundResource(mUnit.getIcon());
    }
    /**
     * public : setAbnormalIconShow
     * Describe : setAbnormalIco show or hide
     */
    public void setAbnormalIconShow(boolean iconShow) {
        if (iconShow) {
            mAbnormalView.setVisibility(View.VISIBLE);
        } else {
            // GONE, not INVISIBLE, so the marker frees its layout space when hidden.
            mAbnormalView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onFinishInflate() {
        initView();
    }

    /**
     * Called from onFinishInflate; setUnit and setAbnormalIconShow both rely on these lookups
     * having run.
     */
    private void initView() {
        mTitleView = (TextView) findViewById(R.id.title);
        mIconView = (ImageView) findViewById(R.id.icon);
        mAbnormalView = (ImageView) findViewById(R.id.abnormal_icon);
    }
}
