/*
 * Runs the email-binding screen: on creation it loads the current binding and shows the bound
 * address, then lets the user request a verification code for a typed address and submit address
 * plus code to bind it. All three requests go through HttpAsyncClient with this activity as
 * listener, and onSuccess tells them apart by HttpMethod. Each request shows the base class's wait
 * overlay and the callbacks hide it again. Two text watchers keep the code and submit buttons
 * enabled only for input that passes the email check, and leaving the screen or confirming a bind
 * broadcasts refresh actions so other pages reload.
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
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.baidu.mobstat.StatService;
import com.unicom.wagarpass.R;
import com.unicom.wagarpass.annotation.Injector;
import com.unicom.wagarpass.annotation.ViewId;
import com.unicom.wagarpass.dialog.ConfirmDialogOne;
import com.unicom.wagarpass.http.HttpAsyncClient;
import com.unicom.wagarpass.http.HttpListener;
import com.unicom.wagarpass.http.HttpMethod;
import com.unicom.wagarpass.http.HttpRequestParam;
import com.unicom.wagarpass.http.HttpResponseData;
import com.unicom.wagarpass.http.HttpStatus;
import com.unicom.wagarpass.listener.CustomOneButtonDialogOnClickListener;
import com.unicom.wagarpass.listener.DialogDismissListener;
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

public class BindingEmailActivity extends BaseActivity implements
		OnClickListener, HttpListener, DialogDismissListener {

	/**
	 * These bar fields are separate from BaseActivity's private fields with the same ids and are
	 * the ones this screen sets up in initTopBar.
	 */
	@ViewId(R.id.top_bar_left_btn)
	private TextView mTopBarBackBtn;
	@ViewId(R.id.top_bar_title)
	private TextView mTopBarTitle;
	@ViewId(R.id.top_bar_right_text)
	private TextView mTopBarCityChose;
	@ViewId(R.id.top_bar_right_img)
	private ImageView mTopBarRightImg;
	@ViewId(R.id.btn_reload)
	private Button mReload;
	@ViewId(R.id.no_network_layout)
	private LinearLayout mNoNetworkLayout;

	/**
	 * Cleared by onNeedLogin; while false, onResume requests the binding info again whenever the
	 * screen returns to the front.
	 */
	private boolean isGotData = true;
	@ViewId(R.id.email_bind_info)
	private TextView emailBindInfo;
	@ViewId(R.id.bind_email_input)
	private CleanableEditText mEmailInput;
	@ViewId(R.id.get_validity_btn)
	private Button mValidCode;
	@ViewId(R.id.bind_email_valid_code_input)
	private CleanableEditText mValidCodeInput;
	@ViewId(R.id.btn_bind_email_submit)
	private Button mSubmit;

	/**
	 * Built in initViews around the code button; started after the server confirms a code was sent
	 * and reset on status 20008.
	 */
	private CountDownView timeCount;

	private TextWatcher mValidCodeInputWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Submit is enabled only when the trimmed email passes isValidEmail and the code has
			// at least 4 characters: a valid address with "123" stays disabled, and typing a
			// fourth digit enables it.
			if (StringUtils.isValidEmail(mEmailInput.getText().toString()
					.trim())) {
				if (mValidCodeInput.getText().length() >= 4) {
					mSubmit.setEnabled(true);
					mSubmit.setBackgroundResource(R.drawable.yzm_btn);
				} else {
					mSubmit.setEnabled(false);
					mSubmit.setBackgroundResource(R.drawable.yzm_selected);
				}
			} else {
				mSubmit.setEnabled(false);
				mSubmit.setBackgroundResource(R.drawable.yzm_selected);
			}

		}
	};

	private TextWatcher mEmailInputWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// An invalid address also disables submit, but a valid one does not re-enable it; that
			// waits for the next edit of the code field.
			if (StringUtils.isValidEmail(mEmailInput.getText().toString()
					.trim())) {
				mValidCode.setEnabled(true);
				mValidCode.setBackgroundResource(R.drawable.yzm_btn);
			} else {
				mValidCode.setEnabled(false);
				mValidCode.setBackgroundResource(R.drawable.yzm_selected);
				mSubmit.setEnabled(false);
				mSubmit.setBackgroundResource(R.drawable.yzm_selected);
			}
		}
	};

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.unicom.wagarpass.activity.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before Injector runs, and Injector runs before initTopBar and
		// initViews touch any view field; the info request comes last.
		setContentView(R.layout.activity_binding_email);
		Injector.inject(this, this);
		Injector.injectFuncs(this);
		// Registered with ActivityManager here; the top-bar back button pops it again.
		ActivityManager.getInstance().pushActivity(this);
		initTopBar();
		initViews();
		getDataFromServer(this);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.unicom.wagarpass.activity.BaseActivity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (!isGotData) {
			getDataFromServer(this);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key, volume keys included, sends the safety-page refresh broadcast before the base
		// class decides whether to finish.
		Intent refreshIntent = new Intent(
				"com.unisk.woplus.passport.SAFE_PAGE_REFRESH_ACTION");
		sendBroadcast(refreshIntent);
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		mEmailInput.addTextChangedListener(mEmailInputWatcher);
		mValidCodeInput.addTextChangedListener(mValidCodeInputWatcher);
		// Any editor action on the code field submits and is consumed, regardless of whether the
		// submit button is enabled.
		mValidCodeInput
				.setOnEditorActionListener(new OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						submitAction();
						return true;
					}
				});
		timeCount = new CountDownView(60000, 1000, mValidCode);
		mValidCode.setOnClickListener(this);
		// The code button starts disabled until the email watcher sees a valid address.
		mValidCode.setEnabled(false);
		mValidCode.setBackgroundResource(R.drawable.yzm_selected);
		mSubmit.setOnClickListener(this);
		mReload.setOnClickListener(this);
	}

	/**
	 * 请求数据
	 * 
	 * @param context
	 */
	private void getDataFromServer(Context context) {
		JSONObject params = new JSONObject();
		try {
			// The overlay shown here is removed by whichever callback answers the request; an
			// exception while building or sending it is only printed.
			showWaitView(this,"");
			HttpAsyncClient.getInstance().request(
					new HttpRequestParam(context,
							HttpMethod.SAFE_CENTER_BIND_EMAIL_INFO, params,
							false, this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化标题栏
	 */
	private void initTopBar() {
		mTopBarBackBtn.setOnClickListener(this);
		mTopBarBackBtn.setVisibility(View.VISIBLE);
		mTopBarTitle.setText(getTitle());
		mTopBarCityChose.setVisibility(View.GONE);
		mTopBarRightImg.setVisibility(View.GONE);

	}

	/**
	 * 提交绑定邮箱验证
	 */
	private void submitAction() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mValidCodeInput.getWindowToken(), 0);
		if (!NetWorkUtils.isNetworkAvailable(BindingEmailActivity.this)) {
			Toaster.toast(BindingEmailActivity.this,
					getString(R.string.no_network));
		} else {
			// Only emptiness is checked here; the isValidEmail test lives in the watchers and in
			// the code-button click.
			if (TextUtils.isEmpty(mEmailInput.getText().toString().trim())) {
				Toaster.toast(BindingEmailActivity.this,
						getString(R.string.invalid_email));
			} else if (TextUtils.isEmpty(mValidCodeInput.getText().toString()
					.trim())) {
				Toaster.toast(BindingEmailActivity.this,
						getString(R.string.invalid_valid_code));
			} else {
				JSONObject param = new JSONObject();
				try {
					param.put("email", mEmailInput.getText().toString().trim());
					param.put("validateCode", mValidCodeInput.getText()
							.toString().trim());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				HttpAsyncClient.getInstance().request(
						new HttpRequestParam(getContext(),
								HttpMethod.SAFE_CENTER_BIND_EMAIL_ACTION,
								param, false, this));
				// The overlay is shown after the request is queued, with text saying binding is in
				// progress; onSuccess or a failure callback hides it.
				showWaitView(this,getString(R.string.bind_email_now));
			}
		}

	}

	// 点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_reload:
			getDataFromServer(this);
			break;
		case R.id.get_validity_btn:
			if (!NetWorkUtils.isNetworkAvailable(BindingEmailActivity.this)) {
				Toaster.toast(BindingEmailActivity.this,
						getString(R.string.no_network));
			} else {
				if (StringUtils
						.isValidEmail(mEmailInput.getText().toString().trim())) {
					// A valid address with a disabled button only shows a toast; the send-code
					// request body is an empty JSON object.
					if (mValidCode.isEnabled()) {
						try {
							showWaitView(this,"");
							HttpAsyncClient
									.getInstance()
									.request(
											new HttpRequestParam(
													BindingEmailActivity.this,
													HttpMethod.SAFE_CENTER_SEND_BIND_EMAIL_CODE,
													new JSONObject(), false,
													this));
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						Toaster.toast(BindingEmailActivity.this, "请输入有效的邮箱地址");
					}
				} else {
					Toaster.toast(BindingEmailActivity.this, "邮箱输入有误，请查验后重新输入");
				}
			}
			break;
		case R.id.btn_bind_email_submit:
			// Submit clicks are counted as an analytics event before the form is checked.
			StatService.onEvent(BindingEmailActivity.this, "id_mail_tie", "tie",
					1);
			submitAction();
			break;
		case R.id.top_bar_left_btn:
			// The top-bar back button refreshes the safety page, leaves ActivityManager's stack
			// and finishes.
			Intent refreshIntent = new Intent(
					"com.unisk.woplus.passport.SAFE_PAGE_REFRESH_ACTION");
			sendBroadcast(refreshIntent);
			ActivityManager.getInstance().popActivity(this);
			this.finish();
			break;
		default:
			break;
		}
	}

	// 请求成功
	@Override
	public void onSuccess(HttpResponseData responseData) {
		// Any answer that reaches onSuccess shows the network works, so the no-network panel is
		// hidden first.
		mNoNetworkLayout.setVisibility(View.GONE);
		if (responseData != null) {
			// Status 0 is success; the branches below compare the returned HttpMethod to tell
			// which request it answers.
			if (responseData.getStatusCode() == 0) {
				isGotData = true;
				Logger.d(this, responseData.getMethod().toString());
				if (HttpMethod.SAFE_CENTER_BIND_EMAIL_INFO == responseData
						.getMethod()) {
					JSONObject jsonObject = responseData.getData();
					JSONObject user = jsonObject.optJSONObject("user");
					Logger.d(this, "USER INFO: " + user);
					// A user object that serializes as "{}" counts as absent and leaves the info
					// text unchanged; showWaitView here reuses the overlay from getDataFromServer,
					// so the hideWaitView after it removes that overlay too.
					if (user != null&&!user.toString().equals("{}")) {
						showWaitView(this,"正在加载用户信息");
						String email = user.optString("email");
						if (TextUtils.isEmpty(email)) {
							emailBindInfo.setText("暂未绑定");
						} else {
							emailBindInfo.setText(email);
						}
						hideWaitView(this);
					}
					UserAgent.getInstance().fromJson(this, user);
				}
				if (HttpMethod.SAFE_CENTER_SEND_BIND_EMAIL_CODE == responseData
						.getMethod()) {
					hideWaitView(this);
					// The countdown starts only once the server accepts the send-code request.
					timeCount.start();
					Toaster.toast(BindingEmailActivity.this,
							getString(R.string.validity_code_sent));
				}

				if (HttpMethod.SAFE_CENTER_BIND_EMAIL_ACTION == responseData
						.getMethod()) {	
					hideWaitView(BindingEmailActivity.this);
					// Success only asks the user to finish activation from the mailbox; confirming
					// broadcasts refreshes for the safety and main pages but leaves this screen
					// open.
					ConfirmDialogOne dialog = new ConfirmDialogOne(
							BindingEmailActivity.this,
							R.style.GenderSelectDialog, "请登录邮箱，进行绑定激活",
							new CustomOneButtonDialogOnClickListener() {

								@Override
								public void onConfirmButtonClick() {
									Intent refreshIntent = new Intent(
											"com.unisk.woplus.passport.SAFE_PAGE_REFRESH_ACTION");
									sendBroadcast(refreshIntent);
									Intent homePageRefreshIntent = new Intent(
											"com.unisk.woplus.passport.MAIN_PAGE_REFRESH_ACTION");
									sendBroadcast(homePageRefreshIntent);
								}
							});
					dialog.show();
				}
			} else if (responseData.getStatusCode() == 10004) {
				// （邮箱被使用）
				hideWaitView(this);
				Toaster.toast(BindingEmailActivity.this, "邮箱已被使用");
			} else if (responseData.getStatusCode() == 10006) {
				// （邮箱不一致）
				hideWaitView(this);
				Toaster.toast(BindingEmailActivity.this, "邮箱不一致");
			} else if (responseData.getStatusCode() == 20008) {
				hideWaitView(this);
				Toaster.toast(this, getString(R.string.invalid_phone_num));
				// Status 20008 also resets the countdown on the code button.
				timeCount.Reset();
			} else {
				hideWaitView(this);
				// Any other nonzero status shows the server's own error message.
				Toaster.toast(this, responseData.getErrorMsg());
			}
		} else {
			hideWaitView(this);
			// A null response is treated as a load failure.
			Toaster.toast(this, getString(R.string.load_fail));
		}
	}

	// 请求失败
	@Override
	public void onFail(HttpResponseData responseData) {
		// The overlay is hidden on every failure; only NO_NETWORK shows the panel whose reload
		// button calls getDataFromServer again, and other statuses besides WRONG_APN_TYPE get no
		// message.
		hideWaitView(this);
		if (responseData != null
				&& responseData.getStatus() == HttpStatus.NO_NETWORK) {
			mNoNetworkLayout.setVisibility(View.VISIBLE);
			Toaster.toast(this, getString(R.string.no_network));
		} else if (responseData != null
				&& responseData.getStatus() == HttpStatus.WRONG_APN_TYPE) {
			Toaster.showToast(BindingEmailActivity.this,
					getString(R.string.wrong_apn_type), 3);
		}
	}

	// 请求进度
	@Override
	public void onProgress(HttpResponseData responseData, int progress) {

	}

	// 请求超时
	@Override
	public void onTimeOut(HttpResponseData responseData) {
		// A timeout only hides the overlay and toasts; isGotData is left as it was, so onResume
		// does not retry on its own.
		hideWaitView(this);
		Toaster.toast(this, "网络链接超时，请重试！");
	}

	@Override
	public void onNeedLogin(HttpResponseData responseData) {
		hideWaitView(this);
		// Marks the data as missing so onResume fetches the binding info again.
		isGotData = false;

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.unicom.wagarpass.listener.DialogDismissListener#onDismiss(
	 * int, java.lang.String)
	 */
	@Override
	public void onDismiss(int pos, String item) {

	}
}
