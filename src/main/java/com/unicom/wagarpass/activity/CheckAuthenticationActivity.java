/*
 * Collects a name, an ID type and an ID number and submits them for real-name authentication. ID
 * types are read from an assets JSON file's "types" array and offered in a dialog; picking one
 * stores its id in idCardType and its name in the type field. submitAction chooses the check or
 * the auth request from the user's current auth flag, validates the inputs, then sends them. On
 * success it records the time, sets isAuth, sends refresh broadcasts and finishes. setReturnResult
 * puts isAuth into the result intent; it is called on key presses, on the top-bar back button and
 * on success.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.unicom.wagarpass.R;
import com.unicom.wagarpass.annotation.Injector;
import com.unicom.wagarpass.annotation.ViewId;
import com.unicom.wagarpass.dialog.ChangeIdCardTypeDialog;
import com.unicom.wagarpass.http.HttpAsyncClient;
import com.unicom.wagarpass.http.HttpListener;
import com.unicom.wagarpass.http.HttpMethod;
import com.unicom.wagarpass.http.HttpRequestParam;
import com.unicom.wagarpass.http.HttpResponseData;
import com.unicom.wagarpass.http.HttpStatus;
import com.unicom.wagarpass.user.UserAgent;
import com.unicom.wagarpass.utils.ActivityManager;
import com.unicom.wagarpass.utils.FileUtils;
import com.unicom.wagarpass.utils.Logger;
import com.unicom.wagarpass.utils.NetWorkUtils;
import com.unicom.wagarpass.utils.Toaster;

import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证界面
 *
 */
public class CheckAuthenticationActivity extends BaseActivity implements View.OnClickListener,  HttpListener {

	@ViewId(R.id.top_bar_left_btn)
	private TextView mTopBarBackBtn;

	@ViewId(R.id.top_bar_right_text)
	private TextView mTopBarCityChose;
	@ViewId(R.id.top_bar_title)
	private TextView mTopBarTitle;
	@ViewId(R.id.top_bar_right_img)
	private ImageView mTopBarRightImg;

	@ViewId(R.id.btn_user_auth_submit)
	private Button mSubmit;
	@ViewId(R.id.tx_user_mobile)
	private TextView mUserMobile;
	@ViewId(R.id.et_user_auth_name)
	private EditText mAuthName;
	@ViewId(R.id.et_user_auth_card_type)
	private EditText mAuthType;
	@ViewId(R.id.et_user_auth_number)
	private EditText mAuthNumber;
	@ViewId(R.id.real_name_auth_edit_layout)
	private LinearLayout mEditLayout;

