/*
 * Shows a unit's title beside a round image whose address is the unit's stored string value,
 * handed to AsyncCircleImageView for loading.
 */
package com.unicom.wagarpass.widget.user;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.unicom.wagarpass.R;
import com.unicom.wagarpass.widget.AsyncCircleImageView;

/**
 * Simple View for UserUnit, which with title and a round image loaded from the unit's value.
 */
public class PrefWithIconUserItemView extends RelativeLayout {
    private TextView mTitleView;
    private AsyncCircleImageView mImageView;
    private PrefUserUnit mUnit;

    public PrefWithIconUserItemView(Context context) {
        super(context);
    }

    public PrefWithIconUserItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PrefWithIconUserItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    /**
     * public : setUnit
     * Describe : setUnit PrefUserUnit.
     */
    public void setUnit(BaseUserUnit unit) {
        // The cast fails for units that are not PrefUserUnit, since the image source comes from
        // that class's stored value.
        mUnit = (PrefUserUnit) unit;
        mTitleView.setText(mUnit.getTitle());
        mImageView.setImageUrl(mUnit.getValue() , true);
    }

    @Override
    protected void onFinishInflate() {
        initView();
    }

    /**
     * Runs from onFinishInflate, so setUnit needs an inflated instance whose layout has the title
     * and icon ids.
     */
    private void initView() {
        mTitleView = (TextView) findViewById(R.id.title);
        mImageView = (AsyncCircleImageView)findViewById(R.id.icon);
    }

}
