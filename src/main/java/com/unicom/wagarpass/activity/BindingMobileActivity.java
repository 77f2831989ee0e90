/*
 * Runs a two-stage change of the account's mobile number. In stage one the current account number
 * is shown read-only and also placed in a hidden input: the user requests a code for it (request
 * type 0) and submits it for checking (type 1). A successful check switches the same form to stage
 * two, where a new number is typed, a code is requested for it, and submit sends both to the
 * modify request (type 2). Every request goes through getDataFromServer and returns to the
 * HttpListener callbacks, which pick a branch by the response's method. After a successful modify,
 * profileData updates UserAgent, two refresh broadcasts go out and the screen closes.
 */
package com.unicom.wagarpass.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.unicom.wagarpass.R;
import com.unicom.wagarpass.annotation.Injector;
import com.unicom.wagarpass.annotation.ViewId;
import com.unicom.wagarpass.http.HttpAsyncClient;
import com.unicom.wagarpass.http.HttpListener;
import com.unicom.wagarpass.http.HttpMethod;
import com.unicom.wagarpass.http.HttpRequestParam;
import com.unicom.wagarpass.http.HttpResponseData;
import com.unicom.wagarpass.http.HttpStatus;
import com.unicom.wagarpass.user.UserAgent;
import com.unicom.wagarpass.utils.ActivityManager;
import com.unicom.wagarpass.utils.Logger;
import com.unicom.wagarpass.utils.NetWorkUtils;
import com.unicom.wagarpass.utils.StringUtils;
import com.unicom.wagarpass.utils.Toaster;
import com.unicom.wagarpass.widget.CleanableEditText;
import com.unicom.wagarpass.widget.CountDownView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  绑定手机
 */
public class BindingMobileActivity extends BaseActivity implements View.OnClickListener, HttpListener {

    @ViewId(R.id.no_network_layout)
    private LinearLayout mNoNetworkLayout;
    @ViewId(R.id.btn_reload)
    private Button mReload;
    
    @ViewId(R.id.top_bar_left_btn)
    private TextView mTopBarBackBtn;
    @ViewId(R.id.top_bar_right_text)
    private TextView mTopBarCityChose;
    @ViewId(R.id.top_bar_title)
    private TextView mTopBarTitle;
    @ViewId(R.id.top_bar_right_img)
    private ImageView mTopBarRightImg;

    @ViewId(R.id.bind_mobile_input)
    private EditText mMobileInput;

    @ViewId(R.id.bind_mobile_valid_code_input)
    private CleanableEditText mValidCodeInput;

    @ViewId(R.id.btn_bind_mobile_submit)
    private Button mSubmit;
    
    @ViewId(R.id.get_validity_btn)
    private Button mValidCode;
    
    /**
     * Built once in initViews and tied to the get-code button; it is started after a send-code
     * success, cancelled when stage two begins, and reset on status 20008.
     */
    private CountDownView timeCount;
    /**
     * Holds only the "account" key, rewritten on every valid submit, so after a successful modify
     * it carries the new number passed to UserAgent.fromJson.
     */
    private JSONObject profileData = new JSONObject();
    // 1: verify code for current number, 2: bind new number
    private int stageFlag = 1;
    private boolean isGotData = true;
    
