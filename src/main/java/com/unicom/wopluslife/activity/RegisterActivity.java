/*
 * Serves two flows from one screen, chosen by the boolean intent extra
 * intent_extra_reg_forget_pwd: registering a new account or resetting a forgotten password. The
 * user enters a phone number and asks for a verification code, which starts a 60-second countdown
 * driven by delayed Handler messages. The user then types the code and a password and submits, and
 * the submit button stays blocked until the statement checkbox is checked. Requests go through
 * HttpAsyncClient with this activity as listener, and the extra decides both the labels and which
 * HttpMethod each request uses. The activity registers itself with ActivityManager on creation and
 * removes itself before it finishes.
 */
package com.unicom.wopluslife.activity;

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

import com.unicom.wopluslife.R;
import com.unicom.wopluslife.annotation.Injector;
import com.unicom.wopluslife.annotation.ViewId;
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

public class RegisterActivity extends BaseActivity implements View.OnClickListener,
		HttpListener, CompoundButton.OnCheckedChangeListener {

	@ViewId(R.id.top_bar_left_btn)
	private ImageView mTopBarBackBtn;

	@ViewId(R.id.top_bar_right_text)
	private TextView mTopBarCityChose;

	@ViewId(R.id.top_bar_right_img)
	private ImageView mTopBarRightImg;

	@ViewId(R.id.top_bar_title)
	private TextView mTopBarTitle;

	@ViewId(R.id.register_btn)
	private Button mRegisterBtn;

	@ViewId(R.id.register_btn_shield)
	private View mRegisterBtnShield;

	@ViewId(R.id.register_phone_num_input)
	private EditText mRegisterPhoneNumInput;

	@ViewId(R.id.register_pwd_input)
	private EditText mRegisterPwdNumInput;

	@ViewId(R.id.register_get_validity_btn)
	private Button mGetValidityBtn;

	@ViewId(R.id.get_validity_count_down)
	private TextView mGetValidityCountDownView;

	@ViewId(R.id.agree_statement_checkbox)
	private CheckBox mAgreeStatementCheckbox;

	@ViewId(R.id.agree_statement_text)
	private TextView mAgreeStatementText;

	@ViewId(R.id.statement_text_link)
	private TextView mStatementText;

	@ViewId(R.id.register_validity_input)
	private EditText mRegisterValidityInput;

	@ViewId(R.id.register_validity_input_close)
	private ImageView mValidClearBtn;
	@ViewId(R.id.register_phone_num_input_close)
	private ImageView mPhoneNumClearBtn;
	@ViewId(R.id.register_pwd_input_close)
	private ImageView mPwdClearBtn;

	/**
	 * Suffix text appended to the remaining seconds in the countdown view, loaded in initView.
	 */
	private String mGetValidityRemain = null;

	/**
	 * Used only as the what value that tags countdown messages for mHandler.
	 */
	private static final int GET_VALIDITY_COUNT_DOWN = 1 + 300;

	private boolean isForgetPwd = false;

	/**
	 * True from a code request until the countdown reaches zero. While it is set, taps on the
	 * get-code button only show a wait toast.
	 */
	private boolean isCodeSent = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		Injector.inject(this, this);
		ActivityManager.getInstance().pushActivity(this);
		// Read before initTopBar and initView because both choose their texts from it. onClick and
		// onSuccess also use it to pick the request type and the messages.
		isForgetPwd = getIntent().getBooleanExtra(
				"intent_extra_reg_forget_pwd", false);
		initTopBar();
		initView();
	}

	private void initTopBar() {
		mTopBarBackBtn.setOnClickListener(this);
		if (isForgetPwd) {
			mTopBarTitle.setText(getString(R.string.forget_pwd));
		} else {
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
		// Applies the checkbox's starting state once, since the change listener only fires on
		// later changes.
		setRegisterState(mAgreeStatementCheckbox.isChecked());
		mAgreeStatementText.setOnClickListener(this);
		mStatementText.setOnClickListener(this);
	}

	/**
	 * When disabled, the button stops taking clicks and the shield view is shown over it. Enabling
	 * reverses both.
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

	/**
	 * Each of the three watchers shows the matching clear icon while its field has text and hides
	 * it when the field is empty. Clearing a field through its icon therefore also hides that
	 * icon.
	 */
	private TextWatcher mPhoneNumTextWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (null != s && s.length() > 0) {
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
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (null != s && s.length() > 0) {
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
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (null != s && s.length() > 0) {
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_left_btn:
			ActivityManager.getInstance().popActivity(this);
			finish();
			break;
		case R.id.register_btn:
			// Checks run in order and stop at the first failure, each with its own toast: network,
			// empty phone or password, phone format, password format. The verification code field
			// is not checked here and is sent as typed.
			if (!NetWorkUtils.isNetworkAvailable(this)) {
				Toaster.toast(this, getString(R.string.no_network));
			} else if (TextUtils.isEmpty(mRegisterPhoneNumInput.getText())
					|| TextUtils.isEmpty(mRegisterPwdNumInput.getText())) {
				Toaster.toast(this, getString(R.string.name_or_pwd_null));
			} else if (!StringUtils.isValidPhoneNum(mRegisterPhoneNumInput
					.getText().toString())) {
				Toaster.toast(this, getString(R.string.invalid_phone_num));
			} else if (!StringUtils.isValidPwd(mRegisterPwdNumInput.getText()
					.toString())) {
				Toaster.toast(this, getString(R.string.invalid_pwd));
			} else {
				try {
					JSONObject param = new JSONObject();
					param.put("mobile",
							mRegisterPhoneNumInput.getText().toString());
					param.put("password",
							mRegisterPwdNumInput.getText().toString());
					param.put("validatecode",
							mRegisterValidityInput.getText().toString());
					// The same parameters go to CHANGE_PWD or REGISTER depending on the mode. Only
					// these submit requests show a wait view, which onSuccess or onFail hides.
					if (isForgetPwd) {
						HttpAsyncClient.getInstance().request(
								new HttpRequestParam(getContext(),
										HttpMethod.CHANGE_PWD, param, true,
										RegisterActivity.this));
						showWaitView(this,getString(R.string.change_pwd_now));
					} else {
						HttpAsyncClient.getInstance().request(
								new HttpRequestParam(getContext(),
										HttpMethod.REGISTER, param, true,
										RegisterActivity.this));
						showWaitView(this,getString(R.string.register_now));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.agree_statement_text:
			// Tapping the statement text toggles the checkbox too. setChecked also fires
			// onCheckedChanged, so the button state is applied twice with the same value.
			mAgreeStatementCheckbox.setChecked(!mAgreeStatementCheckbox
					.isChecked());
			setRegisterState(mAgreeStatementCheckbox.isChecked());
			break;
		case R.id.statement_text_link:
			Intent i = new Intent(this, StatementActivity.class);
			startActivity(i);
			break;
		case R.id.register_get_validity_btn:
			if (mRegisterPhoneNumInput.getText() == null
					|| !StringUtils.isValidPhoneNum(mRegisterPhoneNumInput
							.getText().toString())) {
				Toaster.toast(this, getString(R.string.invalid_phone_num));
			} else if (!isCodeSent) {
				// The flag is set before the request is sent, so the countdown runs even if
				// building the request throws.
				isCodeSent = true;
				mGetValidityCountDownView.setVisibility(View.VISIBLE);
				mGetValidityCountDownView.setText(60 + mGetValidityRemain);

				// Starts the countdown. The first message arrives after one second carrying 60,
				// and the handler shows 59 and reposts with that value. This repeats until the
				// view hides and code requests are allowed again about 60 seconds later.
				Message msg = Message.obtain();
				msg.what = GET_VALIDITY_COUNT_DOWN;
				msg.arg1 = 60;
				mHandler.sendMessageDelayed(msg, 1000);
				Logger.d(this, "register_get_validity_btn clicked!");
				try {
					if (isForgetPwd) {
						JSONObject param = new JSONObject();
						param.put(
								"mobile",
								mRegisterPhoneNumInput.getText().toString());
						HttpAsyncClient.getInstance().request(
								new HttpRequestParam(getContext(),
										HttpMethod.GET_VALIDATE_CODE_FOR_FORGET_PWD, param,
										false, RegisterActivity.this));
					} else {
						JSONObject param = new JSONObject();
						param.put(
								"mobile",
								mRegisterPhoneNumInput.getText().toString());
						HttpAsyncClient.getInstance().request(
								new HttpRequestParam(getContext(),
										HttpMethod.GET_VALIDATE_CODE, param,
										false, RegisterActivity.this));
					}
					isCodeSent = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Toaster.toast(this, getString(R.string.wait_try_click));
			}
			break;
		case R.id.register_phone_num_input_close:
			if (null != mRegisterPhoneNumInput) {
				mRegisterPhoneNumInput.setText("");
				// Setting empty text fires the watcher, which hides this clear icon again.
				mRegisterPhoneNumInput.requestFocus();
			}
			break;
		case R.id.register_validity_input_close:
			if (null != mRegisterValidityInput) {
				mRegisterValidityInput.setText("");
				mRegisterValidityInput.requestFocus();
			}
			break;
		case R.id.register_pwd_input_close:
			if (null != mRegisterPwdNumInput) {
				mRegisterPwdNumInput.setText("");
				mRegisterPwdNumInput.requestFocus();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(HttpResponseData responseData) {
		if (null != responseData) {
			// A statusCode of 100 is the only value handled as success here. Any other code hides
			// the wait view and shows the server's error message.
			if (100 == responseData
					.getStatusCode()) {
				// Code requests never showed a wait view, so this branch only confirms that the
				// code was sent.
				if (HttpMethod.GET_VALIDATE_CODE == responseData.getMethod()||HttpMethod.GET_VALIDATE_CODE_FOR_FORGET_PWD == responseData.getMethod()) {
					Toaster.toast(this,
							getString(R.string.validity_code_sent));
				} else if (HttpMethod.REGISTER == responseData.getMethod()
						|| HttpMethod.CHANGE_PWD == responseData.getMethod()) {
					if (null != mRegisterPhoneNumInput
							&& null != mRegisterPwdNumInput) {
						// The phone number and password are read from the fields again and stored
						// through UserAgent before the screen closes.
						UserAgent.getInstance()
								.saveNameAndPwd(
										this,
										mRegisterPhoneNumInput.getText()
												.toString(),
										mRegisterPwdNumInput.getText()
												.toString());
					}
					hideWaitView(this);
					if(isForgetPwd){
						Toaster.toast(this,getString(R.string.change_pwd_success));
					}else{
						Toaster.toast(this,getString(R.string.register_success));
					}
					
					// Removing this activity from ActivityManager before finish matches the push
					// in onCreate, and the back button does the same.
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
		// A no-network failure is reported as such. Other failures hide the wait view and show a
		// general error.
		if (null != responseData
				&& responseData.getStatus() == HttpStatus.NO_NETWORK) {
			hideWaitView(getContext());
			Toaster.toast(this, getString(R.string.no_network));
		} else {
			hideWaitView(getContext());
			Toaster.toast(this, getString(R.string.register_has_error));
		}
	}

	@Override
	public void onProgress(HttpResponseData responseData, int progress) {
	}

	@Override
	public void onTimeOut(HttpResponseData responseData) {
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Reads the checkbox directly rather than isChecked. Both give the same value here,
		// because this listener is only set on mAgreeStatementCheckbox.
		setRegisterState(mAgreeStatementCheckbox.isChecked());
	}

	/**
	 * Created as a field with the no-argument constructor, so it posts to the looper of the thread
	 * that builds the activity. remain is refreshed from each message's arg1, so the count is
	 * carried by the messages rather than kept between them.
	 */
	private Handler mHandler = new Handler() {
		int remain = 0;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_VALIDITY_COUNT_DOWN:
				remain = msg.arg1;
				remain--;
				mGetValidityCountDownView.setText(remain + mGetValidityRemain);
				if (remain <= 0) {
					mGetValidityCountDownView.setVisibility(View.GONE);
					mGetValidityBtn.setClickable(true);
					isCodeSent = false;
				} else {
					Message delayMsg = Message.obtain();
					delayMsg.what = GET_VALIDITY_COUNT_DOWN;
					delayMsg.arg1 = remain;
					mHandler.sendMessageDelayed(delayMsg, 1000);
				}
				break;
			default:
				break;
			}
		}
	};

}
