/*
 * Shows one login record, passed in the "historyItem" extra, and lets the user say whether the
 * login was their own. initView fills in the icon, app name, state, time and location from the
 * item, and marks an abnormal login as seen in UserAgent. The "not me" buttons open
 * NotSelfOptActivity. The "yes, me" button only relabels the state on screen after the user
 * confirms.
 */
package com.unicom.wagarpass.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.unicom.wagarpass.R;
import com.unicom.wagarpass.annotation.Injector;
import com.unicom.wagarpass.annotation.ViewId;
import com.unicom.wagarpass.data.HistoryItem;
import com.unicom.wagarpass.dialog.ConfirmDialogTwo;
import com.unicom.wagarpass.listener.CustomTwoButtonDialogOnClickListener;
import com.unicom.wagarpass.user.UserAgent;
import com.unicom.wagarpass.utils.ActivityManager;
import com.unicom.wagarpass.utils.Logger;

public class LoginHistoryDetailActivity extends BaseActivity implements
        View.OnClickListener {

    //顶部操作栏
    @ViewId(R.id.top_bar_title)
    private TextView mTopBarTitle;

    @ViewId(R.id.top_bar_right_text)
    private TextView mTopBarCityChose;

    @ViewId(R.id.top_bar_right_img)
    private ImageView mTopBarRightImg;

    @ViewId(R.id.top_bar_left_btn)
    private TextView mTopBarBackBtn;

    @ViewId(R.id.login_source_text)
    private TextView mLoginTypeText;

    @ViewId(R.id.login_source_device_icon)
    private ImageView mLoginTypeIcon;

    @ViewId(R.id.login_state)
    private TextView mLoginState;

    @ViewId(R.id.login_time)
    private TextView mLoginTime;

    @ViewId(R.id.login_location)
    private TextView mLoginLocation;

    @ViewId(R.id.self_login_no_normal)
    private Button  mNormalLoginBtn;

    @ViewId(R.id.self_login_no_abnormal)
    private Button  mAbnormalLoginNoBtn;

    @ViewId(R.id.self_login_yes_abnormal)
    private Button  mAbnormalLoginYesBtn;

    private HistoryItem historyItem = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_history_detail);
        Injector.inject(this, this);
        Injector.injectFuncs(this);
        ActivityManager.getInstance().pushActivity(this);
        initTopBar();
        initView();
    }

    private void initView() {
        // The extra must be present, because it is dereferenced on the next line.
        historyItem = (HistoryItem) getIntent().getSerializableExtra("historyItem");
        Logger.d(this, historyItem.toJsonString());
        // Only the exact value "pc" selects the PC icon; any other device type shows the mobile
        // icon.
        if (historyItem.getLoginDeviceType().equals("pc")) {
            mLoginTypeIcon.setImageResource(R.drawable.login_type_pc);
        } else {
            mLoginTypeIcon.setImageResource(R.drawable.login_type_mobile);
        }
        mLoginTypeText.setText(historyItem.getLoginAppName());
        // remoteLogin 0 shows "normal login" in gray; any other value shows "abnormal login" in
        // red.
        if (historyItem.getRemoteLogin() == 0) {
            mLoginState.setText("正常登录");
            mLoginState.setTextColor(getResources().getColor(R.color.medium_gray));

        } else {
            mLoginState.setText("异常登录");
            mLoginState.setTextColor(Color.RED);
        }
        mLoginTime.setText("时间 ： " + historyItem.getDetailLoginTime());
        // The location line shows the region followed by the IP in parentheses.
        mLoginLocation.setText("地点 ： " + historyItem.getLoginRegion() +
                "( IP : " + historyItem.getLoginIp() + " ）");
        mNormalLoginBtn.setOnClickListener(this);
        mAbnormalLoginYesBtn.setOnClickListener(this);
        mAbnormalLoginNoBtn.setOnClickListener(this);
        // Opening an abnormal login's detail page clears the abnormal-login flag and records this
        // item's time as the last abnormal login.
        if (historyItem.getRemoteLogin() != 0) {
            UserAgent.getInstance().setHasAbnormalLogin(false);
            UserAgent.getInstance().setLastAbLoginTime(historyItem.getDetailLoginTime());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void initTopBar() {
        mTopBarBackBtn.setOnClickListener(this);
        mTopBarBackBtn.setVisibility(View.VISIBLE);
        mTopBarTitle.setText(getTitle());
        mTopBarCityChose.setVisibility(View.GONE);
        mTopBarRightImg.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_bar_left_btn:
                // Back only finishes this page and does not pop it from ActivityManager.
                finish();
                break;
            case R.id.self_login_no_abnormal:
                notSelfOpt();
                break;
            case R.id.self_login_no_normal:
                // Only the "not me" button for a normal login records a stat event before opening
                // the same screen.
                StatService.onEvent(this, "id_log_record", "notme", 1);
                notSelfOpt();
                break;
            case R.id.self_login_yes_abnormal:
                ConfirmDialogTwo confirmDialogTwo = new ConfirmDialogTwo(this, "确定是本人操作？", "", "", R.style.GenderSelectDialog, new CustomTwoButtonDialogOnClickListener() {
                    @Override
                    public void onConfirmButtonClick() {
                        // Confirming changes only the label on screen. Neither the item nor
                        // UserAgent is updated, and nothing is sent to the server.
                        mLoginState.setText("正常登录");
                        mLoginState.setTextColor(getResources().getColor(R.color.medium_gray));
                    }

                    @Override
                    public void onCancelButtonClick() {

                    }
                });
                confirmDialogTwo.show();
                break;
            default:
                break;
        }

    }

    private void notSelfOpt() {
        // The record is not passed on; NotSelfOptActivity starts with no extras.
        Intent intent = new Intent(this,NotSelfOptActivity.class);
        startActivity(intent);
    }

}
