/*
 * Runs one screen for two flows, new registration and forgotten-password reset, chosen by a
 * boolean intent extra read in onCreate; that flag picks the title, hints, button label and which
 * HttpMethod each request uses. Tapping the get-code button checks the phone number, starts a
 * 60-second countdown that mHandler drives by posting delayed messages to itself, and sends a code
 * request, while isCodeSent blocks repeat requests until the count ends. The submit button checks
 * the network, phone and password, then posts mobile, password and code. The HttpListener
 * callbacks hide the wait view and toast the outcome, and a successful submit pops and finishes
 * the activity. The agreement checkbox decides whether submit can be pressed, and each input's
 * text watcher shows or hides its clear button.
 */
package com.unicom.wagarpass.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.unicom.wagarpass.utils.ActivityManager;
import com.unicom.wagarpass.utils.Logger;
import com.unicom.wagarpass.utils.NetWorkUtils;
import com.unicom.wagarpass.utils.StringUtils;
import com.unicom.wagarpass.utils.Toaster;

import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener, HttpListener,
        CompoundButton.OnCheckedChangeListener {

    /**
     * ViewId fields are filled by Injector.inject in onCreate and stay null until that call, so
     * nothing may touch them earlier.
     */
    @ViewId(R.id.top_bar_title)
    private TextView mTopBarTitle;
    @ViewId(R.id.top_bar_left_btn)
    private TextView mTopBarBackBtn;
    @ViewId(R.id.top_bar_right_text)
    private TextView mTopBarCityChose;
    @ViewId(R.id.top_bar_right_img)
    private ImageView mTopBarRightImg;
    @ViewId(R.id.register_phone_num_input)
    private EditText mRegisterPhoneNumInput;
    @ViewId(R.id.register_validity_input)
    private EditText mRegisterValidityInput;
    @ViewId(R.id.register_get_validity_btn)
    private Button mGetValidityBtn;
    @ViewId(R.id.register_pwd_input)
    private EditText mRegisterPwdNumInput;
    @ViewId(R.id.register_btn)
    private Button mRegisterBtn;
    @ViewId(R.id.get_validity_count_down)
    private TextView mGetValidityCountDownView;
    @ViewId(R.id.register_phone_num_input_close)
    private ImageView mPhoneNumClearBtn;
    @ViewId(R.id.register_validity_input_close)
    private ImageView mValidClearBtn;
    @ViewId(R.id.register_pwd_input_close)
    private ImageView mPwdClearBtn;
    @ViewId(R.id.statement_text_link)
    private TextView mStatementText;
    @ViewId(R.id.register_btn_shield)
    private View mRegisterBtnShield;
    @ViewId(R.id.agree_statement_checkbox)
    private CheckBox mAgreeStatementCheckbox;
    @ViewId(R.id.agree_statement_text)
    private TextView mAgreeStatementText;

    /**
     * Suffix appended after the remaining seconds in the countdown view; loaded in initView before
     * any countdown can start.
     */
    private String mGetValidityRemain = null;
    /**
     * True when opened for password reset; every branch between the two flows reads this flag.
     */
    private boolean isForgetPwd = false;
    /**
     * Set when a code request starts and cleared by mHandler when the count reaches zero, so only
     * one code request can run per countdown.
     */
    private boolean isCodeSent = false;

    /**
     * Message.what value that mHandler acts on; other values are ignored.
     */
    private static final int GET_VALIDITY_COUNT_DOWN = 301;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Must run before initTopBar and initView, which dereference the injected views.
        Injector.inject(this, this);
        // Registered with ActivityManager; each finish call in this class is preceded by
        // popActivity to balance this push.
        ActivityManager.getInstance().pushActivity(this);
        // Read before initTopBar and initView because both branch on it; a missing extra means
        // registration.
        isForgetPwd = getIntent().getBooleanExtra("intent_extra_reg_forget_pwd", false);
        initTopBar();
        initView();
    }

    private void initTopBar() {
        mTopBarBackBtn.setOnClickListener(this);

        if (isForgetPwd) {
            mTopBarTitle.setText(getString(R.string.forget_pwd));
        } else {
            // getTitle returns the activity's label, used for the registration flow.
            mTopBarTitle.setText(getTitle());
        }

        mTopBarCityChose.setVisibility(View.GONE);
        mTopBarRightImg.setVisibility(View.GONE);
    }

    private void initView() {
        mGetValidityRemain = getString(R.string.register_get_validity_count_down);
        mGetValidityBtn.setOnClickListener(this);

        if (isForgetPwd) {
            mRegisterBtn.setText(getString(R.string.change_pwd));

        } else {
            mRegisterBtn.setText(getString(R.string.login_register));
        }

        mRegisterBtn.setOnClickListener(this);

        mRegisterPhoneNumInput.addTextChangedListener(mPhoneNumTextWatcher);
        mRegisterValidityInput.addTextChangedListener(mValidityTextWatcher);

        if (isForgetPwd) {
            mRegisterPwdNumInput.setHint(getString(R.string.register_new_pwd));
        } else {
            mRegisterPwdNumInput.setHint(getString(R.string.register_pwd));
        }

        mRegisterPwdNumInput.addTextChangedListener(mPwdTextWatcher);

        mPhoneNumClearBtn.setOnClickListener(this);
        mValidClearBtn.setOnClickListener(this);
        mPwdClearBtn.setOnClickListener(this);

        mAgreeStatementCheckbox.setOnCheckedChangeListener(this);
        // Syncs submit with the checkbox's starting state, since onCheckedChanged only fires on
        // later changes.
        setRegisterState(mAgreeStatementCheckbox.isChecked());
        mAgreeStatementText.setOnClickListener(this);
        mStatementText.setOnClickListener(this);
    }

    /**
     * Disabling both makes submit unclickable and shows a shield view over it; enabling removes
     * the shield.
     */
    private void setRegisterState(boolean enable) {
        if (enable) {
            mRegisterBtn.setClickable(true);
            mRegisterBtnShield.setVisibility(View.GONE);
        } else {
            mRegisterBtn.setClickable(false);
            mRegisterBtnShield.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // Counts the validity code timer down once per second
    private Handler mHandler = new Handler() {
        // Last value shown; each message carries the previous count in arg1 rather than reading
        // this field.
        int remain = 0;

        public void handleMessage(Message msg) {
            switch (msg.what) {
            case GET_VALIDITY_COUNT_DOWN:
                // Example: the first message carries 60, so 59 is shown; the message carrying 1
                // gives remain 0, which shows 0 and then takes the else branch.
                remain = msg.arg1 - 1;
                mGetValidityCountDownView.setText(remain + mGetValidityRemain);
                if (remain > 0) {
                    // A new Message is obtained instead of resending msg, because the looper still
                    // owns the delivered one while it is being handled.
                    msg = Message.obtain();
                    msg.what = GET_VALIDITY_COUNT_DOWN;
                    msg.arg1 = remain;
                    // One tick per second keeps the chain going until remain reaches zero.
                    mHandler.sendMessageDelayed(msg, 1000);
                } else {
                    mGetValidityCountDownView.setVisibility(View.GONE);
                    // Hides the countdown, makes the button clickable again and clears isCodeSent
                    // so another code may be requested.
                    mGetValidityBtn.setClickable(true);
                    isCodeSent = false;
                }
                break;
            }
        }
    };

    private TextWatcher mPhoneNumTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The clear button shows only while the field has text; the two watchers below follow
            // the same rule for their fields.
            if (s != null && (s.length() > 0)) {
                mPhoneNumClearBtn.setVisibility(View.VISIBLE);
            } else {
                mPhoneNumClearBtn.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private TextWatcher mValidityTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s != null && (s.length() > 0)) {
                mValidClearBtn.setVisibility(View.VISIBLE);
            } else {
                mValidClearBtn.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private TextWatcher mPwdTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s != null && (s.length() > 0)) {
                mPwdClearBtn.setVisibility(View.VISIBLE);
            } else {
                mPwdClearBtn.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.agree_statement_text: {
            // Tapping the label toggles the checkbox, so the label acts as part of the checkbox.
            mAgreeStatementCheckbox.setChecked(mAgreeStatementCheckbox.isChecked() ? false : true);
            setRegisterState(mAgreeStatementCheckbox.isChecked());
        }
            break;
        case R.id.statement_text_link: {
            Intent i = new Intent(this, StatementActivity.class);
            startActivity(i);
        }
            break;
        case R.id.register_get_validity_btn:
            // The phone check comes before the isCodeSent check, so an invalid number never starts
            // a countdown or a request.
            if (mRegisterPhoneNumInput.getText() == null
                    || !StringUtils.isValidPhoneNum(mRegisterPhoneNumInput.getText().toString())) {
                Toaster.toast(this, getString(R.string.invalid_phone_num));
                return;
            }
            if (!isCodeSent) {
                isCodeSent = true;
                mGetValidityCountDownView.setVisibility(View.VISIBLE);
                // Shows 60 at once; the first handler tick one second later shows 59.
                mGetValidityCountDownView.setText(60 + mGetValidityRemain);
                Message msg = Message.obtain();
                msg.what = GET_VALIDITY_COUNT_DOWN;
                msg.arg1 = 60;
                // The countdown starts before the request is sent, so it runs whatever the
                // request's outcome.
                mHandler.sendMessageDelayed(msg, 1000);
                Logger.d(this, "register_get_validity_btn clicked!");
                // JSONObject.put can throw JSONException, which the catch below absorbs, leaving
                // the countdown running.
                try {
                    if (isForgetPwd) {
                        JSONObject param = new JSONObject();
                        param.put("mobile", mRegisterPhoneNumInput.getText().toString());
                        // Unlike the submit requests, no wait view is shown for a code request, so
                        // its callbacks have none to hide.
                        HttpAsyncClient.getInstance().request(
                                new HttpRequestParam(getContext(),
                                        HttpMethod.GET_VALIDATE_CODE_FOR_FORGET_PWD, param, false,
                                        this));
                    } else {
                        JSONObject param = new JSONObject();
                        param.put("mobile", mRegisterPhoneNumInput.getText().toString());
                        HttpAsyncClient.getInstance().request(
                                new HttpRequestParam(getContext(),
                                        HttpMethod.GET_VALIDATE_CODE_FOR_REG, param, false, this));
                    }
                    isCodeSent = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // A tap during the countdown only shows a wait message.
                Toaster.toast(this, getString(R.string.wait_try_click));
            }
            break;
        case R.id.register_phone_num_input_close:
            if (mRegisterPhoneNumInput != null) {
                // Clearing the text fires that field's watcher, which hides its clear button.
                mRegisterPhoneNumInput.setText("");
                mRegisterPhoneNumInput.requestFocus();
            }
            break;
        case R.id.register_validity_input_close:
            if (mRegisterValidityInput != null) {
                mRegisterValidityInput.setText("");
                mRegisterValidityInput.requestFocus();
            }
            break;
        case R.id.register_pwd_input_close:
            if (mRegisterPwdNumInput != null) {
                mRegisterPwdNumInput.setText("");
                mRegisterPwdNumInput.requestFocus();
            }
            break;
        case R.id.register_btn:
            // Network is checked first, so offline taps show no validation messages.
            if (!NetWorkUtils.isNetworkAvailable(this)) {
                Toaster.toast(this, getString(R.string.no_network));
                return;
            }

            // Only phone and password must be non-empty; the code field is sent exactly as typed,
            // even if empty.
            if (!TextUtils.isEmpty(mRegisterPhoneNumInput.getText())
                    && !TextUtils.isEmpty(mRegisterPwdNumInput.getText())) {

                if (!StringUtils.isValidPhoneNum(mRegisterPhoneNumInput.getText().toString())) {
                    Toaster.toast(this, getString(R.string.invalid_phone_num));
                    return;
                }
                // Password rules live in StringUtils.isValidPwd; a failure stops here with no
                // request sent.
                if (!StringUtils.isValidPwd(mRegisterPwdNumInput.getText().toString())) {
                    Toaster.toast(this, getString(R.string.invalid_pwd));
                    return;
                }

                try {
                    JSONObject param = new JSONObject();
                    param.put("mobile", mRegisterPhoneNumInput.getText().toString());
                    param.put("password", mRegisterPwdNumInput.getText().toString());
                    // The same three keys go to both registration and password change; only the
                    // HttpMethod differs.
                    param.put("validateCode", mRegisterValidityInput.getText().toString());

                    if (isForgetPwd) {
                        HttpAsyncClient.getInstance().request(
                                new HttpRequestParam(getContext(),
                                        HttpMethod.CHANGE_PWD_FOR_FORGET_PWD, param, true, this));
                        // The wait view is shown after the request is queued and is hidden by
                        // whichever callback answers it.
                        showWaitView(this, getString(R.string.change_pwd_now));
                    } else {
                        HttpAsyncClient.getInstance().request(
                                new HttpRequestParam(getContext(), HttpMethod.REGISTER_ACTION,
                                        param, true, this));
                        showWaitView(this, getString(R.string.register_now));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toaster.toast(this, getString(R.string.name_or_pwd_null));
            }
            break;
        case R.id.top_bar_left_btn: {
            // Back pops the activity before finishing, keeping the ActivityManager stack in step.
            ActivityManager.getInstance().popActivity(this);
            finish();
        }
            break;
        default:
            break;
        }
    }

    @Override
    public void onSuccess(HttpResponseData responseData) {
        // A null response is treated as an error and gets a generic message.
        if (responseData != null) {
            // Only status code 100 counts as success; any other code shows the message the server
            // returned.
            if (responseData.getStatusCode() == 100) {
                if (HttpMethod.GET_VALIDATE_CODE_FOR_REG == responseData.getMethod()
                        || HttpMethod.GET_VALIDATE_CODE_FOR_FORGET_PWD == responseData.getMethod()) {
                    // A code request's success only toasts; the countdown keeps running.
                    Toaster.toast(this, getString(R.string.validity_code_sent));
                } else if (HttpMethod.REGISTER_ACTION == responseData.getMethod()
                        || HttpMethod.CHANGE_PWD_FOR_FORGET_PWD == responseData.getMethod()) {

                    if (mRegisterPhoneNumInput != null && mRegisterPwdNumInput != null) {
                    }

                    // Only the submit requests showed a wait view, so it is hidden only on this
                    // branch of success.
                    hideWaitView(this);

                    if (isForgetPwd) {
                        Toaster.toast(this, getString(R.string.change_pwd_success));
                    } else {
                        Toaster.toast(this, getString(R.string.register_success));
                    }

                    // A successful registration or password change closes the screen.
                    ActivityManager.getInstance().popActivity(this);
                    finish();

                }
            } else {
                hideWaitView(this);
                Toaster.toast(this, responseData.getErrorMsg());
            }
        } else {
            hideWaitView(this);
            Toaster.toast(this, getString(R.string.register_has_error));
        }
    }

    @Override
    public void onFail(HttpResponseData responseData) {
        hideWaitView(this);
        // Only NO_NETWORK and WRONG_APN_TYPE get a message; any other failure just hides the wait
        // view.
        if (responseData != null && responseData.getStatus() == HttpStatus.NO_NETWORK) {
            Toaster.toast(this, getString(R.string.no_network));
        } else if (responseData != null && responseData.getStatus() == HttpStatus.WRONG_APN_TYPE) {
            Toaster.showToast(this, getString(R.string.wrong_apn_type), 3);
        }
    }

    @Override
    public void onProgress(HttpResponseData responseData, int progress) {
    }

    @Override
    public void onTimeOut(HttpResponseData responseData) {
        hideWaitView(this);
        // Shows a fixed timeout message after the wait view is hidden.
        Toaster.toast(this, "网络链接超时，请重试！");
    }

    @Override
    public void onNeedLogin(HttpResponseData responseData) {
        // Only the wait view is hidden; this activity takes no other action here.
        hideWaitView(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Reads the checkbox itself rather than isChecked; both give the same value here.
        setRegisterState(mAgreeStatementCheckbox.isChecked());
    }
}
