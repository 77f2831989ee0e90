/*
 * Shows a profile field as a title and a value text, using the unit's default value when the
 * stored preference is empty.
 */
package com.unicom.wagarpass.widget.unit;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.unicom.wagarpass.R;

public class ProfileInfoItemView extends RelativeLayout {

    private TextView mTitleView;
    private ProfileUnit mUnit;
    private TextView mValueView;

    public ProfileInfoItemView(Context context) {
        super(context);
    }

    public ProfileInfoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProfileInfoItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setUnit(BaseUnit unit) {
        mUnit = (ProfileUnit) unit;

        mTitleView.setText(mUnit.getTitle());
        // Both null and "" count as empty, so a key with nothing stored shows getDefaultValue
        // instead.
        if(TextUtils.isEmpty(mUnit.getValue())) {
            mValueView.setText(mUnit.getDefaultValue());
        } else {
            mValueView.setText(mUnit.getValue());
        }
        // The color is a packed ARGB int; ProfileUnit defaults it to 0, which is fully
        // transparent, so setTextColor is needed for the value to be visible.
        mValueView.setTextColor(mUnit.getTextColor());
    }

    @Override
    protected void onFinishInflate() {
        initView();

    }

    private void initView() {
        mTitleView = (TextView) findViewById(R.id.title);
        mValueView = (TextView) findViewById(R.id.value);
    }
}
