/*
 * Lets a user sign in with a mobile number and a one-time code that this fragment asks the server
 * to issue. Typing exactly 11 characters enables the code button. Tapping it sends
 * GET_VALIDATE_CODE_FOR_LOGIN, and the 60-second countdown starts only after the server confirms
 * with status 0. The login button validates the fields and sends LOGIN_ACTION with loginType 2.
 * Both requests report back to this same fragment as HttpListener, so onSuccess tells them apart
 * by the response's method and then by its status code. A successful login fills UserAgent and
 * leaves for MainActivity.
 */
package com.unicom.wagarpass.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.unicom.wagarpass.R;
import com.unicom.wagarpass.activity.MainActivity;
import com.unicom.wagarpass.activity.WagarPassFindPasswordActivity;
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
import com.unicom.wagarpass.widget.CountDownView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener and HTTP callback, so every request it starts is answered through
 * the onSuccess, onFail, onTimeOut and onNeedLogin methods below.
 */
public class RandomPasswordLoginFragmnet extends BaseFragment implements View.OnClickListener, HttpListener {
    private CleanableEditText mMobileInput;
    private CleanableEditText mValidCodeInput;
    private Button mLogin;
    private Button mValidCode;
    private TextView mLoginHelp;
    /**
     * Countdown bound to the code button; it is started only by a confirmed code request and reset
     * when the server answers with status 20008.
     */
    private CountDownView timeCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.random_password_login, container, false);

        mMobileInput = (CleanableEditText) view.findViewById(R.id.login_mobile_input);
        // Only the mobile field gets a watcher here, so the code button's enabled state follows
        // the mobile field's length alone.
        mMobileInput.addTextChangedListener(mMobileInputWatcher);
        mValidCodeInput = (CleanableEditText) view.findViewById(R.id.login_pwd_input);

        mLogin = (Button) view.findViewById(R.id.login_btn);
        mValidCode = (Button) view.findViewById(R.id.get_validity_btn);

        mLoginHelp = (TextView)view.findViewById(R.id.login_help);
        mLoginHelp.setOnClickListener(this);

        mLogin.setOnClickListener(this);

        // The arguments are 60 * 1000 = 60000 ms in total with a 1000 ms step, so one countdown
        // covers 60 one-second ticks on mValidCode.
        timeCount = new CountDownView(60 * 1000, 1000, mValidCode);

        mValidCode.setOnClickListener(this);

        return view;
    }

    private TextWatcher mMobileInputWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // This is only a length test: 10 or 12 characters disable the button, while any 11
            // characters enable it; the number's format is checked later by
            // StringUtils.isValidPhoneNum when the button is tapped.
            if (mMobileInput.getText().length() == 11) {
                mValidCode.setEnabled(true);
                mValidCode.setBackgroundResource(R.drawable.yzm_btn);
            } else {
                mValidCode.setEnabled(false);
                mValidCode.setBackgroundResource(R.drawable.yzm_selected);
            }
        }
    };

    private TextWatcher mValidCodeInputWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (mMobileInput.getText().length() == 11 && mValidCodeInput.getText().length() >= 4) {
                mLogin.setEnabled(true);
                mLogin.setBackgroundResource(R.drawable.yzm_btn);
            } else {
                mLogin.setEnabled(false);
                mLogin.setBackgroundResource(R.drawable.yzm_selected);
            }
        }
    };

    @Override
    public void onClick(View v) {
        // The three ids are the login button, the code button and the help link; a click from any
        // other view does nothing.
        switch (v.getId()) {
            case R.id.login_btn: {
                LoginAction();
            }
            break;
            case R.id.get_validity_btn:
                // Checks run in order (network, then phone format, then button state); the first
                // one that fails shows a toast and returns without sending anything.
                if (!NetWorkUtils.isNetworkAvailable(getActivity())) {
                    Toaster.toast(getActivity(), getString(R.string.no_network));
                    return;
                } else if (StringUtils.isValidPhoneNum(mMobileInput.getText().toString())) {
                    // The watcher disables this button whenever the mobile field is not 11
                    // characters, so a disabled button gets a wait message instead of a second
                    // request.
                    if (mValidCode.isEnabled() == false) {
                        Toaster.toast(getActivity(), getString(R.string.wait_try_click));
                        return;
                    }

                    try {
                        // The wait view goes up before the request and is taken down by whichever
                        // callback answers it.
                        showWaitView(getActivity(), "");
                        JSONObject param = new JSONObject();
                        param.put("mobile", mMobileInput.getText().toString());
                        // The reply arrives in onSuccess with method GET_VALIDATE_CODE_FOR_LOGIN,
                        // where the countdown is started.
                        HttpAsyncClient.getInstance().request(new HttpRequestParam(getActivity(), HttpMethod.GET_VALIDATE_CODE_FOR_LOGIN, param, false, this));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    Toaster.toast(getActivity(), getString(R.string.invalid_phone_num));
                    return;
                }
                break;

            case R.id.login_help: {
                // The help link only opens WagarPassFindPasswordActivity; this fragment's host
                // activity stays open underneath.
                Intent i = new Intent(getActivity(), WagarPassFindPasswordActivity.class);
                startActivity(i);
            }
            break;
        }
    }

    /**
     * Logs a click event and hides the keyboard before validating, so the keyboard closes even
     * when validation fails.
     */
    private void LoginAction() {
        StatService.onEvent(getActivity(), "id_login_click", "message", 1);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mValidCodeInput.getWindowToken(), 0);
        if (!NetWorkUtils.isNetworkAvailable(getActivity())) {
            Toaster.toast(getActivity(), getString(R.string.no_network));
            return;
        } else if (!StringUtils.isValidPhoneNum(mMobileInput.getText().toString())) {
            Toaster.toast(getActivity(), getString(R.string.invalid_phone_num));
            return;
        } else if (TextUtils.isEmpty(mValidCodeInput.getText().toString())) {
            Toaster.toast(getActivity(), getString(R.string.login_pwd));
            return;
        }

        try {

            JSONObject param = new JSONObject();
            // Value 2 selects this code-based login; the mobile and code are sent as the fields'
            // current contents.
            param.put("loginType", 2);
            param.put("mobile", mMobileInput.getText());
            param.put("password", mValidCodeInput.getText());
            param.put("isAuto", 0); //不记住密码

            // The request is sent before the wait view is shown; every answering callback hides it
            // again.
            HttpAsyncClient.getInstance().request(new HttpRequestParam(getActivity(), HttpMethod.LOGIN_ACTION, param, true, this));
            showWaitView(getActivity(), getString(R.string.login_validating));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(HttpResponseData responseData) {
        if (responseData != null) {
            if (responseData.getStatusCode() == 0) {
                if (HttpMethod.GET_VALIDATE_CODE_FOR_LOGIN == responseData.getMethod()) {
                    hideWaitView(getActivity());
                    // The countdown starts only once the server has confirmed the code request,
                    // not at the moment of the tap.
                    timeCount.start();
                    Toaster.toast(getActivity(), getString(R.string.validity_code_sent));
                }

                if (HttpMethod.LOGIN_ACTION == responseData.getMethod()) {
                    Toaster.toast(getActivity(), getString(R.string.login_success));
                    StatService.onEvent(getActivity(), "id_login_success", "random", 1);

                    // The trimmed mobile number is stored in UserAgent as "account" first; the
                    // full user data from the response is applied after it.
                    JSONObject json = new JSONObject();
                    try {
                        json.put("account", mMobileInput.getText().toString().trim());
                        UserAgent.getInstance().fromJson(getActivity(), json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    hideWaitView(getActivity());

                    Logger.d(this, "user: " + responseData.getData());
                    UserAgent.getInstance().fromJson(getActivity(), responseData.getData());
                    // The alias is read back from UserAgent after fromJson has loaded the
                    // response, so it must follow that call.
                    WoPlusLifeApplication.getInstance().setJPushAlias(UserAgent.getInstance().getUserId());

                    // If the application flag is 1 or UserAgent reports an OAuth login, the flag
                    // is cleared, two refresh broadcasts go out, and MainActivity reopens on the
                    // saved tab only if one was saved; otherwise MainActivity opens on its default
                    // tab. In both cases the host activity finishes.
                    if (WoPlusLifeApplication.needLogin == 1 || UserAgent.getInstance().isOauthLoginAction()) {
                        WoPlusLifeApplication.needLogin = 0;
                        UserAgent.getInstance().setIsOnLogin(false);
                        Intent intent = new Intent("com.unisk.woplus.passport.MAIN_PAGE_REFRESH_ACTION");
                        getActivity().sendBroadcast(intent);

                        Intent intent2 = new Intent("com.unisk.woplus.passport.SAFE_PAGE_REFRESH_ACTION");
                        getActivity().sendBroadcast(intent2);
                        // Example: a mainPageIndex of 2 is passed as the tab extra and then set to
                        // -1, so a later login does not reuse that tab.
                        if (WoPlusLifeApplication.mainPageIndex != -1) {
                            Intent i = new Intent(getActivity(), MainActivity.class);
                            i.putExtra("intent_extra_main_tab_index", WoPlusLifeApplication.mainPageIndex);
                            startActivity(i);
                            WoPlusLifeApplication.mainPageIndex = -1;
                        }
                        getActivity().finish();
                    }else{
                        Intent i = new Intent(getActivity(), MainActivity.class);
                        startActivity(i);
                        getActivity().finish();
                    }
                }
            } else if (responseData.getStatusCode() == 20008) {
                hideWaitView(getActivity());
                Toaster.toast(getActivity(), getString(R.string.invalid_phone_num));
                // Resets the countdown along with the invalid-number message.
                timeCount.Reset();
            } else if (responseData.getStatusCode() == 10002) {
                // Each of these codes hides the wait view and shows its own fixed message; any
                // status not listed here falls through to the generic login-failed message.
                hideWaitView(getActivity());
                Toaster.toast(getActivity(), "用户名不存在");
            } else if (responseData.getStatusCode() == 10003) {
                hideWaitView(getActivity());
                Toaster.toast(getActivity(), "密码错误");
            } else if (responseData.getStatusCode() == 10007) {
                hideWaitView(getActivity());
                Toaster.toast(getActivity(), "账号已被锁定");
            } else if (responseData.getStatusCode() == 10008) {
                hideWaitView(getActivity());
                Toaster.toast(getActivity(), "账号已被冻结");
            } else if (responseData.getStatusCode() == 10009) {
                hideWaitView(getActivity());
                Toaster.toast(getActivity(), "发送登录短信失败");
            } else if (responseData.getStatusCode() == 10010) {
                hideWaitView(getActivity());
                Toaster.toast(getActivity(), "登录短信验证码已过期");
            } else if (responseData.getStatusCode() == 10011) {
                hideWaitView(getActivity());
                Toaster.toast(getActivity(), "登录短信验证码错误");
            } else {
                hideWaitView(getActivity());
                Toaster.toast(getActivity(), getString(R.string.login_failed));
            }
        } else {
            // A null response is treated as a failed login.
            hideWaitView(getActivity());
            Toaster.toast(getActivity(), getString(R.string.login_failed));
        }
    }

    @Override
    public void onFail(HttpResponseData responseData) {
        // The wait view is always hidden; a message is shown only for NO_NETWORK and
        // WRONG_APN_TYPE, so any other failure ends silently.
        hideWaitView(getActivity());
        if (responseData != null && responseData.getStatus() == HttpStatus.NO_NETWORK) {
            Toaster.toast(getActivity(), getString(R.string.no_network));
        } else if(responseData != null && responseData.getStatus() == HttpStatus.WRONG_APN_TYPE){
            // The APN message goes through showToast with an extra argument of 3, unlike the plain
            // toast used elsewhere.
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
        // Hides the wait view and shows a fixed message; nothing else happens.
        hideWaitView(getActivity());
        Toaster.toast(getActivity(), "ready to login");
    }
}
