/*
 * Login screen in which a statement-agreement checkbox enables or disables the login and register
 * buttons. The auto-login checkbox is mirrored into UserAgent, which also supplies the saved
 * credentials that onResume fills in. Tapping login checks, in order, the network, empty fields,
 * phone-number format and password format, may save the credentials, then sends a LOGIN request
 * answered through onSuccess or onFail. On success the user data is loaded into UserAgent. The
 * screen then finishes when WoPlusLifeApplication.LOAGIN_TIAOZHUAN is 1, or opens MainActivity
 * otherwise.
 */
package com.unicom.wopluslife.activity;

import android.content.Intent;
import android.os.Bundle;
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

import com.unicom.wopluslife.R;
import com.unicom.wopluslife.annotation.Injector;
import com.unicom.wopluslife.annotation.ViewId;
import com.unicom.wopluslife.env.WoPlusLifeApplication;
import com.unicom.wopluslife.http.HttpAsyncClient;
import com.unicom.wopluslife.http.HttpListener;
import com.unicom.wopluslife.http.HttpMethod;
import com.unicom.wopluslife.http.HttpRequestParam;
import com.unicom.wopluslife.http.HttpResponseData;
import com.unicom.wopluslife.http.HttpStatus;
import com.unicom.wopluslife.user.UserAgent;
import com.unicom.wopluslife.utils.ActivityManager;
import com.unicom.wopluslife.utils.Logger;
import com.unicom.wopluslife.utils.NetWorkUtils;
import com.unicom.wopluslife.utils.StringUtils;
import com.unicom.wopluslife.utils.Toaster;

import org.json.JSONObject;

