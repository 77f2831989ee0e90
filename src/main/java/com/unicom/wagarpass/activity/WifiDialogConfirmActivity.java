/*
 * Confirmation dialog shown before connecting to the WiFi service. Confirm opens the WiFi service
 * screen for a direct connection when a WiFi password and a user id are both stored, and otherwise
 * opens the login screen. Cancel records today's date as the not-notify date. Both buttons close
 * the dialog, after which onDestroy sets the WiFi notification flag to true in UserAgent.
 */
package com.unicom.wagarpass.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.unicom.wagarpass.R;
import com.unicom.wagarpass.annotation.Injector;
import com.unicom.wagarpass.annotation.ViewId;
import com.unicom.wagarpass.user.UserAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * WiFi连接服务前弹出的互动确认界面
 * 
 */
public class WifiDialogConfirmActivity extends BaseActivity implements View.OnClickListener {
    @ViewId(R.id.dialog_confirm_btn)
    private TextView mConfirm;

    @ViewId(R.id.dialog_cancel_btn)
    private TextView mCancle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_dialog_confirm);
        Injector.inject(this,this);
        Injector.injectFuncs(this);

        mConfirm.setOnClickListener(this);
        mCancle.setOnClickListener(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after either button's finish(), so the false set on confirm lasts only until the
        // dialog is destroyed.
        UserAgent.getInstance().setWifiNotification(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.dialog_confirm_btn:
                UserAgent.getInstance().setWifiNotification(false);
                Intent i = new Intent();
                // Both values must be non-empty; if either one is empty or null, the user is sent
                // to login.
                if(!TextUtils.isEmpty(UserAgent.getInstance().getWifi_password()) && !TextUtils.isEmpty(UserAgent.getInstance().getUserId())){
                    i.setClass(this, WifiServiceActivity.class);
                    i.putExtra("isConnectDirect", true);
                }else {
                    i.setClass(this, WagarPassLoginActivity.class);
                }
                startActivity(i);
                finish();
                break;
            case R.id.dialog_cancel_btn:
                // 记录当天日期
                UserAgent.getInstance().setWifiNotification(true);
                // Produces a zero-padded year-month-day string in the device's default time zone.
                SimpleDateFormat sDateFormat    =   new SimpleDateFormat("yyyy-MM-dd");
                String date = sDateFormat.format(new Date());
                UserAgent.getInstance().setNotNotifyDate(date);
                finish();
                break;
        }
    }

}
