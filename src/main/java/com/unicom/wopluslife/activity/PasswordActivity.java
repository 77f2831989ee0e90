/*
 * Shows the account's password row and mobile number, and opens PassWordChangeActivity when the
 * password row is tapped. onCreate injects the views and sets up a top bar with only a back
 * button. initview then checks that an account is present before it binds the row to the
 * passworld_change unit and fills in the mobile number.
 */
package com.unicom.wopluslife.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.unicom.wopluslife.R;
import com.unicom.wopluslife.annotation.Injector;
import com.unicom.wopluslife.annotation.ViewId;
import com.unicom.wopluslife.env.UserUnitConfig;
import com.unicom.wopluslife.http.HttpAsyncClient;
import com.unicom.wopluslife.http.HttpListener;
import com.unicom.wopluslife.http.HttpMethod;
import com.unicom.wopluslife.http.HttpRequestParam;
import com.unicom.wopluslife.http.HttpResponseData;
import com.unicom.wopluslife.user.UserAgent;
import com.unicom.wopluslife.utils.ActivityManager;
import com.unicom.wopluslife.utils.Toaster;
import com.unicom.wopluslife.widget.user.PrefUserItemView;

import org.json.JSONObject;

public class PasswordActivity extends BaseActivity implements
		View.OnClickListener, HttpListener {

	/**
	 * Set to this in onCreate and used as the Context when starting PassWordChangeActivity.
	 */
	private Context context;

	@ViewId(R.id.top_bar_left_btn)
	private ImageView mTopBarBackBtn;

	@ViewId(R.id.top_bar_title)
	private TextView mTopBarTitle;

	@ViewId(R.id.top_bar_right_img)
	private ImageView mTopBarRightIcon;

	@ViewId(R.id.top_bar_right_text)
	private TextView mTopBarCityChose;

	@ViewId(R.id.btn_passworld)
	private PrefUserItemView btn_passworld;

	@ViewId(R.id.tv_user_mobile)
	private TextView tv_user_mobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password);
		context = this;
		Injector.inject(this, this);
		Injector.injectFuncs(this);
		initTopBar();
		initview(this);
	}

	private void initview(Context context) {
		// An empty account sends the user back to login: every activity ActivityManager tracks is
		// finished, the cookie_has_exceed message is toasted and LoginActivity is started.
		if (TextUtils.isEmpty(UserAgent.getInstance().getAccount())
				|| TextUtils.isEmpty(UserAgent.getInstance().getAccount())) {
			Intent loginView = new Intent(this, LoginActivity.class);
			ActivityManager.getInstance().finishAllAvailableActivity();
			Toaster.toast(this, getString(R.string.cookie_has_exceed));
			startActivity(loginView);
			// finish does not leave the method, so the binding below still runs on this closing
			// screen.
			finish();
		}

		// 中间按钮项绑定数据
		UserUnitConfig uuc = UserUnitConfig.getInstance();
		// The row takes its display from the passworld_change unit of UserUnitConfig, and its
		// clicks go to onClick.
		btn_passworld.setUnit(uuc.getUnit("passworld_change"));
		btn_passworld.setOnClickListener(this);
		// The mobile number from UserAgent is shown as it is, with no check for empty.
		String mobile = UserAgent.getInstance().getUserMobile();
		tv_user_mobile.setText(mobile);

	}

	private void initTopBar() {
		mTopBarTitle.setText(this.getTitle());
		mTopBarBackBtn.setOnClickListener(this);
		mTopBarCityChose.setVisibility(View.GONE);
		mTopBarRightIcon.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_left_btn:
			this.finish();
			break;
		case R.id.btn_passworld:
			Intent intent = new Intent();
			// The change screen opens on top of this one, so its back button returns here.
			intent.setClass(context, PassWordChangeActivity.class);
			startActivity(intent);

			break;
		default:
			break;
		}
	}

	/**
	 * 获取图层数据
	 */
	private void getLayerDataFromServer(Context context) {
		try {
			HttpAsyncClient.getInstance().request(
					new HttpRequestParam(context,
							HttpMethod.GET_APP_LAYER, new JSONObject(), false,
							this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSuccess(HttpResponseData responseData) {
	}

	@Override
	public void onFail(HttpResponseData responseData) {
	}

	@Override
	public void onProgress(HttpResponseData responseData, int progress) {
	}

	@Override
	public void onTimeOut(HttpResponseData responseData) {
	}

}