    @ViewId(R.id.bing_mobile_tx)
    private TextView mMobileTx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding_mobile);

        // Runs before initTopBar and initViews, which use the @ViewId fields.
        Injector.inject(this, this);
        Injector.injectFuncs(this);
        ActivityManager.getInstance().pushActivity(this);
        initTopBar();
        initViews();
    }

    private void initViews() {
        timeCount = new CountDownView(60000L, 1000L, mValidCode);
        mMobileTx.setText(UserAgent.getInstance().getAccount());
        mMobileTx.setVisibility(View.VISIBLE);
        // The hidden input carries the current account, so the phone-number check and the "mobile"
        // request field work in stage one without typing.
        mMobileInput.setText(UserAgent.getInstance().getAccount());
        mMobileInput.setEnabled(false);
        mMobileInput.setVisibility(View.GONE);
        mValidCode.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
        mValidCodeInput.requestFocus();
        mSubmit.setText("下一步");
        mReload.setOnClickListener(this);
    }

    /**
     * Maps type 0 to send-code, 1 to check-code and 2 to modify-number; any other value shows the
     * wait view but sends nothing.
     */
    private void getDataFromServer(Context context, JSONObject json,int type) {
        try {
            // Shown before each request; each onSuccess branch, onFail and onTimeOut hide it
            // again.
            this.showWaitView(this, "");
            if (type == 0) {
                HttpAsyncClient.getInstance().request(
                        new HttpRequestParam(context, HttpMethod.MY_PROFILE_SEND_MODIFY_MOBILE_CODE, json, false, this));
            }else if (type == 1) {
                HttpAsyncClient.getInstance().request(
                        new HttpRequestParam(context, HttpMethod.MY_PROFILE_CHECK_MODIFY_MOBILE_CODE, json, false, this));
            }else if (type == 2) {
                HttpAsyncClient.getInstance().request(
                        new HttpRequestParam(context, HttpMethod.MY_PROFILE_MOFIFY_USER_MOBILE, json, false, this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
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
            
            case R.id.get_validity_btn:
                if (!NetWorkUtils.isNetworkAvailable(this)) {
                    Toaster.toast(this, getString(R.string.no_network));
                }else if (!StringUtils.isValidPhoneNum(mMobileInput.getText().toString()
                        .trim())) {
                    Toaster.toast(this, getString(R.string.invalid_phone_num));
                }else {
                    try {
                        JSONObject json = new JSONObject();
                        json.put("mobile", mMobileInput.getText().toString().trim());
                        // The button's enabled state gates resends; in stage two the watcher keeps
                        // it disabled until the input holds 11 characters.
                        if (mValidCode.isEnabled()) {
                            getDataFromServer(this,json,0);
                        }else {
                            Toaster.toast(this, getString(R.string.wait_try_click));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.btn_bind_mobile_submit:
                if (!NetWorkUtils.isNetworkAvailable(this)) {
                    Toaster.toast(this, getString(R.string.no_network));
                }else if (!StringUtils.isValidPhoneNum(mMobileInput.getText().toString()
                        .trim())) {
                    Toaster.toast(this, getString(R.string.invalid_phone_num));
                }else if (TextUtils.isEmpty(mValidCodeInput.getText().toString()
                        .trim())) {
                    Toaster.toast(this, getString(R.string.invalid_valid_code));
                }else { 
                    try {
                        JSONObject json = new JSONObject();
                        json.put("mobile", mMobileInput.getText().toString().trim());
                        json.put("code", mValidCodeInput.getText().toString().trim());
                        // Stored on every submit but only used if this submit is a stage-two
                        // modify that succeeds.
                        profileData.put("account", mMobileInput.getText().toString().trim());
                        this.showWaitView(this, "");
                        // After a successful check stageFlag is 2, so the same button sends the
                        // new mobile and its code to the modify request instead of the check.
                        getDataFromServer(this, json , stageFlag);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
            }
                break;
                
            case R.id.btn_reload:
                // Only hides the no-network overlay; it does not resend anything.
                mNoNetworkLayout.setVisibility(View.GONE);
                break;
            case R.id.top_bar_left_btn:
                // Popped before finishing so ActivityManager's stack matches the push made in
                // onCreate.
                ActivityManager.getInstance().popActivity(this);
                this.finish();
                break;
            default:
                break;
        }

    }

    @Override
    public void onSuccess(HttpResponseData responseData) {
        // Any response reaching onSuccess means the network worked, so the overlay is hidden for
        // every status.
        mNoNetworkLayout.setVisibility(View.GONE);
        if (responseData != null) {
            // Status 0 is success; one callback serves all three requests, so the branch is chosen
            // by comparing the response's method.
            if (responseData.getStatusCode() == 0) {
                Logger.d(this,responseData.getMethod().toString());
                if (HttpMethod.MY_PROFILE_MOFIFY_USER_MOBILE == responseData.getMethod()) {
                    hideWaitView(this);
                    Toaster.toast(this,"绑定完成！");
                    UserAgent.getInstance().fromJson(this, profileData);
                    UserAgent.getInstance().setFieldsChanged(true);
                    // Two broadcasts let other screens refresh their view of the account after the
                    // change.
                    Intent intent = new Intent("com.unisk.woplus.passport.SAFE_PAGE_REFRESH_ACTION");
                    sendBroadcast(intent);
                    Intent intent1 = new Intent("com.unisk.woplus.passport.MAIN_PAGE_REFRESH_ACTION");
                    sendBroadcast(intent1);
                    ActivityManager.getInstance().popActivity(this);
                    finish();
                }
                // Check succeeded: the form becomes stage two with an empty, editable number
                // field, a cleared code field, a disabled get-code button and a new submit label.
                if (HttpMethod.MY_PROFILE_CHECK_MODIFY_MOBILE_CODE == responseData.getMethod()) {
                    hideWaitView(this);
                    mMobileTx.setVisibility(View.GONE);
                    mMobileInput.setVisibility(View.VISIBLE);
                    mMobileInput.requestFocus();
                    mMobileInput.setHint("请输入新手机号");
                    mMobileInput.setEnabled(true);
                    // The watcher is added only here, so the preset number in stage one never
                    // toggles the button; the setText("") that follows fires it with length 0,
                    // leaving the button disabled.
                    mMobileInput.addTextChangedListener(mWatcher);
                    mMobileInput.setText("");
                    mValidCodeInput.setHint("请输入验证码");
                    mValidCodeInput.setText("");
                    mValidCode.setEnabled(false);
                    mValidCode.setBackgroundResource(R.drawable.yzm_selected);
                    mSubmit.setText("立即更改");
                    stageFlag = 2;
                    // Stops the stage-one countdown and calls its finish handler directly, then
                    // relabels the button so a code for the new number can be requested once 11
                    // characters are typed.
                    timeCount.cancel();
                    timeCount.onFinish();
                    mValidCode.setText("获取验证码");
                }
                if (HttpMethod.MY_PROFILE_SEND_MODIFY_MOBILE_CODE == responseData.getMethod()) {
                    hideWaitView(this);
                    // The countdown starts only once the server confirms the code was sent.
                    timeCount.start();
                    Toaster.toast(this, getString(R.string.validity_code_sent));
                }
            } else if(responseData.getStatusCode() == 20008) {
                hideWaitView(this);
                Toaster.toast(this, getString(R.string.invalid_phone_num));
                timeCount.Reset();
            } else if(responseData.getStatusCode() == 10010) {
                hideWaitView(this);
                Toaster.toast(this, "验证码已失效");
            } else if(responseData.getStatusCode() == 10011) {
                hideWaitView(this);
                Toaster.toast(this, "验证码错误");
            } else{
                hideWaitView(this);
                Toaster.toast(this, responseData.getErrorMsg());
            }
        } else {
            // A null response gets the generic load-failure message.
            hideWaitView(this);
            Toaster.toast(this, getString(R.string.load_fail));
        }
    }

    @Override
    public void onFail(HttpResponseData responseData) {
        this.hideWaitView(this);
        // Only NO_NETWORK shows the overlay; WRONG_APN_TYPE shows a toast through showToast with
        // an extra argument of 3; other statuses only hide the wait view.
        if (responseData != null && responseData.getStatus() == HttpStatus.NO_NETWORK) {
            mNoNetworkLayout.setVisibility(View.VISIBLE);
            Toaster.toast(this, getString(R.string.no_network));
        }else if (responseData != null && responseData.getStatus() == HttpStatus.WRONG_APN_TYPE) {
            Toaster.showToast(this, getString(R.string.wrong_apn_type), 3);
        }
    }

    @Override
    public void onProgress(HttpResponseData responseData, int progress) {

    }

    @Override
    public void onTimeOut(HttpResponseData responseData) {
        // A timeout only hides the wait view, with no message.
        this.hideWaitView(this);
    }

    @Override
    public void onNeedLogin(HttpResponseData responseData) {
        this.hideWaitView(this);
        Toaster.toast(this, "网络链接超时，请重试！");
    }

    /**
     * Enables the get-code button only when the raw input length is exactly 11: with 10 or 12
     * characters it is disabled with the yzm_selected background, with 11 it is enabled with
     * yzm_btn. The length is not trimmed.
     */
    private TextWatcher mWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) { }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
        @Override
        public void afterTextChanged(Editable s) {
            if (mMobileInput.getText().length() == 11) {
                mValidCode.setEnabled(true);
                mValidCode.setBackgroundResource(R.drawable.yzm_btn);
            }else {
                mValidCode.setEnabled(false);
                mValidCode.setBackgroundResource(R.drawable.yzm_selected);
            }
        }
    };

}
