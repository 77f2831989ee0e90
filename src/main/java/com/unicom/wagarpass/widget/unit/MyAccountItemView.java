/*
 * Shows one account row with a title and an icon taken from a BaseUnit. Views are found in
 * onFinishInflate, so setUnit works only after inflation.
 */
package com.unicom.wagarpass.widget.unit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.unicom.wagarpass.R;

public class MyAccountItemView extends RelativeLayout {
    private ImageView mIconView;
    private TextView mTitleView;
    /**
     * Holds the last unit bound by setUnit.
     */
    private BaseUnit mUnit;

    public MyAccountItemView(Context context) {
        super(context);
    }

    public MyAccountItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyAccountItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        initView();
    }

    private void initView() {
        mTitleView = (TextView) findViewById(R.id.title);
        mIconView = (ImageView) findViewById(R.id.icon);
    }

    /**
     * The icon id goes straight to setBackgroundResource with no check for -1 or zero, unlike the
     * sibling rows, so every unit bound here carries a real drawable id.
     */
    public void setUnit(BaseUnit unit) {
        this.mUnit = unit;
        mTitleView.setText(mUnit.getTitle());
        mIconView.setBackgroundResource(mUnit.getIcon());
    }
}