/**
 * 登录页面类
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, HttpListener, CompoundButton.OnCheckedChangeListener {

	@ViewId(R.id.top_bar_left_btn)
	private ImageView mTopBarBackBtn;
	@ViewId(R.id.top_bar_title)
	private TextView mTopBarTitle;
	@ViewId(R.id.top_bar_right_text)
	private TextView mTopBarCityChose;
	@ViewId(R.id.top_bar_right_img)
	private ImageView mTopBarRightImg;

	@ViewId(R.id.login_name_input)
	private EditText mUserNameInput;
	@ViewId(R.id.login_name_input_close)
	private ImageView mUserNameClearBtn;

	@ViewId(R.id.login_pwd_input)
	private EditText mUserPwdInput;
	@ViewId(R.id.login_pwd_input_close)
	private ImageView mUserPwdClearBtn;

	@ViewId(R.id.login_auto_login_checkbox)
	private CheckBox mAutoLoginCheckbox;
	@ViewId(R.id.login_auto_login_text)
	private TextView mAutoLoginText;

	@ViewId(R.id.login_forget_pwd)
	private TextView mForgetPwdText;

	@ViewId(R.id.login_btn)
	private Button mLoginBtn;
	/**
	 * Shown whenever the login button is made unclickable and hidden when it is enabled again; the
	 * register shield follows the same rule.
	 */
	@ViewId(R.id.login_btn_shield)
	private View mLoginBtnShield;
	@ViewId(R.id.register_btn)
	private Button mRegisterBtn;
	@ViewId(R.id.register_btn_shield)
	private View mRegisterBtnShield;

	@ViewId(R.id.agree_statement_checkbox)
	private CheckBox mAgreeStatementCheckbox;
	@ViewId(R.id.agree_statement_text)
	private TextView mAgreeStatementText;
	@ViewId(R.id.statement_text_link)
	private TextView mStatementText;

	private String type = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_login);
		Injector.inject(this, this);
		// Joins the ActivityManager stack so that its bulk finish calls can close this screen.
		ActivityManager.getInstance().pushActivity(this);

		initTopBar();
		initView();
	}

	private void initView() {
		mRegisterBtn.setOnClickListener(this);
		mLoginBtn.setOnClickListener(this);
		mAutoLoginText.setOnClickListener(this);
		mForgetPwdText.setOnClickListener(this);
		mUserNameInput.addTextChangedListener(mUserNameTextWatcher);
		mUserPwdInput.addTextChangedListener(mUserPwdTextWatcher);
		mUserNameClearBtn.setOnClickListener(this);
		mUserPwdClearBtn.setOnClickListener(this);
		mAgreeStatementCheckbox.setOnCheckedChangeListener(this);
		// Applies the checkbox's starting state at once, because the listener registered above
		// fires only on later changes.
		setLoginAndRegisterState(mAgreeStatementCheckbox.isChecked());
		mAgreeStatementText.setOnClickListener(this);
		mStatementText.setOnClickListener(this);
		mAutoLoginCheckbox.setOnCheckedChangeListener(this);
	}

	private void initTopBar() {
		mTopBarBackBtn.setVisibility(View.GONE);
		mTopBarTitle.setText(getTitle());
		mTopBarCityChose.setVisibility(View.GONE);
		mTopBarRightImg.setVisibility(View.GONE);
	}

	/**
	 * Along with the clickable flag, each button's shield view is shown while the button is
	 * disabled and hidden while it is enabled; the flag comes from the agreement checkbox.
	 */
	private void setLoginAndRegisterState(boolean enable) {
		if (enable) {
			mLoginBtn.setClickable(true);
			mLoginBtnShield.setVisibility(View.GONE);
			mRegisterBtn.setClickable(true);
			mRegisterBtnShield.setVisibility(View.GONE);
		} else {
			mLoginBtn.setClickable(false);
			mLoginBtnShield.setVisibility(View.VISIBLE);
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
		Logger.d(this, "onResume isAutoLogin: " + UserAgent.getInstance().isAutoLogin() + " getUserMobile: " + UserAgent.getInstance()
				.getUserMobile());
		// Runs on every resume, so credentials saved by the register button or an earlier login
		// reappear when the user comes back; the fields are left alone when auto-login is off.
		if (UserAgent.getInstance().isAutoLogin()) {
			mAutoLoginCheckbox.setChecked(true);
			mUserNameInput.setText(UserAgent.getInstance().getUserMobile());
			mUserPwdInput.setText(UserAgent.getInstance().getPwd());
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.top_bar_left_btn:
				ActivityManager.getInstance().finishAllAvailableActivity();
				finish();
				break;
			// 点击清空用户名按钮
			case R.id.login_name_input_close:
				if (mUserNameInput != null) {
					mUserNameInput.setText("");
					mUserNameInput.requestFocus();
				}
				break;
			// 点击清空密码按钮
			case R.id.login_pwd_input_close:
				if (mUserPwdInput != null) {
					mUserPwdInput.setText("");
					mUserPwdInput.requestFocus();
				}
				break;
			// 点击忘记密码
			case R.id.login_forget_pwd:
				Intent i = new Intent(this, RegisterActivity.class);
				i.putExtra("intent_extra_reg_forget_pwd", true);
				startActivity(i);
				break;
			// 点击自动登录按钮
			case R.id.login_auto_login_text:
				if (mAutoLoginCheckbox != null) {
					// setChecked fires onCheckedChanged, which already stores the new state in
					// UserAgent; the next line stores it again.
					mAutoLoginCheckbox.setChecked(mAutoLoginCheckbox.isChecked() ? false : true);
					UserAgent.getInstance().setAutoLogin(mAutoLoginCheckbox.isChecked());
				}
				break;
			// 点击登录
			case R.id.login_btn:
				// The checks run in this order and stop at the first failure, each with its own
				// toast, so an empty password is reported before a malformed phone number.
				if (!NetWorkUtils.isNetworkAvailable(this)) {
					Toaster.toast(this, getString(R.string.no_network));
				} else if (TextUtils.isEmpty(mUserNameInput.getText()) || TextUtils.isEmpty(mUserPwdInput.getText())) {
					Toaster.toast(this, getString(R.string.name_or_pwd_null));
				} else if (!StringUtils.isValidPhoneNum(mUserNameInput.getText().toString())) {
					Toaster.toast(this, getString(R.string.invalid_phone_num));
				} else if (!StringUtils.isValidPwd(mUserPwdInput.getText().toString())) {
					Toaster.toast(this, getString(R.string.invalid_pwd));
				} else {
					// update user info
					if (mAutoLoginCheckbox != null) {
						// The auto-login choice is stored on every attempt that passes the checks,
						// but the name and password are saved only when it is checked, before the
						// server has answered.
						UserAgent.getInstance().setAutoLogin(mAutoLoginCheckbox.isChecked());
					}

					if (mAutoLoginCheckbox != null && mAutoLoginCheckbox.isChecked()) {
						UserAgent.getInstance().saveNameAndPwd(this, mUserNameInput.getText().toString(), mUserPwdInput.getText().toString());
					}

					try {
						JSONObject param = new JSONObject();
						param.put("mobile", mUserNameInput.getText());
						param.put("password", mUserPwdInput.getText());
						param.put("type", 1);

						// The wait view is shown after the request is queued and is hidden by
						// onSuccess or onFail.
						HttpAsyncClient.getInstance().request(new HttpRequestParam(getContext(), HttpMethod.LOGIN, param, true, this));
						showWaitView(this, getString(R.string.login_validating));

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			// 点击注册
			case R.id.register_btn:
				// Saves whatever has been typed, even empty fields, when auto-login is checked, so
				// onResume can restore it after returning from registration.
				if (mAutoLoginCheckbox != null && mAutoLoginCheckbox.isChecked()) {
					Logger.d(this, "register_btn mAutoLoginCheckbox: " + mAutoLoginCheckbox.isChecked());
					UserAgent.getInstance().setAutoLogin(true);
					UserAgent.getInstance().saveNameAndPwd(this, mUserNameInput.getText().toString(), mUserPwdInput.getText().toString());
				}

				Intent i1 = new Intent(this, RegisterActivity.class);
				startActivity(i1);
				break;
			// 点击同意免责声明按钮
			case R.id.agree_statement_text:
				// setChecked also fires onCheckedChanged, which applies the same button state
				// before this line repeats it.
				mAgreeStatementCheckbox.setChecked(mAgreeStatementCheckbox.isChecked() ? false : true);
				setLoginAndRegisterState(mAgreeStatementCheckbox.isChecked());
				break;
			// 点击免责声明文字链接
			case R.id.statement_text_link:
				Intent i2 = new Intent(this, StatementActivity.class);
				startActivity(i2);
				break;
		}
	}

	@Override
	public void onSuccess(HttpResponseData responseData) {
		if (responseData != null) {
			// Only status 100 together with the LOGIN method is acted on; any other status hides
			// the wait view and shows the server message.
			if (responseData.getStatusCode() == 100) {
				if (HttpMethod.LOGIN == responseData.getMethod()) {
					Toaster.toast(this, getString(R.string.login_success));
					hideWaitView(this);
					Logger.d(this, "user: " + responseData.getData());
					UserAgent.getInstance().fromJson(this, responseData.getData());

					// 跳转至首页
					if (WoPlusLifeApplication.LOAGIN_TIAOZHUAN == 1) {
						WoPlusLifeApplication.LOAGIN_TIAOZHUAN = 0;
						finish();
					} else {
						Intent i = new Intent(this, MainActivity.class);
						startActivity(i);
					}
				}
			} else {
				hideWaitView(this);
				Toaster.toast(this, responseData.getErrorMsg());
			}
		} else {
			// A null response is treated as a load failure.
			hideWaitView(this);
			Toaster.toast(this, getString(R.string.load_fail));
		}
	}

	@Override
	public void onFail(HttpResponseData responseData) {
		// Every failure shows a toast: no network gets its own message, and everything else gets
		// the generic load-failure text.
		hideWaitView(getContext());
		if (responseData != null && responseData.getStatus() == HttpStatus.NO_NETWORK) {
			Toaster.toast(this, getString(R.string.no_network));
		} else {
			Toaster.toast(this, getString(R.string.load_fail));
		}

	}

	@Override
	public void onProgress(HttpResponseData responseData, int progress) {

	}

	@Override
	public void onTimeOut(HttpResponseData responseData) {

	}

	/**
	 * 用户名输入框文本变化监听器，用于控制清空按钮是否显示
	 */
	private TextWatcher mUserNameTextWatcher = new TextWatcher() {
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, final int start, final int before, final int count) {
			// Shows the clear button only while the field has text; the button's onClick empties
			// the field, which calls this again and hides it.
			if (s != null && s.length() > 0) {
				mUserNameClearBtn.setVisibility(View.VISIBLE);
			} else {
				mUserNameClearBtn.setVisibility(View.GONE);
			}
		}

		public void afterTextChanged(Editable s) {
		}
	};
	/**
	 * 密码输入框文本变化监听器，用于控制清空按钮是否显示
	 */
	private TextWatcher mUserPwdTextWatcher = new TextWatcher() {
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, final int start, final int before, final int count) {
			// Same rule for the password field and its clear button.
			if (s != null && s.length() > 0) {
				mUserPwdClearBtn.setVisibility(View.VISIBLE);
			} else {
				mUserPwdClearBtn.setVisibility(View.GONE);
			}
		}

		public void afterTextChanged(Editable s) {
		}
	};

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Reached both from direct taps on the boxes and from the setChecked calls in onClick, so
		// either path updates UserAgent or the button state.
		switch (buttonView.getId()) {
			case R.id.login_auto_login_checkbox:
				UserAgent.getInstance().setAutoLogin(mAutoLoginCheckbox.isChecked());
				break;
			case R.id.agree_statement_checkbox:
				setLoginAndRegisterState(mAgreeStatementCheckbox.isChecked());
				break;
		}

	}

}
