/*
 * Shows a title, a description and an image that acts as an on/off switch for a
 * PrefWithCheckboxUserUnit's stored boolean. setUnit copies the unit's text and state into the
 * views. Tapping the image inverts the stored value, redraws the image, turns push on or off for
 * the setting_push key, and toasts the new state. The click handler reads mUnit, so setUnit must
 * run before the first tap.
 */
package com.unicom.wagarpass.widget.user;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.message.PushAgent;
import com.unicom.wagarpass.R;
import com.unicom.wagarpass.utils.Logger;
import com.unicom.wagarpass.utils.Toaster;

/**
 * Simple View for UserUnit, which with title desc and check box.
 */
public class PrefWithCheckboxUserItemView extends RelativeLayout {
    private PrefWithCheckboxUserUnit mUnit;
    private TextView mTitleView;
    private TextView mDescView;
    private ImageView mCheckbox;
    /**
     * Used for the push agent and the toasts in the click handler.
     */
    private Context mContext;

    public PrefWithCheckboxUserItemView(Context context) {
        super(context);
        mContext = context;
    }

    public PrefWithCheckboxUserItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public PrefWithCheckboxUserItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }
    /**
     * public : setUnit
     * Describe : setUnit PrefWithCheckboxUserUnit. refresh title desc and check status.
     */
    public void setUnit(BaseUserUnit unit) {
        mUnit = (PrefWithCheckboxUserUnit) unit;
        mTitleView.setText(mUnit.getTitle());
        mDescView.setText(mUnit.getDesc());
        setCheckStatus(mUnit.getValue());
    }
    /**
     * private : setCheckStatus
     * Describe : setCheckStatus according by boolean isChecked. true for open, otherwise close.
     */
    private void setCheckStatus(boolean isChecked) {
        Logger.d(this, "setCheckStatus isChecked: " + isChecked);
        // Only the drawable changes; the stored value is written by the caller.
        if (isChecked) {
            mCheckbox.setImageResource(R.drawable.setting_pref_on_btn);
        } else {
            mCheckbox.setImageResource(R.drawable.setting_pref_off_btn);
        }
    }

    @Override
    protected void onFinishInflate() {
        initView();
    }

    private void initView() {
        mTitleView = (TextView) findViewById(R.id.title);
        mDescView = (TextView) findViewById(R.id.desc);
        mCheckbox = (ImageView) findViewById(R.id.checkbox);
        mCheckbox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inverts the stored value: stored true gives false, stored false gives true.
                boolean isChecked = (mUnit.getValue()) ? false : true;
                // Stored first so the redraw and any later getValue agree with the new state.
                mUnit.putValue(isChecked);
                setCheckStatus(isChecked);

                // Only this key drives the push agent; other keys just store the flag.
                if (mUnit.getKey().equals("setting_push")) {
                    if (isChecked) {
                        PushAgent mPushAgent = PushAgent.getInstance(mContext);
                        mPushAgent.enable();
                    } else {
                        PushAgent mPushAgent = PushAgent.getInstance(mContext);
                        mPushAgent.disable();
                    }
                }
                // The toast reports the new state for every key, push or not.
                if (isChecked) {
                    String openText = mCheckbox.getResources().getString(R.string.checkbox_open);
                    Toaster.toast(mContext, openText);
                } else {
                    String closeText = mCheckbox.getResources().getString(R.string.checkbox_close);
                    Toaster.toast(mContext, closeText);
                }
            }
        });
    }
}
