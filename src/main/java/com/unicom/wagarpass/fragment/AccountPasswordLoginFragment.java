/*
 * Signs a user in with a mobile number and password. The password field's keyboard action and the
 * login button both run LoginAction, which checks the network, the number format and the password
 * before posting a LOGIN_ACTION request with this fragment as listener. The HTTP client answers
 * through onSuccess, onFail, onTimeOut or onNeedLogin, and each of these hides the wait view shown
 * when the request went out. A successful login stores the account and the returned user data in
 * the UserAgent singleton and marks the application as logged in. It then either opens
 * MainActivity or broadcasts refresh actions and closes the host activity, depending on static
 * flags in WoPlusLifeApplication.
 */
package com.unicom.wagarpass.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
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
import com.unicom.wagarpass.activity.ForgetPwdActivity;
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

import org.json.JSONException;
import org.json.JSONObject;

//帐号密码登录界面
public class AccountPasswordLoginFragment extends BaseFragment implements View.OnClickListener, HttpListener {

    //手机号输入框
    private CleanableEditText mMobileInput;
    //密码输入框
    private CleanableEditText mPwdInput;
    //登录按钮
    private Button mLogin;
    //忘记密码标签
    private TextView mForgetPwd;
    //设置密码标签
    private TextView mSetPwd;

