/*
 * Logs a user in by mobile number through three chained server calls that all answer to this
 * fragment. SendUSSD posts the mobile number and gets back a msgId. CheckUSSD posts that msgId,
 * and while the server replies 10020 the check is repeated every 3 seconds through mPollHandler. A
 * status-0 check then triggers LoginAction, which sends loginType 5 with the msgId as the
 * password. The mobile and msgId fields carry values from one callback to the next, and onDestroy
 * removes any pending check.
 */
package com.unicom.wagarpass.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.unicom.wagarpass.R;
import com.unicom.wagarpass.activity.AccountInputActivity;
import com.unicom.wagarpass.activity.MainActivity;
import com.unicom.wagarpass.env.WoPlusLifeApplication;
import com.unicom.wagarpass.http.HttpAsyncClient;
import com.unicom.wagarpass.http.HttpListener;
import com.unicom.wagarpass.http.HttpMethod;
import com.unicom.wagarpass.http.HttpRequestParam;
import com.unicom.wagarpass.http.HttpResponseData;
import com.unicom.wagarpass.http.HttpStatus;
import com.unicom.wagarpass.user.UserAgent;
import com.unicom.wagarpass.utils.Logger;
import com.unicom.wagarpass.utils.NetWorkUtils;
import com.unicom.wagarpass.utils.StringUtils;
import com.unicom.wagarpass.utils.Toaster;
import com.unicom.wagarpass.widget.CleanableEditText;

import org.json.JSONException;
import org.json.JSONObject;

public class USSDLoginFragment extends BaseFragment implements View.OnClickListener,HttpListener{
    private CleanableEditText mMobileInput;
    private CleanableEditText mPwdInput;
    private Button mLogin;
    private TextView mLoginHelp;

    /**
     * The number captured when the send step ran; the final login uses this copy, not the field's
     * current text.
     */
    private String mobile;
    /**
     * Set from the send reply; each check and the final login read it.
     */
    private String msgId;

