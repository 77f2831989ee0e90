/*
 * Edits one profile text field, either the nickname or the signature, picked by the
 * "intent_extra_edit_item" extra. onCreate injects the views and reads the key, then initTopBar
 * and init set up the bar and fill the input from the stored ProfileUnit value. Saving, from the
 * bar's text button or an editor action, puts the trimmed text into profileData and sends a
 * modify-profile request. The activity is its own HttpListener, so onSuccess copies profileData
 * into UserAgent, broadcasts a refresh and closes. Back asks for confirmation only when the input
 * differs from UserAgent's current value.
 */
package com.unicom.wagarpass.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.unicom.wagarpass.R;
import com.unicom.wagarpass.annotation.Injector;
import com.unicom.wagarpass.annotation.ViewId;
import com.unicom.wagarpass.dialog.ConfirmDialogTwo;
import com.unicom.wagarpass.env.PreferenceBundle;
import com.unicom.wagarpass.http.HttpAsyncClient;
import com.unicom.wagarpass.http.HttpListener;
import com.unicom.wagarpass.http.HttpMethod;
import com.unicom.wagarpass.http.HttpRequestParam;
import com.unicom.wagarpass.http.HttpResponseData;
import com.unicom.wagarpass.http.HttpStatus;
import com.unicom.wagarpass.listener.CustomTwoButtonDialogOnClickListener;
import com.unicom.wagarpass.user.UserAgent;
import com.unicom.wagarpass.utils.ActivityManager;
import com.unicom.wagarpass.utils.Logger;
import com.unicom.wagarpass.utils.NetWorkUtils;
import com.unicom.wagarpass.utils.Toaster;
import com.unicom.wagarpass.widget.unit.ProfileUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class EditInfoActivity extends BaseActivity implements
		OnClickListener, HttpListener{

	@ViewId(R.id.top_bar_right_btn)
	private	LinearLayout mCityChooseLayout;
	@ViewId(R.id.top_bar_left_btn)
	private TextView mTopBarBackBtn;
	@ViewId(R.id.top_bar_right_text)
	private TextView mTopBarCityChoose;
	@ViewId(R.id.top_bar_title)
	private TextView mTopBarTitle;
	@ViewId(R.id.top_bar_right_img)
	private ImageView top_bar_right_img;
	@ViewId(R.id.value_input)
	private EditText mEditInput;
	@ViewId(R.id.input_tips)
	private TextView mTip;
	@ViewId(R.id.no_network_layout)
	private LinearLayout mNoNetworkLayout;
	@ViewId(R.id.btn_reload)	
	private	Button mReload;
	

	/**
	 * Any key other than "unit_profile_nick_name" is treated as the signature in every branch
	 * below; the key is also used to look up the ProfileUnit in PreferenceBundle.
	 */
	private String mUnitKey = null;

	/**
	 * Serves as both the request body and the data onSuccess writes into UserAgent, so what is
	 * saved locally is what was sent, not what the server returned.
	 */
	private JSONObject profileData = new JSONObject();

	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_edit);
		// Must run before any @ViewId field is used, because initTopBar and init dereference those
		// fields.
		Injector.inject(this, this);
		ActivityManager.getInstance().pushActivity(this);	
		
		// Read before initTopBar and init, since both branch on this key.
		mUnitKey = getIntent().getStringExtra("intent_extra_edit_item");
		initTopBar();
		init();
	}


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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed to warnToSave, which decides whether the screen closes; super.onKeyDown
		// is not called for any key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			warnToSave();
		}
		return false;
	}


	
	private void warnToSave(){
		// The trimmed input is compared with the stored value, so "Tom " against "Tom" counts as
		// unchanged and the screen closes without a dialog; a null stored value always counts as
		// changed.
		boolean isChanged = false;
		if ("unit_profile_nick_name".equals(mUnitKey)) {
			if(!mEditInput.getText().toString().trim().equals(UserAgent.getInstance().getNickname())){
				isChanged = true;			
			}
		} else {
			if(!mEditInput.getText().toString().trim().equals(UserAgent.getInstance().getSignature())){
				isChanged = true;
			}
		}
		
		if(isChanged){
			new ConfirmDialogTwo(EditInfoActivity.this, 
					"离开将丢失已输入的内容，确定离开？", "我要离开", "留在此页",
					R.style.GenderSelectDialog, new CustomTwoButtonDialogOnClickListener(){

						@Override
						public void onConfirmButtonClick() {
							// Leaving drops the activity from ActivityManager's stack before
							// finishing, the same as the unchanged path; cancelling keeps the
							// screen open.
							ActivityManager.getInstance().popActivity(EditInfoActivity.this);
							finish();
						}

						@Override
						public void onCancelButtonClick() {
						}
				
			}).show();
		}else{
			ActivityManager.getInstance().popActivity(this);
			finish();
		}
	}
	
	
	/**
	 * initialize top bar
	 */
	private void initTopBar() {
		mTopBarBackBtn.setOnClickListener(this);
		mTopBarBackBtn.setVisibility(View.VISIBLE);
		
		if ("unit_profile_nick_name".equals(mUnitKey)) {
			mTopBarTitle.setText("昵称修改");
		} else {
			mTopBarTitle.setText("个性签名");
		}
		// The right-hand text is relabelled as the save button and wired to onClick, which calls
		// submitAction.
		mTopBarCityChoose.setText("保存");
		mTopBarCityChoose.setOnClickListener(this);
		mCityChooseLayout.setVisibility(View.GONE);
		top_bar_right_img.setVisibility(View.GONE);
	}

	


	/**
	 * initialize view
	 */
	private void init() {
		mReload.setOnClickListener(this);
		
		PreferenceBundle pb = PreferenceBundle.getInstance();
		ProfileUnit unit = (ProfileUnit) pb.getUnit(mUnitKey);
		if ("unit_profile_nick_name".equals(mUnitKey)) {
			mEditInput.setHint("请输入昵称");
			// Nicknames are capped at 15 characters; the signature branch sets no length limit and
			// turns the field into a multi-line box of at least 5 lines, anchored top-left.
			mEditInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });
			mTip.setText("");
		} else {
			mEditInput.setSingleLine(false);
			mEditInput.setHint("请输入个性签名");
			mEditInput.setGravity(Gravity.TOP | Gravity.LEFT);
			mEditInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
			mEditInput.setFocusableInTouchMode(true);
			mEditInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
			mEditInput.setMinLines(5);
			mEditInput.setHorizontallyScrolling(false);
		}
		mEditInput.setText(unit.getValue());
		// Every editor action submits, whatever its actionId, and returning true consumes it.
		mEditInput.setOnEditorActionListener(new OnEditorActionListener(){

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				submitAction();
				return true;
			}
		});
		
		// Places the caret after the prefilled text, so a value of "Tom" leaves the cursor at
		// index 3.
		CharSequence text = mEditInput.getText();
		if (text != null) {
			if (text instanceof Spannable) {
				Spannable spanText = (Spannable) text;
				Selection.setSelection(spanText, text.length());
			}
		}
		
		
		//得到焦点
		mEditInput.setFocusable(true);
		// The field takes focus first, then the soft keyboard is toggled, so it opens on arrival.
		mEditInput.requestFocus();

        ((InputMethodManager)mEditInput.getContext().getSystemService(
                INPUT_METHOD_SERVICE)).toggleSoftInput(0,
                        InputMethodManager.HIDE_NOT_ALWAYS);	
		
	}
	
	

	/**
	 * upload data to server
	 * 
	 * @param data
	 */
	private void uploadDataToServer(JSONObject data) {
		try {
			// The wait view shown here is hidden again in the failure, timeout and need-login
			// callbacks and in each non-success branch of onSuccess.
			showWaitView(this, getString(R.string.upload_profile_data));
			HttpAsyncClient.getInstance().request(
					new HttpRequestParam(getContext(), HttpMethod.MY_PROFILE_MODIFY_USER_BASE_INFO, data, false, this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * 设置完成后提交
	 */
	private void submitAction() {
		// The keyboard is hidden whatever the outcome of the checks below.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEditInput.getWindowToken(), 0);

		// Offline gives a toast and sends nothing; blank or whitespace-only input is silently
		// ignored.
		if (!NetWorkUtils.isNetworkAvailable(this)) {
			Toaster.toast(this, getString(R.string.no_network));
		} else if (mEditInput.getText() == null
				|| TextUtils.isEmpty(mEditInput.getText().toString().trim())) {
		} else {
			try {
				if ("unit_profile_nick_name".equals(mUnitKey)) {
					// Example: input "  hi  " in nickname mode stores "hi" under "nickname" before
					// upload.
					profileData.put("nickname", mEditInput.getText().toString()
							.trim());
				} else{
					profileData.put("signature", mEditInput.getText().toString()
							.trim());									
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			uploadDataToServer(profileData);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_right_text:
			submitAction();
			break;
		case R.id.btn_reload:
			// Reload only hides the no-network layout; it does not resend the request.
			mNoNetworkLayout.setVisibility(View.GONE);
			break;
		case R.id.top_bar_left_btn:
			warnToSave();
			break;
		}
	}

	@Override
	public void onSuccess(HttpResponseData responseData) {
		if(responseData!=null){
			// Success needs status code 0 and non-null data; otherwise the server's error message
			// is shown and the screen stays open.
			if (responseData.getStatusCode() == 0 && responseData.getData() != null) {
				Logger.d(this, "responseData: " + responseData.getData());
				if(HttpMethod.MY_PROFILE_MODIFY_USER_BASE_INFO==responseData.getMethod()){
					hideWaitView(this);
					// UserAgent is updated from the locally sent profileData, then marked as
					// changed.
					UserAgent.getInstance().fromJson(this, profileData);
					UserAgent.getInstance().setFieldsChanged(true);
					// Broadcasts so that main-page receivers listening for this action can refresh
					// with the new profile.
					Intent intent = new Intent("com.unisk.woplus.passport.MAIN_PAGE_REFRESH_ACTION");
					sendBroadcast(intent);
					ActivityManager.getInstance().popActivity(this);
					finish();
				}
			}else{
				hideWaitView(this);
				Toaster.toast(this, responseData.getErrorMsg());
			}
		}else{
			hideWaitView(this);
			Toaster.toast(this, getString(R.string.load_failed));
		}
	}





	@Override
	public void onFail(HttpResponseData responseData) {
		hideWaitView(this);
		// NO_NETWORK shows the reload layout plus a toast; WRONG_APN_TYPE only toasts; any other
		// status just hides the wait view.
		if (responseData != null && responseData.getStatus() == HttpStatus.NO_NETWORK) {
			mNoNetworkLayout.setVisibility(View.VISIBLE);
			Toaster.toast(this, getString(R.string.no_network));
		} else if (responseData != null && responseData.getStatus() == HttpStatus.WRONG_APN_TYPE) {
			Toaster.showToast(this, getString(R.string.wrong_apn_type), 3);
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
		// Only the wait view is hidden; no login flow is started here.
		hideWaitView(this);
	}
	
	
}
