/*
 * Changes the logged-in user's password. submitAction checks the inputs and sends oldPass and
 * newPass as a MODIFY_PWD_AFTER_LOGIN request, and the HttpListener callbacks turn the reply into
 * toasts or a closed screen. A submit comes from the submit button or from any editor action on
 * the new-password field. A successful reply broadcasts two refresh actions, then pops this
 * activity from ActivityManager and finishes it. A NO_NETWORK failure reveals mNoNetworkLayout,
 * which btn_reload only hides again without resending.
 */
package com.unicom.wagarpass.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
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

import org.json.JSONObject;

public class PassWordChangeActivity extends BaseActivity implements
		View.OnClickListener, HttpListener {

	@ViewId(R.id.top_bar_left_btn)
	private TextView mTopBarBackBtn;
	@ViewId(R.id.top_bar_title)
	public TextView mTopBarTitle;
	@ViewId(R.id.tx_user_mobile)
	private TextView mUserMobile;
	@ViewId(R.id.et_new_pwd_input)
	private CleanableEditText mNewPwd;
	@ViewId(R.id.et_old_pwd_input)
	private CleanableEditText mOldPwd;
	@ViewId(R.id.btn_change_pwd_submit)
	private Button mSubmit;
	@ViewId(R.id.top_bar_right_text)
	private TextView mTopBarCityChose;
	@ViewId(R.id.top_bar_right_img)
	private ImageView mTopBarRightIcon;
	@ViewId(R.id.no_network_layout)
	private LinearLayout mNoNetworkLayout;
	@ViewId(R.id.btn_reload)
	private Button mReload;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password_change);
		Injector.inject(this, this);
		ActivityManager.getInstance().pushActivity(this);
		initTopBar();
		initView();
	}

	private void initView() {
		mUserMobile.setText(UserAgent.getInstance().getAccount());
		mSubmit.setOnClickListener(this);
		// Fires for every action id and returns true, so the keyboard action is consumed and
		// always attempts a submit.
		mNewPwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				submitAction();
				return true;
			}
		});
		
		mReload.setOnClickListener(this);
		
	}

	private void initTopBar() {
		mTopBarTitle.setText(getTitle());
		mTopBarBackBtn.setOnClickListener(this);
		mTopBarCityChose.setVisibility(View.GONE);
		mTopBarRightIcon.setVisibility(View.GONE);
	}

	private void submitAction() {
		// The keyboard is hidden before validation, so it closes even when a check fails.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mNewPwd.getWindowToken(), 0);
		// Both fields are trimmed, so surrounding spaces are neither checked nor sent; an old
		// password of "  " becomes empty and triggers the empty-password toast.
		String oldPwd = mOldPwd.getText().toString().trim();
		String newPwd = mNewPwd.getText().toString().trim();
		// Checks run in order: network first, then whether either field is empty, then
		// StringUtils.isValidPwd on the new password only. The first failure shows its toast and
		// nothing is sent.
		if (!NetWorkUtils.isNetworkAvailable(this)) {
			Toaster.toast(this, getString(R.string.no_network));
		} else if (TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd)) {
			Toaster.toast(this, "密码不能为空");
		} else if (!StringUtils.isValidPwd(newPwd)) {
			Toaster.toast(this, getString(R.string.invalid_pwd));
		} else {
			try {
				JSONObject json = new JSONObject();
				json.put("oldPass", oldPwd);
				json.put("newPass", newPwd);
				// The wait view is shown only once the JSON body is built; the callbacks below
				// hide it on the outcomes they handle.
				showWaitView(this, getString(R.string.crop__wait));
				HttpAsyncClient.getInstance().request(
						new HttpRequestParam(getContext(),
								HttpMethod.MODIFY_PWD_AFTER_LOGIN, json, false,
								this));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_change_pwd_submit:
			submitAction();
			break;
		case R.id.btn_reload:
			mNoNetworkLayout.setVisibility(View.GONE);
			break;
		case R.id.top_bar_left_btn:
			ActivityManager.getInstance().popActivity(this);
			finish();
			break;
		default:

			break;
		}
	}

	@Override
	public void onSuccess(HttpResponseData responseData) {
		// Any reply removes the no-network panel left by an earlier failure.
		mNoNetworkLayout.setVisibility(View.GONE);
		if (responseData != null) {
			// Status 0 counts as success only for MODIFY_PWD_AFTER_LOGIN. Codes 20005 and 10016
			// get fixed messages, and any other code shows the server's error message.
			if (responseData.getStatusCode() == 0) {
				Logger.d(this, responseData.getMethod().toString());
				if (HttpMethod.MODIFY_PWD_AFTER_LOGIN == responseData
						.getMethod()) {
					Toaster.toast(this,"密码修改成功！");
					// Both broadcast actions are sent before this activity is popped and finished.
					Intent intent = new Intent(
							"com.unisk.woplus.passport.SAFE_PAGE_REFRESH_ACTION");
					sendBroadcast(intent);
					Intent intent1 = new Intent(
							"com.unisk.woplus.passport.MAIN_PAGE_REFRESH_ACTION");
					sendBroadcast(intent1);
					ActivityManager.getInstance().popActivity(this);
					finish();
					hideWaitView(this);
				}
			} else if (responseData.getStatusCode() == 20005) {
				hideWaitView(this);
				Toaster.toast(this, getString(R.string.wrong_format_pwd));
			} else if (responseData.getStatusCode() == 10016) {
				hideWaitView(this);
				Toaster.toast(this, "原密码错误");
			} else {
				hideWaitView(this);
				Toaster.toast(this, responseData.getErrorMsg());
			}
		} else {
			hideWaitView(this);
			Toaster.toast(this, getString(R.string.load_fail));
		}
	}

	@Override
	public void onFail(HttpResponseData responseData) {
		hideWaitView(this);
		if (responseData != null
				&& responseData.getStatus() == HttpStatus.NO_NETWORK) {
			// Only the no-network case shows the retry panel. A wrong APN type shows a toast with
			// duration argument 3, and any other status just hides the wait view.
			mNoNetworkLayout.setVisibility(View.VISIBLE);
			Toaster.toast(this, getString(R.string.no_network));
		} else if (responseData != null
				&& responseData.getStatus() == HttpStatus.WRONG_APN_TYPE) {
			Toaster.showToast(this, getString(R.string.wrong_apn_type),
					3);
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
		hideWaitView(this);
	}

}