    /**
     * A Handler created with no arguments is bound to the looper of the thread that constructs the
     * fragment, and it runs the delayed checks there.
     */
    private final Handler mPollHandler = new Handler();
    /**
     * Reads the msgId field when it runs, not when it is created, so it always checks the latest
     * id.
     */
    private final Runnable mCheckTask = new Runnable() {
        @Override
        public void run() {
            CheckUSSD(msgId);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sso_login_fragment_layout, container, false);

        mMobileInput = (CleanableEditText) view.findViewById(R.id.login_mobile_input);
        mMobileInput.addTextChangedListener(mWatcher);
        mPwdInput = (CleanableEditText) view.findViewById(R.id.login_pwd_input);
        mPwdInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Pressing Done on the second field starts the same send step as the login button, and
        // returning true consumes the action; the send step reads only the mobile field.
        mPwdInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                SendUSSD();
                return true;
            }
        });

        mLogin = (Button) view.findViewById(R.id.login_btn); mLogin.setOnClickListener(this);
        // This text is later replaced with a waiting label in SendUSSD and with a failure label
        // when verification fails.
        mLogin.setText("立即登录");
        mLoginHelp = (TextView) view.findViewById(R.id.login_help);
        mLoginHelp.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mLoginHelp.setOnClickListener(this);

        return view;

    }

    private TextWatcher mWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The login button is enabled only at exactly 11 characters; the number's format is
            // checked by StringUtils.isValidPhoneNum in SendUSSD.
            if(mMobileInput.getText().length() == 11){
                mLogin.setEnabled(true);
                mLogin.setBackgroundResource(R.drawable.yzm_btn);
            } else{
                mLogin.setEnabled(false);
                mLogin.setBackgroundResource(R.drawable.yzm_selected);
            }
        }
    };

    private void SendUSSD(){
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mPwdInput.getWindowToken(),0);
        // Network and phone format are checked in that order, and either failure shows a toast and
        // returns without a request.
        if (!NetWorkUtils.isNetworkAvailable(getActivity())) {
            Toaster.toast(getActivity(), getString(R.string.no_network));
            return;
        }else if(!StringUtils.isValidPhoneNum(mMobileInput.getText().toString())){
            Toaster.toast(getActivity(), getString(R.string.invalid_phone_num));
            return;
        }
        try{
            JSONObject param = new JSONObject();
            // Stored in the field before the request so that LoginAction can reuse the same number
            // after the check succeeds.
            mobile = mMobileInput.getText().toString();
            param.put("mobile",mobile);
            HttpAsyncClient.getInstance().request(new HttpRequestParam(getActivity(), HttpMethod.USSD_LOGIN_SEND_USSD, param, true, this));
            // The button label and wait view change only after the request is handed off; the wait
            // view stays up through the check and login steps.
            mLogin.setText("正在等待验证");
            showWaitView(getActivity(),"");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Runs in the middle of the chain with the wait view showing, so a missing network hides it;
     * because nothing reposts the check, polling stops there.
     */
    private void CheckUSSD(String msgId){
        if (!NetWorkUtils.isNetworkAvailable(getActivity())) {
            hideWaitView(getActivity());
            Toaster.toast(getActivity(), getString(R.string.no_network));
            return;
        }
        try{
            JSONObject param = new JSONObject();
            param.put("msgId", msgId);
            HttpAsyncClient.getInstance().request(new HttpRequestParam(getActivity(), HttpMethod.USSD_LOGIN_CHECK_USSD, param, true, this));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The final step, which reuses the network guard from CheckUSSD.
     */
    private void LoginAction(String mobile, String msgId){
        if (!NetWorkUtils.isNetworkAvailable(getActivity())) {
            hideWaitView(getActivity());
            Toaster.toast(getActivity(), getString(R.string.no_network));
            return;
        }
        try{
            JSONObject param = new JSONObject();
            // Value 5 selects this login type, and the msgId from the send step stands in the
            // password field.
            param.put("loginType", 5);
            param.put("mobile", mobile);
            param.put("password", msgId);
            param.put("isAuto", 0); //不记住密码
            HttpAsyncClient.getInstance().request(new HttpRequestParam(getActivity(), HttpMethod.LOGIN_ACTION, param, true, this));


        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.login_btn:{
                SendUSSD();
            }
            break;
            case R.id.login_help:{
                // Opens AccountInputActivity and finishes the host activity, so the user leaves
                // this login screen altogether.
                Intent i = new Intent(getActivity(), AccountInputActivity.class);
                startActivity(i);
                getActivity().finish();
            }
            break;
        }
    }

    @Override
    public void onSuccess(HttpResponseData responseData) {
        // A reply that arrives after the fragment has left its activity neither polls nor logs in.
        if (!isAdded()) {
            return;
        }
        if(responseData!=null){
            if(responseData.getStatusCode() == 0){
                if(HttpMethod.USSD_LOGIN_SEND_USSD == responseData.getMethod()){
                    // optString does not throw when the key is missing, and the check is sent at
                    // once with whatever value it returns.
                    msgId = responseData.getData().optString("msgId");
                    Logger.d(this,"msgId="+msgId);
                    CheckUSSD(msgId);
                }

                // The check succeeded, so the login goes out with the stored mobile and msgId
                // while the wait view stays up.
                if(HttpMethod.USSD_LOGIN_CHECK_USSD == responseData.getMethod()){
                    LoginAction(mobile,msgId);
                }

                if(HttpMethod.LOGIN_ACTION == responseData.getMethod()){
                    // Logs a success event with an empty label.
                    StatService.onEvent(getActivity(), "id_login_success", "", 1);

                    JSONObject json = new JSONObject();
                    try {
                        // The trimmed mobile is stored as "account" before the response's user
                        // data is applied to UserAgent.
                        json.put("account", mMobileInput.getText().toString().trim());
                        UserAgent.getInstance().fromJson(getActivity(), json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    hideWaitView(getActivity());

                    // Sets the application-wide login flag before the user data is loaded and the
                    // broadcast is sent.
                    WoPlusLifeApplication.isLogin = true;
                    Logger.d(this, "user: " + responseData.getData());
                    UserAgent.getInstance().fromJson(getActivity(), responseData.getData());

                    // Announces the login to any receiver registered for this action before the
                    // screen changes.
                    Intent intent = new Intent("com.unisk.woplus.passport.LOGIN_SUCCESS_BROADCAST");
                    getActivity().sendBroadcast(intent);

                    // When the application flag is 1, it is cleared, two refresh broadcasts go
                    // out, and MainActivity opens only if a tab was saved; otherwise MainActivity
                    // opens on its default tab. The host activity finishes in both cases.
                    if (WoPlusLifeApplication.needLogin == 1) {
                        WoPlusLifeApplication.needLogin = 0;
                        UserAgent.getInstance().setIsOnLogin(false);
                        Intent intent1 = new Intent("com.unisk.woplus.passport.MAIN_PAGE_REFRESH_ACTION");
                        getActivity().sendBroadcast(intent1);

                        Intent intent2 = new Intent("com.unisk.woplus.passport.SAFE_PAGE_REFRESH_ACTION");
                        getActivity().sendBroadcast(intent2);

                        if (WoPlusLifeApplication.mainPageIndex != -1) {
                            Intent i = new Intent(getActivity(), MainActivity.class);
                            i.putExtra("intent_extra_main_tab_index", WoPlusLifeApplication.mainPageIndex);
                            startActivity(i);
                            // Clearing the saved tab to -1 keeps a later login from reusing it.
                            WoPlusLifeApplication.mainPageIndex = -1;
                        }
                        getActivity().finish();
                    } else {
                        Intent i = new Intent(getActivity(), MainActivity.class);
                        startActivity(i);
                        getActivity().finish();
                    }
                }
            } else if(responseData.getStatusCode()==10020){
                // Not verified yet: poll again after a pause
                // 10020 means the check is still pending. The next check is posted 3 seconds
                // later, without blocking the screen, and with no limit on attempts, so polling
                // continues until some other status arrives or the fragment leaves its activity.
                mPollHandler.postDelayed(mCheckTask, 3000);
            } else if(responseData.getStatusCode()==10002){
                // Each of these codes hides the wait view and shows its own fixed message, leaving
                // the button usable.
                hideWaitView(getActivity());
                Toaster.toast(getActivity(), "用户名不存在");
            } else if(responseData.getStatusCode()==10003){
                hideWaitView(getActivity());
                Toaster.toast(getActivity(), "密码错误");
            } else if(responseData.getStatusCode()==10007) {
                hideWaitView(getActivity());
                Toaster.toast(getActivity(), "账号已被锁定");
            } else if(responseData.getStatusCode()==10008){
                hideWaitView(getActivity());
                Toaster.toast(getActivity(), "账号已被冻结");
            } else {
                // Any other status disables the login button for good and relabels it; the help
                // link is the remaining way forward.
                hideWaitView(getActivity());
                mLogin.setEnabled(false);
                mLogin.setText("验证失败，请更换其他登录方式");
                mLogin.setBackgroundResource(R.drawable.yzm_selected);
            }
        } else{
            // A null response hides the wait view and reports a failed login.
            hideWaitView(getActivity());
            Toaster.toast(getActivity(), getString(R.string.login_failed));
        }
    }

    @Override
    public void onDestroy() {
        // Removes any check still waiting on the handler before the fragment is torn down, so no
        // poll fires afterwards.
        mPollHandler.removeCallbacks(mCheckTask);
        super.onDestroy();
    }

    @Override
    public void onFail(HttpResponseData responseData) {
        // Hiding the wait view also ends the flow, since no further check is posted; a message is
        // shown only for the two statuses tested.
        hideWaitView(getActivity());
        if (responseData != null && responseData.getStatus() == HttpStatus.NO_NETWORK) {
            Toaster.toast(getActivity(), getString(R.string.no_network));
        } else if(responseData != null && responseData.getStatus() == HttpStatus.WRONG_APN_TYPE){
            Toaster.showToast(getActivity(), getString(R.string.wrong_apn_type), 3);
        }
    }

    @Override
    public void onProgress(HttpResponseData responseData, int progress) {

    }

    @Override
    public void onTimeOut(HttpResponseData responseData) {
        hideWaitView(getActivity());
        Toaster.toast(getActivity(), "网络链接超时，请重试！");
    }

    @Override
    public void onNeedLogin(HttpResponseData responseData) {
        hideWaitView(getActivity());
    }
}
