/*
 * Lets a signed-in user change the password. The old, new and repeat fields are read when the save
 * text in the top bar is tapped, checked locally, and sent as one async request whose outcome
 * comes back through the HttpListener callbacks. A wait view is shown once the request is queued.
 * On success the screen opens LoginActivity and closes itself.
 */
package com.unicom.wopluslife.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import com.unicom.wopluslife.utils.StringUtils;
import com.unicom.wopluslife.utils.Toaster;

import org.json.JSONObject;

public class PassworldChangeActivity extends BaseActivity implements View.OnClickListener,HttpListener{

	@ViewId(R.id.state_tv)
	public TextView mTopBarTitle;
	
	@ViewId(R.id.refresh_list_header_pull_down)
	private ImageView mTopBarBackBtn;
	
	@ViewId(R.id.refresh_list_footer_text)
	private TextView mTopBarCityChose;
	
	@ViewId(R.id.refresh_list_header_progressbar)
	private ImageView mTopBarRightIcon;
	
	@ViewId(R.id.order_people)
	private EditText et_old_passworld;
	@ViewId(R.id.order_address)
	private EditText et_new_passworld;
	@ViewId(R.id.order_tel)
	private EditText et_input_agin_passworld;
	
	private Context context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_password);
		// Views are bound from their @ViewId annotations here, so initTopBar must run after this
		// call or its fields would still be null.
		Injector.inject(this,this);
		Injector.injectFuncs(this);
		initTopBar();
		initview();
	}
	private void initview() {
		
	}
	private void initTopBar() {
		mTopBarTitle.setText(getTitle());
		mTopBarBackBtn.setOnClickListener(this);
		// The right-hand text of the top bar serves as the save button, and its clicks reach the
		// refresh_list_footer_text case in onClick.
		mTopBarCityChose.setText("保存");
		mTopBarCityChose.setOnClickListener(this);
		mTopBarRightIcon.setVisibility(View.GONE);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.refresh_list_header_pull_down:
			finish();
			break;
			
		case R.id.refresh_list_footer_text:
			String old_passworld = et_old_passworld.getText().toString().trim();
			String new_passworld = et_new_passworld.getText().toString().trim();
			String agin_passworld = et_input_agin_passworld.getText().toString().trim();
			
			// Inputs are trimmed first, so a field of only spaces counts as empty. The checks run
			// in order: any empty field, then new and repeat differing, then
			// StringUtils.isValidPwd on the new password. The first failure shows a toast and
			// nothing is sent.
			if(TextUtils.isEmpty(old_passworld)||TextUtils.isEmpty(new_passworld)||TextUtils.isEmpty(agin_passworld)){
				Toaster.toast(this, "密码不能为空");
			}else{
				if(!new_passworld.equals(agin_passworld)){
					Toaster.toast(context, "两次输入的密码不一致");
					return;
				}else{
					if(!StringUtils.isValidPwd(new_passworld)) {
						Toaster.toast(this, this.getString(R.string.invalid_pwd));
						return;
					}
					
					// The request is started before the wait view appears, and its result arrives
					// later through onSuccess, onFail or onTimeOut.
					changePassWorld(context,old_passworld,new_passworld);
					showWaitView(this,this.getString(R.string.crop__wait));
				}
			}
		default:
			break;
		}
	}
	private void changePassWorld(Context context, String old_passworld,
			String new_passworld) {
		
		try {
			
			// The server receives both trimmed passwords under the keys old_pass and new_pass. Any
			// exception while building or sending is only printed, so no message reaches the user
			// from here.
			JSONObject json = new JSONObject();
			json.put("old_pass", old_passworld);
			json.put("new_pass", new_passworld);
			HttpAsyncClient.getInstance().request(new HttpRequestParam(context, HttpMethod.GET_MODIFY_USER_PASSWORLD, json, false, this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onSuccess(HttpResponseData responseData) {
		if(null!=responseData){
			// The screen moves to LoginActivity only when both the method and the status match.
			// Any other status for this method is handled as a failure.
			if(HttpMethod.GET_MODIFY_USER_PASSWORLD == responseData.getMethod()){
				if(HttpStatus.SUCCESS == responseData.getStatus()){
					hideWaitView(this);
					Toaster.toast(context, "保存成功");
					Intent intent = new Intent();
					intent.setClass(context, LoginActivity.class);
					startActivity(intent);
					finish();
					
				}else{
					onFail(responseData);
				}
			}
		}
	}
	@Override
	public void onFail(HttpResponseData responseData) {
		hideWaitView(this);
		// String concatenation turns the response into its toString() text, or into "null" when no
		// response object was passed.
		Toaster.toast(context, ""+responseData);
		
	}
	@Override
	public void onProgress(HttpResponseData responseData, int progress) {
		
	}
	@Override
	public void onTimeOut(HttpResponseData responseData) {
		// Only the wait view is hidden on timeout, and no message is shown.
		hideWaitView(this);
		
	}
}
