/*
 * Lets the user set a login password or reset a forgotten one with a validation code sent to a
 * mobile number. The "type" intent extra picks the mode: 0 means set password, shows the statement
 * checkbox and may prefill and lock the mobile field with the current account, and any other value
 * means forgot password. The user enters a mobile number, which enables the code button once it is
 * 11 characters long. The code request starts a 60-second countdown on success, and then
 * submitAction checks the inputs locally and sends mobile, password and code together. onSuccess
 * routes by request method when the status is 0 and by status code otherwise. A successful change
 * closes the screen.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.unicom.wagarpass.utils.NetWorkUtils;
import com.unicom.wagarpass.utils.StringUtils;
import com.unicom.wagarpass.utils.Toaster;
import com.unicom.wagarpass.widget.CleanableEditText;
import com.unicom.wagarpass.widget.CountDownView;

import org.json.JSONObject;

public class WagarPassFindPasswordActivity extends BaseActivity implements
		View.OnClickListener, HttpListener, CompoundButton.OnCheckedChangeListener {
	/** 顶部条 */
	@ViewId(R.id.top_bar_left_btn)
	private TextView mTopBarBackBtn;
	@ViewId(R.id.top_bar_right_text)
	private TextView mTopBarCityChose;
	@ViewId(R.id.top_bar_right_img)
	private ImageView mTopBarRightImg;
	@ViewId(R.id.top_bar_title)
	private TextView mTopBarTitle; // 标题

	@ViewId(R.id.layout_read_content)
	private LinearLayout mUserNoticeLayout;
	@ViewId(R.id.statement_text_link)
	private TextView mUserNotice;
	@ViewId(R.id.agree_statement_checkbox)
	private CheckBox mCheckBox;

	@ViewId(R.id.get_validity_btn)
	private Button mGetValidCode;

	@ViewId(R.id.submit_btn)
	private Button mSubmit;

	@ViewId(R.id.login_mobile_input)
	private CleanableEditText mLoginMobile;

	@ViewId(R.id.login_pwd_input)
	private CleanableEditText mNewPwd;

	@ViewId(R.id.login_valid_code_input)
	private CleanableEditText mValidCodeInput;

	@ViewId(R.id.no_network_layout)
	private LinearLayout mNoNetworkLayout;
	@ViewId(R.id.btn_reload)
	private Button mReload;

	/**
	 * Every non-zero value takes the forgot-password branches.
	 */
	private int mType = 0; // 0 --- 设置密码；1 --- 忘记密码

	/**
	 * Counts down 60 seconds in 1-second ticks on the code button. It starts only after the server
	 * confirms the code was sent and is reset for status 20008.
	 */
	private CountDownView timeCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wagar_pass_find_password);
		Injector.inject(this, this);
		Injector.injectFuncs(this);
		// Must be read before initTopBar and initView, because both branch on mType.
		mType = getIntent().getIntExtra("type", 0);
		initTopBar();
		initView();
	}

	/**
	 * 初始化Top Bar
	 */
	private void initTopBar() {
		mTopBarBackBtn.setOnClickListener(this);
		mTopBarBackBtn.setVisibility(View.VISIBLE);
		if (mType == 0) {
			mTopBarTitle.setText("设置密码");
			mUserNoticeLayout.setVisibility(View.VISIBLE);
		} else {
			mTopBarTitle.setText("忘记密码");
			mUserNoticeLayout.setVisibility(View.GONE);
		}

		mTopBarCityChose.setVisibility(View.GONE);
		mTopBarRightImg.setVisibility(View.GONE);
	}

	/**
	 * 初始化控件属性
	 */
	private void initView() {
		timeCount = new CountDownView(60 * 1000, 1000, mGetValidCode);
		// In set mode with a known account, the number is fixed, so no text watcher is attached
		// and the code button keeps its state from the layout. Otherwise the button stays disabled
		// until mWatcher sees 11 characters.
		if (mType == 0
				&& !TextUtils.isEmpty(UserAgent.getInstance().getAccount())) {
			mLoginMobile.setText(UserAgent.getInstance().getAccount());
			mLoginMobile.setTextColor(getResources().getColor(R.color.sc_light_gray));
			mLoginMobile.setEnabled(false);
		} else {
			mLoginMobile.addTextChangedListener(mWatcher);
			// 初始不可点
			mGetValidCode.setEnabled(false);
			mGetValidCode.setBackgroundResource(R.drawable.yzm_selected);
		}
		mGetValidCode.setOnClickListener(this);
		mSubmit.setOnClickListener(this);
		// Any editor action on the password field submits, whatever the actionId or the event
		// (which may be null), and returning true consumes it.
		mNewPwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				submitAction();
				return true;
			}
		});
		mReload.setOnClickListener(this);
		mUserNotice.setOnClickListener(this);
		mCheckBox.setOnCheckedChangeListener(this);
	}

	private void submitAction() {
		// 隐藏键盘
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is closed through the code field's window token, which is the same window
		// as the other inputs.
		imm.hideSoftInputFromWindow(mValidCodeInput.getWindowToken(), 0);

		// The checks run in order and the first failure shows its toast and stops, so each attempt
		// gives at most one message. The trimmed values that are checked are the same ones sent.
		if (!NetWorkUtils.isNetworkAvailable(WagarPassFindPasswordActivity.this)) {
			Toaster.toast(WagarPassFindPasswordActivity.this,
					getString(R.string.no_network));
		} else if (!StringUtils
				.isValidPhoneNum(mLoginMobile.getText().toString().trim())) {
			Toaster.toast(WagarPassFindPasswordActivity.this,
					getString(R.string.invalid_phone_num));
		} else if (TextUtils.isEmpty(mValidCodeInput.getText().toString()
				.trim())) {
			Toaster.toast(WagarPassFindPasswordActivity.this,"请输入验证码");
		} else if (TextUtils.isEmpty(mNewPwd.getText().toString().trim())) {
			Toaster.toast(WagarPassFindPasswordActivity.this,"请输入新密码");
		} else if (!StringUtils
				.isValidPwd(mNewPwd.getText().toString().trim())) {
			Toaster.toast(WagarPassFindPasswordActivity.this,
					getString(R.string.invalid_pwd));
		} else {
			try {
				JSONObject requestParam = new JSONObject();
				requestParam.put("mobile", mLoginMobile.getText().toString()
						.trim());
				requestParam.put("password", mNewPwd.getText().toString()
						.trim());
				requestParam.put("validateCode", mValidCodeInput.getText()
						.toString().trim());
				HttpAsyncClient.getInstance().request(
						new HttpRequestParam(getContext(),
								HttpMethod.CHANGE_PWD_FOR_FORGET_PWD,
								requestParam, false,
								WagarPassFindPasswordActivity.this));

				// The wait view is shown after the request is issued; every callback except
				// onProgress hides it again.
				showWaitView(WagarPassFindPasswordActivity.this,
						getString(R.string.change_pwd_now));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_left_btn:
			finish();
			break;
		case R.id.get_validity_btn:
			if (!NetWorkUtils
					.isNetworkAvailable(WagarPassFindPasswordActivity.this)) {
				Toaster.toast(WagarPassFindPasswordActivity.this,
						getString(R.string.no_network));
			} else if (StringUtils.isValidPhoneNum(mLoginMobile.getText()
					.toString())) {
				try {
					JSONObject requestParam = new JSONObject();
					requestParam.put("mobile", mLoginMobile.getText()
							.toString().trim());
					// The request goes out only while the button is enabled; otherwise the user is
					// told to wait and try again.
					if (mGetValidCode.isEnabled()) {
						showWaitView(WagarPassFindPasswordActivity.this, "");
						HttpAsyncClient.getInstance()
								.request(
										new HttpRequestParam(
												WagarPassFindPasswordActivity.this,
												HttpMethod.GET_VALIDATE_CODE_FOR_FORGET_PWD,
												requestParam, false,
												WagarPassFindPasswordActivity.this));
					} else {
						Toaster.toast(WagarPassFindPasswordActivity.this,
								getString(R.string.wait_try_click));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Toaster.toast(WagarPassFindPasswordActivity.this,
						getString(R.string.invalid_phone_num));
			}
			break;
		case R.id.submit_btn:
			submitAction();
			break;
		case R.id.btn_reload:
			// Reload here only hides the no-network layout and sends no request again.
			mNoNetworkLayout.setVisibility(View.GONE);
			break;
		case R.id.statement_text_link:
			Intent i = new Intent(this, StatementActivity.class);
			startActivity(i);
			break;
		}
	}

	@Override
	public void onSuccess(HttpResponseData responseData) {
		if (responseData != null) {
			// Status 0 is routed by request method. The numbered codes below are matched the same
			// way whichever request produced them, and each picks its own message.
			if (responseData.getStatusCode() == 0) {
				if (HttpMethod.GET_VALIDATE_CODE_FOR_FORGET_PWD == responseData
						.getMethod()) {
					hideWaitView(WagarPassFindPasswordActivity.this);
					// The countdown starts only after the server confirms that the code was sent.
					timeCount.start();
					Toaster.toast(WagarPassFindPasswordActivity.this,
							getString(R.string.validity_code_sent));
				} else if (HttpMethod.CHANGE_PWD_FOR_FORGET_PWD == responseData
						.getMethod()) {
					hideWaitView(WagarPassFindPasswordActivity.this);
					if (mType == 0) {
						Toaster.toast(WagarPassFindPasswordActivity.this,
								getString(R.string.set_pwd_success));
						// Only set mode sends this broadcast. Both modes then remove the activity
						// from ActivityManager and finish it.
						Intent intent = new Intent(
								"com.unisk.woplus.passport.SAFE_PAGE_REFRESH_ACTION");
						sendBroadcast(intent);
					} else {
						Toaster.toast(WagarPassFindPasswordActivity.this,
								getString(R.string.find_pwd_success));
					}
					ActivityManager.getInstance().popActivity(this);
					finish();
				}
			} else if (responseData.getStatusCode() == 20005) {
				hideWaitView(WagarPassFindPasswordActivity.this);
				Toaster.toast(WagarPassFindPasswordActivity.this,
						getString(R.string.wrong_format_pwd));
			} else if (responseData.getStatusCode() == 20008) {
				hideWaitView(WagarPassFindPasswordActivity.this);
				Toaster.toast(WagarPassFindPasswordActivity.this,
						getString(R.string.invalid_phone_num));
				// Besides the message, this code also resets the countdown so the user can ask for
				// a new code.
				timeCount.Reset();
			} else if (20002 == responseData
					.getStatusCode()) {
				hideWaitView(WagarPassFindPasswordActivity.this);
				Toaster.toast(WagarPassFindPasswordActivity.this,
						getString(R.string.wrong_valid_code));
			} else if (20003 == responseData
					.getStatusCode()) {
				hideWaitView(WagarPassFindPasswordActivity.this);
				Toaster.toast(WagarPassFindPasswordActivity.this,
						getString(R.string.timeout_valid_code));
			} else {
				// Any other code shows the server's own error message.
				hideWaitView(WagarPassFindPasswordActivity.this);
				Toaster.toast(WagarPassFindPasswordActivity.this,
						responseData.getErrorMsg());
			}
		} else {
			// A null response is treated as a failed load.
			hideWaitView(WagarPassFindPasswordActivity.this);
			Toaster.toast(WagarPassFindPasswordActivity.this,
					getString(R.string.load_fail));
		}
	}

	@Override
	public void onFail(HttpResponseData responseData) {
		hideWaitView(WagarPassFindPasswordActivity.this);
		if (responseData != null) {
			// Only NO_NETWORK shows the no-network layout, and the reload button hides it again.
			if (responseData.getStatus() == HttpStatus.NO_NETWORK) {
				mNoNetworkLayout.setVisibility(View.VISIBLE);
				Toaster.toast(WagarPassFindPasswordActivity.this,
						getString(R.string.no_network));
			} else if (responseData.getStatus() == HttpStatus.WRONG_APN_TYPE) {
				Toaster.showToast(this, getString(R.string.wrong_apn_type), 3);
			}
		}

	}

	@Override
	public void onProgress(HttpResponseData responseData, int progress) {
	}

	@Override
	public void onTimeOut(HttpResponseData responseData) {
		hideWaitView(WagarPassFindPasswordActivity.this);
		Toaster.toast(WagarPassFindPasswordActivity.this, "网络链接超时，请重试！");
	}

	@Override
	public void onNeedLogin(HttpResponseData responseData) {
		hideWaitView(WagarPassFindPasswordActivity.this);
	}

	/**
	 * Checks only the length: exactly 11 characters enables the code button and any other length
	 * disables it. The content itself is checked later by isValidPhoneNum.
	 */
	private TextWatcher mWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Reads the field directly rather than s; both hold the same text here.
			if (mLoginMobile.getText().length() == 11) {
				mGetValidCode.setEnabled(true);
				mGetValidCode.setBackgroundResource(R.drawable.yzm_btn);
			} else {
				mGetValidCode.setEnabled(false);
				mGetValidCode.setBackgroundResource(R.drawable.yzm_selected);
			}
		}

	};

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The checkbox turns submit on and off. In forgot mode its layout is hidden, so submit
		// keeps the state the layout gives it.
		switch (buttonView.getId()) {
		case R.id.agree_statement_checkbox:
			if (isChecked) {
				mSubmit.setEnabled(true);
				mSubmit.setBackgroundResource(R.drawable.yzm_btn);
			} else {
				mSubmit.setEnabled(false);
				mSubmit.setBackgroundResource(R.drawable.yzm_selected);
			}
			break;
		default:
			break;
		}
	}
}
