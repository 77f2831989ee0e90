/*
 * An Android screen for the account security center. It fills its rows from UserUnitConfig units,
 * asks the server for the safe-center home page and, through the HttpListener callbacks, updates
 * the email, real-name and password-strength icons and the password row title. The isGotData flag
 * and the pwdSetStatus field carry state between the callbacks, the lifecycle methods and onClick.
 * A broadcast with the refresh action and the reload button both call getDataFromServer again.
 * onCreate must run Injector before initTopBar and initView, because those methods use the
 * annotated view fields.
 */
package com.unicom.wagarpass.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.unicom.wagarpass.R;
import com.unicom.wagarpass.annotation.BindFunc;
import com.unicom.wagarpass.annotation.FuncId;
import com.unicom.wagarpass.annotation.Injector;
import com.unicom.wagarpass.annotation.ViewId;
import com.unicom.wagarpass.env.PreferenceBundle;
import com.unicom.wagarpass.env.UserUnitConfig;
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
import com.unicom.wagarpass.widget.user.SimpleUserItemView;
import com.unicom.wagarpass.widget.user.SimpleUserUnit;

import org.json.JSONObject;

@BindFunc(FuncId.DOUBLE_CLICK_EXIT_APP)
public class TabSafeActivity extends BaseActivity implements View.OnClickListener, HttpListener {
	@ViewId(R.id.safe_my_app_list)
	private SimpleUserItemView myAppList;

	@ViewId(R.id.safe_my_login_history)
	private SimpleUserItemView myLoginHistory;

	@ViewId(R.id.safe_my_current_equipment)
	private SimpleUserItemView myCurrentEquipment;

	@ViewId(R.id.safe_password_setting)
	private SimpleUserItemView myPwdSetting;
	
	@ViewId(R.id.safe_account_lock)
	private SimpleUserItemView myAccountLock;
	
	@ViewId(R.id.safe_login_verification)
	private SimpleUserItemView myLoginVerify;
	
	@ViewId(R.id.safe_bind_mobile)
	private SimpleUserItemView myAccountBind;
	
	@ViewId(R.id.page_layout)
	private LinearLayout mPageLayout;
	
	@ViewId(R.id.layout_email_setting)
	private LinearLayout emailSetting;
	
	@ViewId(R.id.layout_pwd_setting)
	private LinearLayout pwdSetting;
	
	@ViewId(R.id.layout_identity_setting)
	private LinearLayout identitySetting;
	
	@ViewId(R.id.tx_pwd)
	private TextView mPwdSetting;
	
	@ViewId(R.id.tx_email)
	private TextView mEmailSetting;
	
	@ViewId(R.id.tx_isAuth)
	private TextView mIdentityAuth;
	
	@ViewId(R.id.iv_save_email)
	private ImageView myEmail;
	
	@ViewId(R.id.iv_save_pwd_strength)
	private ImageView myPwd;
	
	@ViewId(R.id.iv_save_shimingrenzheng)
	private ImageView myIdentityAuth;
	
	@ViewId(R.id.no_network_layout)
	private LinearLayout mNoNetworkLayout;
	
	@ViewId(R.id.btn_reload)
	private Button mReload;
	
	/**
	 * Starts true, so the no-network panel and the onResume refetch stay off at first. It is set
	 * to true only when a non-empty user object arrives, and set to false only in onNeedLogin.
	 */
	private boolean isGotData = true;
	
	@ViewId(R.id.top_bar_title)
	private TextView mTopBarTitle;
	
	@ViewId(R.id.city_select_layout)
	private LinearLayout mCityChooseLayout;
	
	@ViewId(R.id.top_bar_right_text)
	private TextView mTopBarCityChoose;
	
	/**
	 * onClick reads this to choose between the change-password page and the set-password page. It
	 * is assigned only in onSuccess, when isSetPass is 1.
	 */
	private int pwdSetStatus = 0; //0为未设置密码，1为已设置密码 
	
