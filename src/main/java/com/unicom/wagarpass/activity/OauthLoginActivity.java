/*
 * Confirms a single sign-on request by showing the current user's avatar and account next to the
 * requesting app's name and icon, then hands a result back to the caller. onCreate reads appName
 * and appIcon from the JSON extra "SSO_Login_Data" and requests the user's base profile; a
 * successful reply refreshes UserAgent and the views and sets isLogin. returnLoginResult reports
 * result code 1 with the userId when isLogin is true, otherwise code 0 with info holding a cancel
 * code or the last error message. onResume runs after onCreate, so it also sends the profile
 * request on first launch and again on each return from the screen that change_account opens.
 */
package com.unicom.wagarpass.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.unicom.wagarpass.R;
import com.unicom.wagarpass.annotation.Injector;
import com.unicom.wagarpass.annotation.ViewId;
import com.unicom.wagarpass.env.WoPlusLifeApplication;
import com.unicom.wagarpass.http.HttpAsyncClient;
import com.unicom.wagarpass.http.HttpListener;
import com.unicom.wagarpass.http.HttpMethod;
import com.unicom.wagarpass.http.HttpRequestParam;
import com.unicom.wagarpass.http.HttpResponseData;
import com.unicom.wagarpass.http.HttpStatus;
import com.unicom.wagarpass.user.UserAgent;
import com.unicom.wagarpass.utils.Logger;
import com.unicom.wagarpass.utils.Toaster;
import com.unicom.wagarpass.utils.UserImageLoadOptions;
import com.unicom.wagarpass.widget.SAsyncCircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class OauthLoginActivity extends BaseActivity implements View.OnClickListener,HttpListener{
	@ViewId(R.id.oauth_login_btn)
	private Button mOauthLoginBtn;
	@ViewId(R.id.user_icon)
	private SAsyncCircleImageView mUserIcon;
	@ViewId(R.id.user_account)
	private TextView mUserAccount;
	@ViewId(R.id.app_icon)
	private ImageView mAppIcon;
	@ViewId(R.id.app_name)
	private TextView mAppName;

	@ViewId(R.id.change_account)
	private TextView mChangeAccount;

	@ViewId(R.id.login_cancel)
	private TextView mCancle;

	@ViewId(R.id.login_retry)
	private TextView mRetry;

	/**
	 * Becomes true only after a successful base-profile reply; login_cancel and the back key reset
	 * it, which selects the code-0 branch of returnLoginResult.
	 */
	private boolean isLogin = false;

	/**
	 * Stored in info when the user cancels through login_cancel or the back key; USER_CANCEL_LOGIN
	 * is used instead when UserAgent reports the login cancelled on resume.
	 */
	private static final String USER_CANCEL_OAUTH = "900001";
	private static final String USER_CANCEL_LOGIN = "900002";

	private Class mFromClass = null;

	private ImageLoader mImageLoader = ImageLoader.getInstance();

	private String appName = "";
	private String appIcon = "";

	private String info = "";

	/**
	 * Set when the user opens the account-switch screen and never cleared here. After that, a
	 * cancellation seen in onResume neither closes the app nor refetches the profile.
	 */
	private boolean isChangeAccount = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_oauth_login);
		Injector.inject(this, this);
		Injector.injectFuncs(this);
		getDataFromServer(this);
		mFromClass = getIntent().getClass().getClass();

		// optString yields an empty string for a missing key, and a missing extra or malformed
		// JSON leaves both fields at their empty defaults.
		try {
			String data = getIntent().getStringExtra("SSO_Login_Data");
			if (data != null) {
				JSONObject json = new JSONObject(data);
				appName = json.optString("appName");
				appIcon = json.optString("appIcon");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		initView();
	}
	
	private void getDataFromServer(Context context) {
		try {
			showWaitView(this, "");
			HttpAsyncClient
					.getInstance()
					.request(
							new HttpRequestParam(context, HttpMethod.MY_PROFILE_USER_BASE_INFO,
									new JSONObject(), false, this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A reported cancellation ends the flow with USER_CANCEL_LOGIN as the result before
		// closing. Without a cancellation, the profile is fetched again so the views follow the
		// current UserAgent data.
		if (UserAgent.getInstance().isCancelOauthLogin()) {
			if (!isChangeAccount) {
				info = USER_CANCEL_LOGIN;
				returnLoginResult();
				finish();
				WoPlusLifeApplication.closeApp(this);
			}
		}else{
			getDataFromServer(this);
		}
	}

	private void initView() {
		UserAgent.getInstance().setIsOauthLoginAction(true);
		mChangeAccount.setOnClickListener(this);
		mOauthLoginBtn.setOnClickListener(this);
		mCancle.setOnClickListener(this);
		mRetry.setOnClickListener(this);
		mImageLoader.displayImage(UserAgent.getInstance().getAvatarImg(), mUserIcon,
				UserImageLoadOptions.getInstance(), null);
		mImageLoader.displayImage(appIcon, mAppIcon,
				UserImageLoadOptions.getInstance(), null);
		mUserAccount.setText(UserAgent.getInstance().getAccount());
		mAppName.setText(appName);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_cancel:
			info = USER_CANCEL_OAUTH;
			isLogin = false;
			returnLoginResult();
			finish();
			break;
		case R.id.login_retry:
			getDataFromServer(this);
			break;
		case R.id.change_account:
			isChangeAccount = true;
			Intent i = new Intent(this, WagarPassLoginActivity.class);
			startActivity(i);
			break;
		// Returns whatever state the profile request left: code 1 with userId if it succeeded,
		// otherwise code 0 with info, which stays empty if no request has failed yet.
		case R.id.oauth_login_btn:
			returnLoginResult();
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key marks the flow as cancelled and sets the result before the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isLogin = false;
			info = USER_CANCEL_OAUTH;
			returnLoginResult();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void returnLoginResult() {
		Intent i = new Intent(this, mFromClass);
		if (isLogin) {
			i.putExtra("userId", UserAgent.getInstance().getUserId());
			setResult(1, i);
		} else {
			i.putExtra("info", info);
			setResult(0, i);
		}
	}

	@Override
	public void onSuccess(HttpResponseData responseData) {
		
		if (responseData != null) {
			// Needs both a zero status code and non-null data. For example, status 0 with null
			// data takes the error branch, and its message becomes info for a later code-0 result.
			if (responseData.getStatusCode() == 0
					&& responseData.getData() != null) {
				Logger.d(this, "responseData: " + responseData.getData());
				// Only the base-profile reply is handled. UserAgent is filled from the data and
				// marked changed before the views are redrawn from it.
				if (HttpMethod.MY_PROFILE_USER_BASE_INFO == responseData.getMethod()) {
					hideWaitView(this);
					UserAgent.getInstance().fromJson(this, responseData.getData());
					UserAgent.getInstance().setFieldsChanged(true);
					mImageLoader.displayImage(UserAgent.getInstance().getAvatarImg(), mUserIcon,UserImageLoadOptions.getInstance(), null);
					mImageLoader.displayImage(appIcon, mAppIcon,UserImageLoadOptions.getInstance(), null);
					mUserAccount.setText(UserAgent.getInstance().getAccount());
					mAppName.setText(appName);
					isLogin = true;
				}
			} else {
				hideWaitView(this);
				Toaster.toast(this, responseData.getErrorMsg());
				info = responseData.getErrorMsg();
			}
		} else {
			hideWaitView(this);
			Toaster.toast(this, getString(R.string.load_failed));
		}
	}

	@Override
	public void onFail(HttpResponseData responseData) {
		hideWaitView(this);
		if (responseData != null
				&& responseData.getStatus() == HttpStatus.NO_NETWORK) {
			Toaster.toast(this, getString(R.string.no_network));
		} else if (responseData != null
				&& responseData.getStatus() == HttpStatus.WRONG_APN_TYPE) {
			Toaster.showToast(this, getString(R.string.wrong_apn_type),
					3);
		}
		// info records the failure message whenever a response object exists, whichever status the
		// toast reported.
		if (responseData != null) {
			info = responseData.getErrorMsg();
		}
		
	}

	@Override
	public void onProgress(HttpResponseData responseData, int progress) {
		
	}

	@Override
	public void onTimeOut(HttpResponseData responseData) {
		hideWaitView(this);
		Toaster.toast(this, "网络链接超时，请重试！");
		info = responseData.getErrorMsg();
	}

	@Override
	public void onNeedLogin(HttpResponseData responseData) {
		hideWaitView(this);
	}

}
