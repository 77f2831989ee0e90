/*
 * Lets the signed-in user set a new password by confirming a verification code sent to their
 * account number. onCreate injects the annotated views, registers the screen with ActivityManager
 * and wires the listeners. The code button requests a code, and the 60-second countdown on that
 * button starts only once the server confirms the code was sent. The submit button, or the editor
 * action on the code field, validates the input and posts the number, new password and code. Both
 * requests report to the same HttpListener callbacks, which tell them apart by
 * responseData.getMethod(), then either toast an error or broadcast refreshes and close the
 * screen.
 */
package com.unicom.wagarpass.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import com.unicom.wagarpass.utils.StringUtils;
import com.unicom.wagarpass.utils.Toaster;
import com.unicom.wagarpass.widget.CleanableEditText;
import com.unicom.wagarpass.widget.CountDownView;

import org.json.JSONObject;

/**
 * Acts as both the click handler for every wired view and the listener for both HTTP requests, so
 * each callback branches on the view id or the request method.
 */
public class PasswordActivity extends BaseActivity implements View.OnClickListener, HttpListener {
    @ViewId(R.id.top_bar_left_btn)
    private TextView mTopBarBackBtn;
    @ViewId(R.id.top_bar_title)
    private TextView mTopBarTitle;
    @ViewId(R.id.top_bar_right_img)
    private ImageView mTopBarRightIcon;
    @ViewId(R.id.top_bar_right_text)
    private TextView mTopBarCityChose;
    @ViewId(R.id.et_user_mobile_input)
    private EditText mUserMobile;
    @ViewId(R.id.btn_set_pwd_submit)
    private Button mSubmit;
    @ViewId(R.id.get_validity_btn)
    private Button mValidCode;
    @ViewId(R.id.et_new_pwd_input)
    private CleanableEditText mNewPwd;
    @ViewId(R.id.et_valid_code_input)
    private CleanableEditText mValidCodeInput;
    @ViewId(R.id.statement_text_link)
    private  TextView mUserContact ;