	/**
	 * Reloads the page whenever the refresh action registered in onCreate is received. It is
	 * unregistered in onDestroy, so the two calls stay paired.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Uses the receiver's context for the request. The callbacks still come back to this
			// activity, which is passed as the listener.
			getDataFromServer(context);
			
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_save_tab);
		
		Injector.inject(this, this);
		Injector.injectFuncs(this);
		
		initTopBar();
		
		ActivityManager.getInstance().pushActivity(this);
		
		IntentFilter filter = new IntentFilter();
		// Any component that sends this action makes the page refetch its data.
		filter.addAction("com.unisk.woplus.passport.SAFE_PAGE_REFRESH_ACTION");
		registerReceiver(broadcastReceiver, filter);
		
		initView();
		getDataFromServer(this);
	}
	
	/**
	 * Without a network it only toasts, and shows the no-network panel only if an earlier fetch
	 * ended in onNeedLogin. Otherwise it shows the wait view and sends a home-page request whose
	 * JSON body is empty.
	 */
	private void getDataFromServer(final Context context) {
		if (!NetWorkUtils.isNetworkAvailable(this)) {
			Toaster.toast(this, getString(R.string.no_network));
			if (!isGotData) { //之前没拉过数据
				mNoNetworkLayout.setVisibility(View.VISIBLE);
			}
		} else {
			try {
				// Each callback except onProgress hides this wait view again.
				showWaitView(this, "");
				HttpAsyncClient.getInstance().request(new HttpRequestParam(context, HttpMethod.SAFE_CENTER_HOME_PAGE,
						new JSONObject(), false, this));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetches only after an earlier request ended with login required, not on every resume.
		if(!isGotData)
			getDataFromServer(this);
		// Reads the abnormal-login flag on every resume. Opening login history clears the flag, so
		// the icon disappears the next time the page resumes.
		myLoginHistory.setAbnormalIconShow(UserAgent.getInstance().isHasAbnormalLogin());
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onStop() {
		super.onStop();
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
	}
	
	private void initTopBar() {
		// The city layout is hidden, yet its text and click listener are still set, so showing it
		// later needs no other change.
		mTopBarTitle.setText(getTitle());
		mCityChooseLayout.setVisibility(View.GONE);
		mTopBarCityChoose.setText(StringUtils.getAtMostSixChar(UserAgent.getInstance().getServiceCityName()));
		mCityChooseLayout.setOnClickListener(this);
	}
	@SuppressWarnings("static-access")
	private void initView() {
		// Each row gets its unit by key from UserUnitConfig. onSuccess later changes the title of
		// the save_modify_password unit and sets it on its row again.
		UserUnitConfig uuc = UserUnitConfig.getInstance();
		
		myAppList.setUnit(uuc.getUnit("save_my_app"));
		myAppList.setOnClickListener(this);
		

		myLoginHistory.setUnit(uuc.getUnit("save_login_history"));
		myLoginHistory.setOnClickListener(this);
		

		myCurrentEquipment.setUnit(uuc.getUnit("save_current_equipment"));
		myCurrentEquipment.setOnClickListener(this);
		
		myPwdSetting.setUnit(uuc.getUnit("save_modify_password"));
		myPwdSetting.setOnClickListener(this);

		myAccountLock.setUnit(uuc.getUnit("save_lock_account"));
		myAccountLock.setOnClickListener(this);
		
		myLoginVerify.setUnit(uuc.getUnit("save_login_verification"));
		myLoginVerify.setOnClickListener(this);
		
		myAccountBind.setUnit(uuc.getUnit("save_bind_mobile"));
		myAccountBind.setOnClickListener(this);
		
		emailSetting.setOnClickListener(this);
		pwdSetting.setOnClickListener(this);
		identitySetting.setOnClickListener(this);
		
		mReload.setOnClickListener(this);
	}
	
	
	/**
	 * Dispatches clicks by view id. Every row logs a StatService event before starting its
	 * activity, except the mobile-binding, account-lock and login-verification rows.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_email_setting:
			StatService.onEvent(this,"id_mail_tie","click",1);
			
			Intent i = new Intent(this, BindingEmailActivity.class);
			startActivity(i);
			
			
			break;
		case R.id.layout_pwd_setting:
			StatService.onEvent(this,"id_password","set_safe",1);
			
			Intent pwdIntent = new Intent();
			
			// When pwdSetStatus is 1, opens the change page. For any other value, such as the
			// initial 0, it opens the set-password flow with type 0.
			if(pwdSetStatus==1){
				//修改密码页面
				
				StatService.onEvent(this,"id_mail_tie","revise",1);
				pwdIntent.setClass(this, PassWordChangeActivity.class);
			}else{
				//设置密码页面
				
				StatService.onEvent(this,"id_mail_tie","set",1);
				pwdIntent.setClass(this, WagarPassFindPasswordActivity.class);
				pwdIntent.putExtra("type", 0);

			}
			startActivity(pwdIntent);
			break;
		case  R.id.layout_identity_setting:
			StatService.onEvent(this,"id_realname","safe",1);
			
			Intent authIntent = new Intent(this, RealNameAuthentication.class);
			startActivity(authIntent);
			
			break;
		case R.id.safe_my_app_list:
			StatService.onEvent(this,"id_app","mine",1);
			
			Intent intent = new Intent(this, MyAppActivity.class);
			intent.putExtra("comeFrom", 2);
			startActivity(intent);
			
			break;
		case R.id.safe_my_current_equipment:
			StatService.onEvent(this,"id_my_equipment","list",1);
			
			Intent currentEquipment = new Intent(this, CurrentEquipmentActivity.class);
			startActivity(currentEquipment);
			break;
		case R.id.safe_my_login_history:
			StatService.onEvent(this,"id_log_record","safe",1);
			
			Intent historyIntent = new Intent(this, LoginHistoryActivity.class);
			startActivity(historyIntent);
			// Cleared after the history screen opens, so onResume hides the abnormal icon when the
			// user comes back.
			UserAgent.getInstance().setHasAbnormalLogin(false);
			break;
		case R.id.safe_password_setting:
			
			Intent pwdSettingIntent = new Intent();
			
			// Same choice as the layout_pwd_setting case, but without the set_safe event.
			if(pwdSetStatus==1){
				//修改密码页面
				
				StatService.onEvent(this,"id_mail_tie","revise",1);
				pwdSettingIntent.setClass(this, PassWordChangeActivity.class);
				
			}else{
				//设置密码页面
				
				StatService.onEvent(this,"id_mail_tie","set",1);
				pwdSettingIntent.setClass(this, WagarPassFindPasswordActivity.class);
				pwdSettingIntent.putExtra("type", 0);

			}
			startActivity(pwdSettingIntent);
			break;
		case R.id.safe_bind_mobile:
			Intent bindIntent = new Intent(this, BindingMobileActivity.class);
			// Passes the key of the profile mobile unit under intent_extra_edit_item.
			bindIntent.putExtra("intent_extra_edit_item", 
					PreferenceBundle.getInstance().getUnit(
							"unit_profile_mobile").getKey());
			startActivity(bindIntent);
			break;
		case R.id.safe_account_lock:
			Intent lockIntent = new Intent(this, LockAccountActivity.class);
			startActivity(lockIntent);
			break;
		case R.id.safe_login_verification:
			Intent verifyIntent = new Intent(this, LoginVerificationActivity.class);
			startActivity(verifyIntent);
			break;
		case R.id.btn_reload:
			// Reload runs the same network check as the first load.
			getDataFromServer(this);
			break;
		case R.id.city_select_layout:
			Intent cityIntent = new Intent(this, CityListActivity.class);
			startActivity(cityIntent);
			break;
		case R.id.top_bar_left_btn:
			Logger.d(this, "back btn click!");
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(HttpResponseData responseData) {
		mPageLayout.setVisibility(View.VISIBLE);
		mNoNetworkLayout.setVisibility(View.GONE);
		if(null != responseData) {
			// A status code of 0 means success. Any other code goes to the else branch and toasts
			// the server's error message.
			if(responseData.getStatusCode() == 0) {
				if(HttpMethod.SAFE_CENTER_HOME_PAGE == responseData.getMethod()) {
					// optJSONObject gives null when user is missing. The check below then skips
					// all the view updates.
					JSONObject user = responseData.getData().optJSONObject("user");
					
					UserAgent.getInstance().fromJson(this,user);
					Logger.d(this,"USER INFO: "+user);
					
					//需要关联下拿到的数据
					if(user!=null&&!user.toString().equals("{}")){
						showWaitView(this, "正在加载用户信息");
						isGotData = true;
						// The email icon changes only when the value is 1. For any other value it
						// keeps the background it already has.
						if (user.optInt("emailIsAvalible") == 1) {
							myEmail
									.setBackgroundResource(R.drawable.iconfont_youxiangrenzheng);
						}
                        if(user.optInt("realNameIsAuth") == 1){
                        	myIdentityAuth.setBackgroundResource(R.drawable.iconfont_yirenzheng);
                        }
                        else{
                        	myIdentityAuth.setBackgroundResource(R.drawable.iconfont_yirenzhengb_selected);
                        }
						SimpleUserUnit pwdUnit = (SimpleUserUnit)UserUnitConfig.getInstance().getUnit("save_modify_password");
						// If isSetPass is 1, the stored status becomes 1 and a strength icon is
						// picked. A strength of 15 gives anquan_z, 25 gives anquan_g, and 10, 31
						// or a missing value (which optInt returns as 0) give anquan_d.
						if(user.optInt("isSetPass")==1){
							pwdSetStatus = user.optInt("isSetPass");//1为已设置密码
							int passStrength =0;
							// Negative strengths leave passStrength at 0, which also ends in
							// anquan_d.
							if(user.optInt("passStrength")>=0){
								passStrength = user.optInt("passStrength");
							}
							if(passStrength>10 && passStrength <=20){
								myPwd.setBackgroundResource(R.drawable.anquan_z);
							}else if(passStrength>20 && passStrength <= 30){
								myPwd.setBackgroundResource(R.drawable.anquan_g);
							}else{
								myPwd.setBackgroundResource(R.drawable.anquan_d);
							}
							pwdUnit.setTitle("修改密码");
							// The row is given the unit again so it shows the changed title.
							myPwdSetting.setUnit(pwdUnit);
							
						}else{
							pwdUnit.setTitle("设置密码");
							myPwdSetting.setUnit(pwdUnit);
							
						}
						
						hideWaitView(this);
						
					}
					// Runs whether the user object is empty or not, so every home-page reply ends
					// with the wait view hidden.
					UserAgent.getInstance().fromJson(this,user);
					hideWaitView(this);
					
				}

				// Handles a separate method in the same success path. Its local pwdSetStatus hides
				// the field, so this reply leaves the field unchanged.
				if(HttpMethod.SAFE_CENTER_CHECK_PWD_SET_STATUS == responseData.getMethod()){

					final int pwdSetStatus = responseData.getData().optInt("isSet");

					Intent pwdIntent = new Intent();
					// A value of 1 opens the change page. Any other value opens PasswordActivity,
					// not the set-password flow that onClick uses.
					if(pwdSetStatus==1){
						pwdIntent.setClass(this, PassWordChangeActivity.class);
					}else{
						pwdIntent.setClass(this, PasswordActivity.class);
					}
					startActivity(pwdIntent);

					hideWaitView(this);
				}
				
			} else {
				hideWaitView(this);
				Toaster.toast(this, responseData.getErrorMsg());
			}
		} else {
			// A null response still hides the wait view and shows the generic load-failure text.
			hideWaitView(this);
			Toaster.toast(this, getString(R.string.load_fail));
		}
	}

	@Override
	public void onFail(HttpResponseData responseData) {
		hideWaitView(this);
		// A failure caused by no network shows the panel no matter what isGotData holds. A wrong
		// APN type only shows a toast. Any other failure just hides the wait view.
		if(null != responseData && responseData.getStatus() == HttpStatus.NO_NETWORK){
			mNoNetworkLayout.setVisibility(View.VISIBLE);
			Toaster.toast(this, getString(R.string.no_network));
		}
		else if (null != responseData && responseData.getStatus() == HttpStatus.WRONG_APN_TYPE){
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
		hideWaitView(this);
		// Marks the data as not loaded, so the next onResume refetches and an offline retry shows
		// the no-network panel.
		isGotData = false;
	}
	
	
}
