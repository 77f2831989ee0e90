/*
 * Shows a settings row with a title and a drawable icon taken from a SimpleUserUnit. The views are
 * bound in onFinishInflate, so setUnit must be called after inflation.
 */
package com.unicom.wopluslife.widget.user;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.unicom.wopluslife.R;

public class SimpleUserItemView extends RelativeLayout {

    private TextView mTitleView;
    private ImageView mIconView;

    private BaseUserUnit mUnit;

    public SimpleUserItemView(Context context) {
        super(context);
    }

    public SimpleUserItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleUserItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setUnit(BaseUserUnit unit) {
        // The field is typed as BaseUserUnit, but the cast still rejects anything that is not a
        // SimpleUserUnit.
        mUnit = (SimpleUserUnit) unit;
        mTitleView.setText(mUnit.getTitle());
        // The icon is a drawable resource id, applied as the view's background rather than its
        // image.
        mIconView.setBackgroundResource(mUnit.getIcon());
    }

    @Override
    protected void onFinishInflate() {
        initView();
    }

    private void initView() {
        mTitleView = (TextView) findViewById(R.id.title);
        mIconView = (ImageView) findViewById(R.id.icon);
    }

}