    @ViewId(R.id.no_network_layout)
    private LinearLayout mNoNetworkLayout;
    @ViewId(R.id.btn_reload)
    private Button mReload;
    /**
     * Drives the countdown shown on mValidCode; it is created in initView, started after a
     * successful code request and reset when the server replies with status 20008.
     */
    private CountDownView timeCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_password);
        // Runs after setContentView so the layout that the @ViewId fields refer to is in place;
        // initTopBar and initView dereference those fields, so they must come after this call.
        Injector.inject(this, this);
        Injector.injectFuncs(this);
        initTopBar();
        // The top-bar back path and the successful-set path both pop this entry before calling
        // finish.
        ActivityManager.getInstance().pushActivity(this);
        initView();
    }
    private void initView(){
        // 60 * 1000 gives a 60000 ms total with a 1000 ms tick, so the button counts down through
        // 60 steps.
        timeCount = new CountDownView(60 * 1000L, 1000L, mValidCode);
        // The mobile field is filled from the account and then disabled, so the number sent is the
        // signed-in account; if that account is empty, submitAction rejects it.
        mUserMobile.setText(UserAgent.getInstance().getAccount());
        mUserMobile.setEnabled(false);
        mValidCode.setOnClickListener(this);
        mUserContact.setOnClickListener(this);
        // Submits on any editor action from the code field, whatever the actionId, and returns
        // true to consume the event.
        mValidCodeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                submitAction();
                return true;
            }
        });
        mSubmit.setOnClickListener(this);
        mReload.setOnClickListener(this);
    }

    private void initTopBar() {
        mTopBarTitle.setText(getTitle());
        mTopBarBackBtn.setOnClickListener(this);
        mTopBarCityChose.setVisibility(View.GONE);
        mTopBarRightIcon.setVisibility(View.GONE);
    }

    //提交按钮触发事件
    private void submitAction(){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mValidCodeInput.getWindowToken(), 0) ;
        String mobile = mUserMobile.getText().toString().trim();
        String validCode = mValidCodeInput.getText().toString().trim();
        String newPwd = mNewPwd.getText().toString().trim();
        // The checks run in order and the first failure toasts and returns: empty number or
        // password, then phone format, then empty code, then password rule. For example, a valid
        // number with an empty code and a weak password reports only the missing code.
        if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(newPwd)){
            Toaster.toast(this, "手机号或密码不能为空");
            return;
        }else {
            if (!StringUtils.isValidPhoneNum(mobile)) {
                Toaster.toast(this, getString(R.string.invalid_phone_num));
                return;
            }else if(TextUtils.isEmpty(validCode)){
                Toaster.toast(this, "请输入验证码");
                return;
            }else if(!StringUtils.isValidPwd(newPwd)){
                Toaster.toast(this,getString(R.string.invalid_pwd));
                return;
            }
        }
        // Posts the keys mobile, password and validateCode; the reply arrives asynchronously in
        // onSuccess tagged SAFE_CENTER_SET_PWD, and any exception from building or sending the
        // request is only printed.
        try {
            JSONObject json = new JSONObject();
            json.put("mobile", mobile);
            json.put("password", newPwd);
            json.put("validateCode", validCode);
            HttpAsyncClient.getInstance().request(new HttpRequestParam(getContext(), HttpMethod.SAFE_CENTER_SET_PWD, json, false, this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onClick(View v) {
     switch (v.getId()){
         case R.id.get_validity_btn:
             // The format check uses the untrimmed text, while the request below sends the trimmed
             // value.
             if(mUserMobile.getText() == null||!StringUtils.isValidPhoneNum(mUserMobile.getText().toString())) {
                 Toaster.toast(this, getString(R.string.invalid_phone_num));
             }else {
                 // Sends only while the code input reports itself clickable; otherwise the user is
                 // told to wait.
                 if(mValidCodeInput.isClickable()){
                     try {
                         // The wait view is shown before sending, and the HTTP callbacks below
                         // hide it again.
                         showWaitView(this, "");
                         JSONObject param = new JSONObject();
                         param.put("mobile", mUserMobile.getText().toString().trim());
                         HttpAsyncClient.getInstance().request(new HttpRequestParam(this, HttpMethod.GET_MODIFY_PWD_CODE, param, false, this));
                     } catch (Exception e) {
                         e.printStackTrace();
                     }
                 }else {
                     Toaster.toast(this, getString(R.string.wait_try_click));
                 }
             }
             break;
         case  R.id.statement_text_link:
             Intent i = new Intent(this, StatementActivity.class);
             startActivity(i);
             break;
         case R.id.btn_set_pwd_submit:
             submitAction();
             break;
         case R.id.btn_reload:
             // Only hides the no-network layout; nothing is re-sent.
             mNoNetworkLayout.setVisibility(View.GONE);
             break;
         case R.id.top_bar_left_btn:
             ActivityManager.getInstance().popActivity(this);
             this.finish();
             break;
         default:
                 break;
     };
    }

    @Override
    public void onSuccess(HttpResponseData responseData) {
        // Any reply that reaches onSuccess clears the no-network layout first, whatever its
        // status.
        mNoNetworkLayout.setVisibility(View.GONE);
        if(responseData != null){
            if(responseData.getStatusCode() == 0){
                if(HttpMethod.GET_MODIFY_PWD_CODE == responseData.getMethod()){
                    hideWaitView(this);
                    // Starting the countdown only here means a failed or rejected code request
                    // leaves the button usable.
                    timeCount.start();
                    Toaster.toast(this, getString(R.string.validity_code_sent));
                }else if(HttpMethod.SAFE_CENTER_SET_PWD == responseData.getMethod()){
                    hideWaitView(this);
                    Toaster.toast(this, getString(R.string.set_pwd_success));
                    // Two refresh broadcasts let listening screens reload their data before this
                    // screen pops itself and finishes.
                    Intent intent = new Intent("com.unisk.woplus.passport.SAFE_PAGE_REFRESH_ACTION");
                    sendBroadcast(intent);
                    Intent intent1 = new Intent("com.unisk.woplus.passport.MAIN_PAGE_REFRESH_ACTION");
                    sendBroadcast(intent1);
                    ActivityManager.getInstance().popActivity(this);
                    this.finish();
                }
            }else if(responseData.getStatusCode() == 20005){
                hideWaitView(this);
                Toaster.toast(this, getString(R.string.wrong_format_pwd));
            }else if(responseData.getStatusCode() == 20008){
                hideWaitView(this);
                Toaster.toast(this, getString(R.string.invalid_phone_num));
                timeCount.Reset();
            }else if (responseData.getStatusCode() == 20002){
                hideWaitView(this);
                Toaster.toast(this, getString(R.string.wrong_valid_code));
            }else if(responseData.getStatusCode() == 20003){
                hideWaitView(this);
                Toaster.toast(this, getString(R.string.timeout_valid_code));
            }
             else {
                hideWaitView(this);
                Toaster.toast(this, responseData.getErrorMsg());
            }
        }else{
            hideWaitView(this);
            Toaster.toast(this, getString(R.string.load_fail));
        }
    }

    @Override
    public void onFail(HttpResponseData responseData) {
        hideWaitView(this);
        // Only NO_NETWORK reveals the no-network layout; WRONG_APN_TYPE shows a toast via
        // showToast with 3 as its last argument, and any other status only hides the wait view.
        if (responseData != null && responseData.getStatus() == HttpStatus.NO_NETWORK) {
            mNoNetworkLayout.setVisibility(View.VISIBLE);
            Toaster.toast(this, getString(R.string.no_network));
        }else if(responseData != null && responseData.getStatus() == HttpStatus.WRONG_APN_TYPE){
            Toaster.showToast(this, getString(R.string.wrong_apn_type), 3);
        }
    }

    @Override
    public void onProgress(HttpResponseData responseData, int progress) {

    }

    @Override
    public void onTimeOut(HttpResponseData responseData) {
        hideWaitView(this);
        Toaster.toast(this, "网络链接超时，请重试！");
    }

    @Override
    public void onNeedLogin(HttpResponseData responseData) {
        // Needing login only hides the wait view here; nothing is retried.
        hideWaitView(this);
    }

    /**
     * Watches text changes and toggles the code button according to the length of the mobile
     * field.
     */
    private TextWatcher mWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Exactly 11 characters enables the button with the yzm_btn background; 10 or 12
            // characters disable it and switch to yzm_selected.
            if (mUserMobile.getText().length() == 11) {
                mValidCode.setEnabled(true);
                mValidCode.setBackgroundResource(R.drawable.yzm_btn);
            } else {
                mValidCode.setEnabled(false);
                mValidCode.setBackgroundResource(R.drawable.yzm_selected);
            }
        }
    };

}
