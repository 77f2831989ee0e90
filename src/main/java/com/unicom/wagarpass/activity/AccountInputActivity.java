/*
 * Collects a mobile number for password recovery and sends it with the SEND_MODIFY_PWD_EMAIL
 * request. A text watcher enables the submit button only at 11 characters. Submitting hides the
 * keyboard, checks the network and the number format, then sends the request through
 * HttpAsyncClient while a wait view shows. Status codes 10002 and 20016 keep the user here with a
 * toast; any other code moves on to SendEmailResultActivity as the "result" extra. The activity
 * registers with ActivityManager on creation and removes itself when the back button is used.
 */
package com.unicom.wagarpass.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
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
import com.unicom.wagarpass.utils.NetWorkUtils;
import com.unicom.wagarpass.utils.StringUtils;
import com.unicom.wagarpass.utils.Toaster;
import com.unicom.wagarpass.widget.CleanableEditText;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 找回密码帐号输入
 * 
 * @description:
 * @name AccountInputActivity
 * 
 */
public class AccountInputActivity extends BaseActivity implements
		View.OnClickListener, HttpListener {

	@ViewId(R.id.account_input)
	private CleanableEditText mAccountInput;// 用户名输入框
	@ViewId(R.id.top_bar_title)
	private TextView mTopBarTitle;// topBar标题
	@ViewId(R.id.top_bar_left_btn)
	private TextView mTopBarBackBtn;// 返回按钮
	@ViewId(R.id.top_bar_right_text)
	private TextView mTopBarCityChose;// 城市选择按钮
	@ViewId(R.id.top_bar_right_img)
	private ImageView mTopBarRightImg;// 搜索功能
	@ViewId(R.id.confirm_btn)
	private Button mSubmitBtn;// nuxt按钮事件

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_input);
		Injector.inject(this,this);
		Injector.injectFuncs(this);
		ActivityManager.getInstance().pushActivity(this);
		initTopBar();
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 初始化topBar
	 */
	private void initTopBar() {
		mTopBarBackBtn.setOnClickListener(this);
		mTopBarBackBtn.setVisibility(View.VISIBLE);
		mTopBarTitle.setText(getTitle());
		mTopBarCityChose.setVisibility(View.GONE);
		mTopBarRightImg.setVisibility(View.GONE);
	}

	/**
	 * 选择页面按钮初始化
	 */
	private void initViews() {
		mSubmitBtn.setOnClickListener(this);
		mAccountInput.addTextChangedListener(mWatcher);
	}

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
			// The button state depends on length alone. With 10 characters it stays disabled with
			// the yzm_selected background, exactly 11 enables it with yzm_btn, and 12 disables it
			// again.
			if(mAccountInput.getText().length() == 11){
				if (!TextUtils.isEmpty(mAccountInput.getText())) {
					mSubmitBtn.setEnabled(true);
					mSubmitBtn.setBackgroundResource(R.drawable.yzm_btn);
				}	
			}else{
				mSubmitBtn.setEnabled(false);
				mSubmitBtn.setBackgroundResource(R.drawable.yzm_selected);
			}
		}
	};

	/**
	 * 提交帐号验证请求
	 */
	private void LoginAction() {
		// The keyboard is hidden before any check, so it closes even when a toast rejects the
		// submit.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(this.mAccountInput.getWindowToken(), 0);
		if (!NetWorkUtils.isNetworkAvailable(this)) {
			Toaster.toast(this, getString(R.string.no_network));
			return;
		} else if (!StringUtils.isValidPhoneNum(mAccountInput.getText()
				.toString())) {
			Toaster.toast(this, getString(R.string.invalid_phone_num));
			return;
		}
		try {
			JSONObject param = new JSONObject();
			param.put("mobile", this.mAccountInput.getText());
			HttpAsyncClient.getInstance().request(
					new HttpRequestParam(this, HttpMethod.SEND_MODIFY_PWD_EMAIL,
							param, true, this));
			// The wait view appears after the request call returns. onSuccess, onFail, onTimeOut
			// and onNeedLogin each hide it.
			showWaitView(this, "帐号验证中...");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	@Override
	public void onSuccess(HttpResponseData responseData) throws JSONException {
		if(null!=responseData){
			// Codes 10002 and 20016 each show their own toast and leave the screen open for
			// another try. The wait view is hidden on every branch.
			if(responseData.getStatusCode() == 10002){
				hideWaitView(this);
				Toaster.toast(this, "用户名不存在");
			}else if(responseData.getStatusCode() == 20016){
				hideWaitView(this);
				Toaster.toast(this, "超过邮件发送次数限制，请24小时后再试");
			}else{
				hideWaitView(this);
				// Every other status code is passed on as the "result" extra, and this screen
				// closes.
				Intent i = new Intent(this, SendEmailResultActivity.class);
				i.putExtra("result", responseData.getStatusCode());
				startActivity(i);
				finish();
			}
		}else{
			hideWaitView(this);
			Toaster.toast(this, responseData.getErrorMsg());
		}
	}

	@Override
	public void onFail(HttpResponseData responseData) {
		hideWaitView(this);
		// Only no-network and wrong-APN failures show a message. Any other failure just removes
		// the wait view.
		if(null != responseData && responseData.getStatus() == HttpStatus.NO_NETWORK){
			Toaster.toast(this,getString(R.string.no_network));
		}else if(null != responseData && responseData.getStatus() == HttpStatus.WRONG_APN_TYPE){
			Toaster.showToast(this, getString(R.string.wrong_apn_type), 3);
		}
	}

	@Override
	public void onProgress(HttpResponseData responseData, int Progress) {		
	}

	@Override
	public void onTimeOut(HttpResponseData responseData) {
		hideWaitView(this);
		Toaster.toast(this,"网络链接超时，请重试！");
	}

	@Override
	public void onNeedLogin(HttpResponseData responseData) {
		hideWaitView(this);
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm_btn:
			LoginAction();
			break;
		case R.id.top_bar_left_btn:
			// This pairs with pushActivity in onCreate, so ActivityManager stops tracking this
			// screen once the user backs out.
			ActivityManager.getInstance().popActivity(this);
			finish();
			break;
		default:
			break;
		}
	}

}