	/**
	 * Null until a type is picked in the dialog; submitAction refuses to send while it is empty.
	 */
	private String idCardType;
	private boolean isDialogShow = false;
	private JSONObject mJsonObj;
	private JSONArray jsonArray;
	/**
	 * Result intent created at the end of onCreate; setReturnResult depends on it being set.
	 */
	private Intent i = null;
	/**
	 * Becomes true only after a status-0 response; until then every result reports false.
	 */
	private  boolean isAuth = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_auth);
		Injector.inject(this, this);
		Injector.injectFuncs(this);
		initTopBar();
		ActivityManager.getInstance().pushActivity(this);
		initJsonData();
		initView();
		i = new Intent(this, LockAccountActivity.class);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void initView() {
		mUserMobile.setText(UserAgent.getInstance().getAccount());
	    mSubmit.setOnClickListener(this);
		mAuthType.setOnClickListener(this);
		// Any editor action on the number field, such as Done, submits; returning true marks the
		// action as handled.
		mAuthNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				submitAction();
				return true;
			}
		});
	}  
	
	private void initTopBar() {
		mTopBarBackBtn.setOnClickListener(this);
		mTopBarBackBtn.setVisibility(View.VISIBLE);
		mTopBarTitle.setText(getTitle());
		mTopBarCityChose.setVisibility(View.GONE);
		mTopBarRightImg.setVisibility(View.GONE);
	}
	
	private void submitAction() {
        // The keyboard is hidden first, even when a validation below then fails.
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mAuthNumber.getWindowToken(), 0);
        HttpMethod method;
        // A value of 1 selects the check request and any other value selects the auth request; the
        // choice is made before validation.
        if (UserAgent.getInstance().getRealNameAuth() == 1) {
        	method = HttpMethod.SAFE_CENTER_CHECK_REAL_NAME;
			Logger.d(this,"实名认证验证中。。。");
		} else {
        	method = HttpMethod.SAFE_CENTER_REAL_NAME_AUTH_ACTION;
			Logger.d(this,"实名认证认证中。。。");
		}
        
        // Checks run in order: network, name, number, type; the first failure shows its message
        // and nothing is sent.
        if (!NetWorkUtils.isNetworkAvailable(this)) {
			Toaster.toast(this, getString(R.string.no_network));
		}else if (TextUtils.isEmpty(mAuthName.getText().toString().trim())) {
			Toaster.toast(this, "请输入姓名");
		}else if (TextUtils.isEmpty(mAuthNumber.getText().toString().trim())) {
			Toaster.toast(this, "请输入证件编码");
		}else if (TextUtils.isEmpty(idCardType)) {
			Toaster.toast(this, "请选择证件类型");
		}else {
			try {
				JSONObject param = new JSONObject();
				param.put("realName", mAuthName.getText().toString().trim());
				param.put("idcardNo", mAuthNumber.getText().toString().trim());
				param.put("idcardType", idCardType);
				HttpAsyncClient.getInstance().request(
						new HttpRequestParam(getContext(), method, param, false, this));
				showWaitView(this,getString(R.string.real_name_auth));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Runs on every key press, not only Back, writing the current isAuth into the result.
		setReturnResult();
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.et_user_auth_card_type:
			if (!isDialogShow) {
				isDialogShow = true;
				// The dialog gets jsonArray, which is null if the asset was empty or could not be
				// parsed; the current type name in the field is passed through setDate.
				ChangeIdCardTypeDialog mChangeIdCardTypeDialog = new ChangeIdCardTypeDialog(this, jsonArray);
				mChangeIdCardTypeDialog.setDate(mAuthType.getText().toString().trim());
				mChangeIdCardTypeDialog.show();
				mChangeIdCardTypeDialog.setIdCardTypeListener(new ChangeIdCardTypeDialog.OnIdCardTypeCListener() {
					@Override
					public void onClick(String idCardTypeName, String idCardTypeId) {
						mAuthType.setText(idCardTypeName);
						idCardType = idCardTypeId;
					}
				});
			}
			isDialogShow = false;
			break;
		case R.id.btn_user_auth_submit:
			submitAction();
			break;
		case R.id.top_bar_left_btn:
			setReturnResult();
			ActivityManager.getInstance().popActivity(this);
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(HttpResponseData responseData) {
		if (responseData != null) {
			if (responseData.getStatusCode() == 0) {
				// Minute-precision local time in year/month/day then 24-hour hours:minutes form,
				// stored as the auth time.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
				String t = sdf.format(Long.valueOf(System.currentTimeMillis()));
				UserAgent.getInstance().setRealNameAuthTime(t);
				isAuth = true;
				// The result is set before finish so the caller receives auth=true.
				setReturnResult();
				Intent intent = new Intent("com.unisk.woplus.passport.SAFE_PAGE_REFRESH_ACTION");
				sendBroadcast(intent);
				Intent intent1 = new Intent("com.unisk.woplus.passport.MAIN_PAGE_REFRESH_ACTION");
				sendBroadcast(intent1);
				ActivityManager.getInstance().popActivity(this);
				this.finish();
			}else if(responseData.getStatusCode() == 10005) { //实名认证失败
				hideWaitView(this);
				Toaster.toast(this, "实名认证失败");
			}else {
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
		this.hideWaitView(this);
		// Only NO_NETWORK and WRONG_APN_TYPE show a message; other failures only hide the wait
		// view.
		if (responseData != null && responseData.getStatus() == HttpStatus.NO_NETWORK) {
			Toaster.toast(this, getString(R.string.no_network));
		}else if (responseData != null && responseData.getStatus() == HttpStatus.WRONG_APN_TYPE) {
			Toaster.showToast(this, getString(R.string.wrong_apn_type), 3);
		}
	}

	@Override
	public void onProgress(HttpResponseData responseData, int progress) {

	}

	@Override
	public void onTimeOut(HttpResponseData responseData) {
		this.hideWaitView(this);
		Toaster.toast(this, "网络链接超时，请重试！");
	}

	@Override
	public void onNeedLogin(HttpResponseData responseData) {
		this.hideWaitView(this);
	}

	/**
	 * 从json文件读取证件类型
	 */
	private void initJsonData() {
		try {
			// An empty asset leaves jsonArray null; a JSONException from bad JSON or a missing
			// "types" array is only printed, again leaving jsonArray null.
			String data = FileUtils.readFromAssetsFile(this,"json/idcardtype.json");
			if (!TextUtils.isEmpty(data)) {
				mJsonObj = new JSONObject(data.toString());
				jsonArray = mJsonObj.getJSONArray("types");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Stores isAuth under "auth" in the intent from onCreate and sets result code 1; later calls
	 * overwrite the earlier value.
	 */
	private void setReturnResult() {
		i.putExtra("auth", isAuth);
		setResult(1, i);
	}

}