    /**
     * Keeps references to the inputs and the button in fields because LoginAction, the callbacks
     * and the watchers read them later.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.account_password_login, container, false);
        mMobileInput = (CleanableEditText) view.findViewById(R.id.login_mobile_input);

        mPwdInput = (CleanableEditText) view.findViewById(R.id.login_pwd_input);
        mPwdInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        //软键盘的动作按钮直接触发登录
        mPwdInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Runs for any actionId, not only Done. Returning true consumes the event so the
                // keyboard does not handle it further.
                LoginAction();
                return true;
            }
        });

        mLogin = (Button) view.findViewById(R.id.login_btn);
        mLogin.setOnClickListener(this);

        mForgetPwd = (TextView) view.findViewById(R.id.forget_pwd_label);
        mForgetPwd.setOnClickListener(this);

        mSetPwd = (TextView) view.findViewById(R.id.setting_pwd_label);
        mSetPwd.setOnClickListener(this);

        return view;
    }


    /**
     * Checks run in a fixed order: network, then phone format through StringUtils.isValidPhoneNum,
     * then a non-empty password. The first failure shows one toast and sends nothing. The click
     * event is counted before any check, so rejected attempts are counted too.
     */
    private void LoginAction() {

        StatService.onEvent(getActivity(), "id_login_click", "passport", 1);

        //强制隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is closed first so it does not cover the toast or the wait view that
        // follow.
        imm.hideSoftInputFromWindow(mPwdInput.getWindowToken(), 0);

        if (!NetWorkUtils.isNetworkAvailable(getActivity())) {

            Toaster.toast(getActivity(), getString(R.string.no_network));

        } else {

            if (!StringUtils.isValidPhoneNum(mMobileInput.getText().toString())) {

                Toaster.toast(getActivity(), getString(R.string.invalid_phone_num));

            }else if (TextUtils.isEmpty(mPwdInput.getText().toString())) {

                Toaster.toast(getActivity(), getString(R.string.login_pwd));

            } else {

                    try {
                        JSONObject param = new JSONObject();
                        // loginType 1 and isAuto 0 are sent as constants; this screen never varies
                        // them.
                        param.put("loginType", 1);
                        param.put("mobile", mMobileInput.getText());
                        param.put("password", mPwdInput.getText());
                        param.put("isAuto", 0);

                        // The request is asynchronous. Its result comes back later through this
                        // fragment's HttpListener methods, not as a return value.
                        HttpAsyncClient.getInstance().request(
                                new HttpRequestParam(getActivity(), HttpMethod.LOGIN_ACTION, param, true, this));

                        // The wait view is shown only after the request has been handed to the
                        // client. If building the JSON or the request throws, the catch only
                        // prints the trace, so the user sees no wait view and no message.
                        showWaitView(getActivity(), getString(R.string.login_validating));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        }
    }


    //响应点击view事件
    @Override
    public void onClick(View v) {

        // One Intent variable serves both navigation cases; the login case does not use it.
        Intent i = null;

        switch (v.getId()) {

            case R.id.login_btn:

                LoginAction();

                break;

            case R.id.setting_pwd_label:

                StatService.onEvent(getActivity(), "id_password", "set_login", 1);

                i = new Intent(getActivity(), WagarPassFindPasswordActivity.class);
                // The int extra "type" is set to 0 for the activity to read. The forget-password
                // label below opens a different activity with no extras.
                i.putExtra("type", 0);
                startActivity(i);

                break;

            case R.id.forget_pwd_label:

                i = new Intent(getActivity(), ForgetPwdActivity.class);
                startActivity(i);

                break;

            default:

                break;

        }
    }


    //登录请求数据回调
    @Override
    public void onSuccess(HttpResponseData responseData) {

        // The status code is mapped as follows: 0 is success; 10002, 10003, 10007 and 10008 get
        // fixed messages; any other code shows the server's error message; a null response shows
        // the generic load_failed text.
        if (responseData != null) {

            if (responseData.getStatusCode() == 0) {

                // Only a LOGIN_ACTION response is acted on. A status-0 reply for any other method
                // falls through without changes.
                if (HttpMethod.LOGIN_ACTION == responseData.getMethod()) {

                    Toaster.toast(getActivity(), getString(R.string.login_success));

                    StatService.onEvent(getActivity(), "id_login_success", "passport", 1);
                    // 记录用户登录的账号
                    JSONObject json = new JSONObject();
                    try {
                        // UserAgent.fromJson runs here with only the trimmed account, and again
                        // below with the server's user object.
                        json.put("account", mMobileInput.getText().toString().trim());
                        UserAgent.getInstance().fromJson(getActivity(), json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    hideWaitView(getActivity());

                    // A static, process-wide flag that other screens can read.
                    WoPlusLifeApplication.isLogin = true;

                    Logger.d(this, "user: " + responseData.getData());
                    // Loads the server's user data, which supplies the user id used just below for
                    // the push alias.
                    UserAgent.getInstance().fromJson(getActivity(), responseData.getData());
                    //设置极光推送的id别名
                    WoPlusLifeApplication.getInstance().setJPushAlias(UserAgent.getInstance().getUserId());
                    //如果needLogin!=1且不在获取accessToken的流程中，进入首页；
                    //否则通知页面刷新，并按需跳转到指定的首页标签
                    if ((WoPlusLifeApplication.needLogin != 1) && (!UserAgent.getInstance().isOauthLoginAction())) {
                        // Normal path. The host activity is finished after MainActivity starts, so
                        // Back does not return to the login screen.
                        Intent i = new Intent(getActivity(), MainActivity.class);
                        startActivity(i);
                        getActivity().finish();
                    } else {
                        // needLogin and the on-login flag are cleared before leaving, so they do
                        // not send a later login down this branch again.
                        WoPlusLifeApplication.needLogin = 0;
                        UserAgent.getInstance().setIsOnLogin(false);
                        // 通知首页刷新
                        Intent intent = new Intent("com.unisk.woplus.passport.MAIN_PAGE_REFRESH_ACTION");
                        // These action strings are the only link to the pages that refresh. A
                        // receiver must register the exact same string.
                        getActivity().sendBroadcast(intent);

                        // 通知安全页面刷新
                        Intent intent1 = new Intent("com.unisk.woplus.passport.SAFE_PAGE_REFRESH_ACTION");
                        getActivity().sendBroadcast(intent1);

                        // -1 means no tab was requested. For example, an index of 2 opens
                        // MainActivity with extra 2, and the field is then reset to -1 so the
                        // index is used only once.
                        if (WoPlusLifeApplication.mainPageIndex != -1) {
                            Intent i = new Intent(getActivity(), MainActivity.class);
                            i.putExtra("intent_extra_main_tab_index", WoPlusLifeApplication.mainPageIndex);
                            startActivity(i);
                            WoPlusLifeApplication.mainPageIndex = -1;
                        }
                        // The host activity is closed in both sub-cases, with or without a tab
                        // jump.
                        getActivity().finish();
                    }
                }
            } else if (responseData.getStatusCode() == 10002) {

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

            } else {

                hideWaitView(getActivity());
                Toaster.toast(getActivity(), responseData.getErrorMsg());

            }

        } else {

            hideWaitView(getActivity());
            Toaster.toast(getActivity(), getString(R.string.load_failed));

        }
    }

    //登录失败结果回调
    @Override
    public void onFail(HttpResponseData responseData) {
        // The wait view is hidden first. For a null response or any status other than the two
        // checked below, no message is shown.
        hideWaitView(getActivity());

        if (responseData != null && responseData.getStatus() == HttpStatus.NO_NETWORK) {
            Toaster.toast(getActivity(), getString(R.string.no_network));
        } else if (responseData != null && responseData.getStatus() == HttpStatus.WRONG_APN_TYPE) {
            Toaster.showToast(getActivity(), getString(R.string.wrong_apn_type), 3);
        }
    }

    @Override
    public void onProgress(HttpResponseData responseData, int progress) {

    }

    @Override
    public void onTimeOut(HttpResponseData responseData) {
        hideWaitView(getActivity());
        // Fixed message for every timeout. The user has to start the login again.
        Toaster.toast(getActivity(), "网络链接超时，请重试！");
    }

    @Override
    public void onNeedLogin(HttpResponseData responseData) {
        // Only hides the wait view. No message is shown and no navigation happens.
        hideWaitView(getActivity());
    }


    //手机号输入监听
    private TextWatcher mMobileInputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The button is enabled only when the mobile text has exactly 11 characters and the
            // password has at least 6. For example, 11 digits with a 5-character password leaves
            // it disabled with the yzm_selected background.
            if (mMobileInput.getText().length() == 11 && mPwdInput.getText().length() >= 6) {

                mLogin.setEnabled(true);//登录按钮可以点击
                mLogin.setBackgroundResource(R.drawable.yzm_btn);

            } else {

                mLogin.setEnabled(false);//登录按钮不能点击
                mLogin.setBackgroundResource(R.drawable.yzm_selected);

            }
        }
    };


    //密码输入监听
    private TextWatcher mPwdInputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Same rule as in the mobile watcher. It reads both fields, so an edit to either field
            // re-checks the pair, and the two copies must be changed together.
            if (mMobileInput.getText().length() == 11 && mPwdInput.getText().length() >= 6) {

                mLogin.setEnabled(true);//登录按钮可以点击
                mLogin.setBackgroundResource(R.drawable.yzm_btn);

            } else {

                mLogin.setEnabled(false);//登录按钮不能点击
                mLogin.setBackgroundResource(R.drawable.yzm_selected);

            }
        }
    };

}
