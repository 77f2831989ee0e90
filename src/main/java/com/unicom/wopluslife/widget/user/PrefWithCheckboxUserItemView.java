/*
 * Shows a settings row with a title, a description and an image used as an on/off switch, backed
 * by the boolean that a PrefWithCheckboxUserUnit stores. setUnit draws the stored state. A tap on
 * the image flips that stored value, redraws the switch and, for the "setting_push" key, turns
 * Umeng push on or off. It then shows a toast. Views and the click listener are set up in
 * onFinishInflate, and the listener reads mUnit, so setUnit must run before the first tap.
 */
package com.unicom.wopluslife.widget.user;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.message.PushAgent;
import com.unicom.wopluslife.R;
import com.unicom.wopluslife.utils.Logger;
import com.unicom.wopluslife.utils.Toaster;

public class PrefWithCheckboxUserItemView extends RelativeLayout {

    private TextView mTitleView;
    private TextView mDescView;
    private ImageView mCheckbox;

    private PrefWithCheckboxUserUnit mUnit;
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

    public void setUnit(BaseUserUnit unit) {
        mUnit = (PrefWithCheckboxUserUnit) unit;
        mTitleView.setText(mUnit.getTitle());
        mDescView.setText(mUnit.getDesc());
        setCheckStatus(mUnit.getValue());
    }

    /**
     * Only swaps the drawable and does not persist anything; callers store the value themselves.
     */
    private void setCheckStatus(boolean isChecked) {
        Logger.d(this, "setCheckStatus isChecked: " + isChecked);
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
        mCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new state is the opposite of what is stored now, e.g. a stored false becomes
                // true.
                boolean isChecked;
                if (!mUnit.getValue()) {
                    isChecked = true;
                } else {
                    isChecked = false;
                }
                // Persisting before the redraw and the push call keeps later getValue reads in
                // step with what is shown.
                mUnit.putValue(isChecked);
                setCheckStatus(isChecked);

                /** 友盟推送开关 **/
                if (mUnit.getKey().equals("setting_push")) {
                    // The push agent is switched only for this key, after the new value has
                    // already been stored.
                    if (isChecked) {
                        PushAgent mPushAgent = PushAgent.getInstance(mContext);
                        mPushAgent.enable();
                    } else {
                        PushAgent mPushAgent = PushAgent.getInstance(mContext);
                        mPushAgent.disable();
                    }
                }

                // The toast reports the new state using the open or close message.
                if (isChecked) {
                    Toaster.toast(mContext, mCheckbox.getResources().getString(R.string.checkbox_open));
                } else {
                    Toaster.toast(mContext, mCheckbox.getResources().getString(R.string.checkbox_close));
                }
            }
        });
    }
}
