/*
 * Binds a title TextView and an AsyncCircleImageView in onFinishInflate, then fills them in
 * setUnit. The title comes from the unit, and the string stored by the PrefUserUnit is passed to
 * the image view as an image URL.
 */
package com.unicom.wopluslife.widget.user;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.unicom.wopluslife.R;
import com.unicom.wopluslife.widget.AsyncCircleImageView;

/**
 * 带标题和圆形网络图片的设置项view
 * 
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

    public void setUnit(BaseUserUnit unit) {
        // A unit of any other type throws ClassCastException here.
        mUnit = (PrefUserUnit) unit;
        mTitleView.setText(mUnit.getTitle());
        mImageView.setImageUrl(mUnit.getValue(), true);
    }

    @Override
    protected void onFinishInflate() {
        initView();
    }

    private void initView() {
        mTitleView = (TextView) findViewById(R.id.title);
        mImageView = (AsyncCircleImageView) findViewById(R.id.icon);
    }

}
