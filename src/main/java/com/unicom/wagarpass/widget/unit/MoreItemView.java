/*
 * Binds one settings row from a PrefUnit: the title, an optional icon and an optional value text
 * read from preferences. Child views are looked up once inflation finishes, so setUnit must be
 * called only after the layout is inflated.
 */
package com.unicom.wagarpass.widget.unit;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.unicom.wagarpass.R;

/**
 * 更多
 */
public class MoreItemView extends RelativeLayout {
    private ImageView mIconView;
    private TextView mTitleView;
    private PrefUnit mUnit;
    private TextView mValueView;

    public MoreItemView(Context context) {
        super(context);
    }

    public MoreItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MoreItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Casts to PrefUnit, so passing any other BaseUnit subtype throws ClassCastException.
     */
    public void setUnit(BaseUnit unit) {
        mUnit = (PrefUnit) unit;

        mTitleView.setText(mUnit.getTitle());
        // An icon id of -1 means no icon, and GONE collapses the image so it takes no space in the
        // row.
        if (-1 == mUnit.getIcon()) {
            mIconView.setVisibility(View.GONE);
        } else {
            mIconView.setVisibility(View.VISIBLE);
            mIconView.setBackgroundResource(mUnit.getIcon());
        }
        // getValue reads preferences on every call; a null or empty value hides the value text.
        if (!TextUtils.isEmpty(mUnit.getValue())) {
            mValueView.setVisibility(View.VISIBLE);
            mValueView.setText(mUnit.getValue());
        } else {
            mValueView.setVisibility(View.GONE);
        }
        if ("unit_more_gesture_pwd".equals(unit.getKey())) {
            mValueView.setText(((PrefUnit) unit).getValue());
        }
    }

    @Override
    protected void onFinishInflate() {
        // Children declared in XML exist only once inflation has finished, which is why the
        // lookups happen here and not in the constructors.
        initView();

    }

    private void initView() {
        mTitleView = (TextView) findViewById(R.id.title);
        mIconView = (ImageView) findViewById(R.id.icon);
    }
}
