/*
 * Shows the result of sending an e-mail, picked from the int extra "result": 0 shows success,
 * 20014 shows the no-e-mail-bound state and anything else shows failure, each with its own icon
 * and text. The confirm button, for 20014 only, opens WagarPassFindPasswordActivity with type 1,
 * and then closes this screen. The back button pops and finishes as well.
 */
package com.unicom.wagarpass.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.unicom.wagarpass.R;
import com.unicom.wagarpass.annotation.Injector;
import com.unicom.wagarpass.annotation.ViewId;
import com.unicom.wagarpass.utils.ActivityManager;

public class SendEmailResultActivity extends BaseActivity implements View.OnClickListener {
 
    @ViewId(R.id.top_bar_title)
    private TextView mTopBarTitle;
    @ViewId(R.id.top_bar_left_btn)
    private TextView mTopBarBackBtn;
    @ViewId(R.id.top_bar_right_text)
    private TextView mTopBarCityChose;
    @ViewId(R.id.top_bar_right_img)
    private ImageView mTopBarRightImg;
    
    @ViewId(R.id.send_mail_icon)
    private ImageView mResultIcon;
    
    @ViewId(R.id.send_mail_status)
    private TextView mResultInfo;
    
    @ViewId(R.id.get_status_btn)
    private Button mConfirm;
    
    /**
     * Stays -1 when the extra is missing, which falls into the failure branch of initView.
     */
    private int result = -1;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_email_result);
        Injector.inject(this, this);
        Injector.injectFuncs(this);
        ActivityManager.getInstance().pushActivity(this);
        initTopBar();
        // Read before initView, which picks the icon, text and label from it.
        result = getIntent().getIntExtra("result", -1);
        initView();
    }

    private void initTopBar() {
        mTopBarBackBtn.setOnClickListener(this);
        mTopBarBackBtn.setVisibility(View.VISIBLE);
        mTopBarTitle.setText(getTitle());
        mTopBarCityChose.setVisibility(View.GONE);
        mTopBarRightImg.setVisibility(View.GONE);
    }

    private void initView() {
        if (result == 0) {
            mResultIcon.setImageResource(R.drawable.mail_send_succeed);
            mResultInfo.setText(getString(R.string.send_mail_succeed));
        } else if (result == 20014) {
            // 20014: no e-mail bound to the account
            mResultIcon.setImageResource(R.drawable.mail_not_bind);
            mResultInfo.setText(getString(R.string.not_bind_email));
            // Replaces the layout's button label with a literal, for this case only.
            mConfirm.setText("去找回");
        } else {
            mResultIcon.setImageResource(R.drawable.mail_send_failed);
            mResultInfo.setText(getString(R.string.send_mail_failed));
        }
        
        mConfirm.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.get_status_btn: {
            // Only the not-bound result opens the find-password screen; other results just close
            // this one.
            if (result == 20014) {
            	Intent i = new Intent(SendEmailResultActivity.this, WagarPassFindPasswordActivity.class);
            	i.putExtra("type", 1);
            	startActivity(i);
            }
            ActivityManager.getInstance().popActivity(this);
            finish();
        }
        case R.id.top_bar_left_btn: {
            ActivityManager.getInstance().popActivity(this);
            finish();
        }
            break;
        default:
            break;
        }
    }
}
