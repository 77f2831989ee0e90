/*
 * Displays a preference row with a title, an optional description, an optional icon and an on/off
 * switch image, and toggles the stored value when the switch is tapped. The value lives in
 * preferences under the unit key, so the switch state is read from storage on each bind. A tap
 * flips the value, notifies the registered SwitchOnClickListener with this view's id and the new
 * state, then rebinds. setUnit must run before the first tap because onClick reads mUnit.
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
import com.unicom.wagarpass.listener.SwitchOnClickListener;

/**
 * key-value 形式，包含了switch, 数据由settings 管理。
 */
public class PrefItemWithSwitchView extends RelativeLayout implements View.OnClickListener {
    private TextView mDescView;
    private ImageView mIconView;
    private SwitchOnClickListener mSwitchListener;
    private ImageView mSwitchView;
    private TextView mTitleView;
    private PrefUnit mUnit;

    public PrefItemWithSwitchView(Context context) {
        super(context);
    }

    public PrefItemWithSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PrefItemWithSwitchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setUnit(BaseUnit unit) {
        mUnit = (PrefUnit) unit;

        mTitleView.setText(mUnit.getTitle());
        if (TextUtils.isEmpty(mUnit.getDesc())) {
            mDescView.setVisibility(View.GONE);
        } else {
            mDescView.setVisibility(View.VISIBLE);
            mDescView.setText(mUnit.getDesc());
        }
        // Any id of zero or below hides the icon, so both 0 and -1 count as no icon.
        if (mUnit.getIcon() <= 0) {
            mIconView.setVisibility(View.GONE);
        } else {
            mIconView.setVisibility(View.VISIBLE);
            mIconView.setBackgroundResource(mUnit.getIcon());
        }
        // Only the exact string "on" shows the on image; null, empty or any other value shows off.
        if ("on".equals(mUnit.getValue())) {
            mSwitchView.setBackgroundResource(R.drawable.switch_on_icon);
        } else {
            mSwitchView.setBackgroundResource(R.drawable.switch_off_icon);
        }
    }

    public void setSwitchListener(SwitchOnClickListener clickListener) {
        mSwitchListener = clickListener;
    }

    @Override
    protected void onFinishInflate() {
        initView();

    }

    private void initView() {
        mTitleView = (TextView) findViewById(R.id.title);
        mDescView = (TextView) findViewById(R.id.desc);
        mIconView = (ImageView) findViewById(R.id.icon);
        mSwitchView = (ImageView) findViewById(R.id.switch_view);
        mSwitchView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if ("on".equals(mUnit.getValue())) {
            mUnit.putValue("off");
            if (mSwitchListener != null) {
                mSwitchListener.onSwitchChanged(getId(), false);
            }
        } else {
            mUnit.putValue("on");
            if (mSwitchListener != null) {
                mSwitchListener.onSwitchChanged(getId(), true);
            }
        }
        // For the row titled 锁定账号 the view is not rebound here, so the switch image keeps its old
        // state even though the stored value has already flipped.
        if(!mUnit.getTitle().equals("锁定账号")) {
            setUnit(mUnit);
        }
    }
}
