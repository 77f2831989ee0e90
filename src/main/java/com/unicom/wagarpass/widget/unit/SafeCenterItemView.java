/*
 * Shows a safe-center row: a title, a description drawn in the unit's text color, an icon, and a
 * warning marker whose visibility follows the unit's warn icon value. The title, description and
 * icon views are found in onFinishInflate, so setUnit needs an inflated layout.
 */
package com.unicom.wagarpass.widget.unit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.unicom.wagarpass.R;

public class SafeCenterItemView extends RelativeLayout {
    private TextView mDescView;
    private ImageView mIconView;
    private TextView mTitleView;
    private SafeCenterUnit mUnit;
    private ImageView mWarnView;

    public SafeCenterItemView(Context context) {
        super(context);
    }

    public SafeCenterItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SafeCenterItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setUnit(BaseUnit unit) {
        // Casts to SafeCenterUnit, so other BaseUnit types throw ClassCastException.
        mUnit = (SafeCenterUnit) unit;

        mTitleView.setText(mUnit.getTitle());
        mDescView.setText(mUnit.getDesc());
        mDescView.setTextColor(mUnit.getTextColor());
        mIconView.setBackgroundResource(mUnit.getIcon());
        // The warn icon id only toggles visibility: -1, the SafeCenterUnit default, hides the
        // marker, any other value shows it, and the id itself is never applied as an image.
        if(mUnit.getWarnIcon() == -1) {
            mWarnView.setVisibility(View.GONE);
        } else {
            mWarnView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onFinishInflate() {
        initView();

    }

    private void initView() {
        mTitleView = (TextView) findViewById(R.id.title);
        mDescView = (TextView) findViewById(R.id.desc);
        mIconView = (ImageView) findViewById(R.id.icon);
    }
}
