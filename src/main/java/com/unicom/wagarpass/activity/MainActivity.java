/*
 * Hosts four tab screens in a TabHost, with the tabs chosen through a RadioGroup, and at creation
 * sets up push, the Wi-Fi background service and a broadcast receiver. Each tab change logs an
 * analytics event. The safe and me tabs need a logged-in user; otherwise the user is sent to
 * WagarPassLoginActivity, with the requested tab index stored in WoPlusLifeApplication. The static
 * go2OtherPage, read from the launching Intent, makes onResume open one follow-up screen and then
 * resets to 0.
 */
package com.unicom.wagarpass.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.StatService;
import com.umeng.message.PushAgent;
import com.unicom.wagarpass.R;
import com.unicom.wagarpass.annotation.Injector;
import com.unicom.wagarpass.annotation.ViewId;
import com.unicom.wagarpass.data.HistoryItem;
import com.unicom.wagarpass.env.UserUnitConfig;
import com.unicom.wagarpass.env.WoPlusLifeApplication;
import com.unicom.wagarpass.receiver.JPushLoginReceiver;
import com.unicom.wagarpass.service.WifiService;
import com.unicom.wagarpass.user.UserAgent;
import com.unicom.wagarpass.utils.ActivityManager;
import com.unicom.wagarpass.utils.AppUtils;
import com.unicom.wagarpass.utils.Logger;
import com.unicom.wagarpass.widget.user.PrefWithCheckboxUserUnit;

public class MainActivity extends TabActivity implements
		RadioGroup.OnCheckedChangeListener {

	@ViewId(R.id.main_tab_group)
	private RadioGroup mTabRadioGroup;
	@ViewId(R.id.tab_home_btn)
	private RadioButton mTabHomeBtn;
	@ViewId(R.id.tab_safe_activity_btn)
	private RadioButton mTabActivityBtn;
	@ViewId(R.id.tab_discovery_btn)
	private RadioButton mTabDiscoveryBtn;
	@ViewId(R.id.tab_me_btn)
	private RadioButton mTabMeBtn;

	private TabHost mTabhost;
	
	/**
	 * Public and static so other classes can check it; true between onResume and onPause.
	 */
	public static boolean isForeground = false;
	private JPushLoginReceiver jPushBroadcastReceiver;
	/**
	 * 0 means no follow-up screen, 1 opens the login history with historyItem, and 2 opens the
	 * Wi-Fi screen or login. Being static, a value stays until onResume consumes it.
	 */
	public static int go2OtherPage = 0;
	/**
	 * Taken from the launching Intent and forwarded only when go2OtherPage is 1.
	 */
	private HistoryItem historyItem = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Has to run before initTabWidget, which uses the injected radio buttons.
		Injector.inject(this, this);
		ActivityManager.getInstance().pushActivity(this);
		initTabWidget();
		PushAgent.getInstance(this).onAppStart();
		checkPushService();
		
		Logger.d(this, WifiService.class.getName());		
		// The Wi-Fi service is started only when AppUtils reports it is not already running.
		if (AppUtils.isWifiServiceWork(this, WifiService.class.getName())) {
			Logger.d(this, WifiService.class.getName());
		} else {
			Intent i = new Intent(this, WifiService.class);
			startService(i);
		}
		IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.unisk.woplus.passport.LOGIN_MESSAGE_RECEIVED_ACTION");		
		registerReceiver(jPushBroadcastReceiver, intentFilter);
		
		
		// Read in onCreate, so the value is set before the onResume that follows it consumes it.
		go2OtherPage = getIntent().getIntExtra("go2OtherPage", 0);
		historyItem = (HistoryItem) getIntent().getSerializableExtra("historyItem");
		
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		isForeground = true;
		StatService.onPageStart(this, "MainActivity");
		
		// Example: with go2OtherPage set to 2 and an empty Wi-Fi password or user id, the login
		// screen opens; otherwise WifiServiceActivity opens with isConnectDirect set to true.
		if( go2OtherPage != 0 ){
			Intent i = new Intent();
			if( go2OtherPage == 1 ){
				i.setClass(this, LoginHistoryActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("historyItem", historyItem);
				Logger.d(this, historyItem.toJsonString());
				i.putExtras(bundle);	
			}else if( go2OtherPage == 2 ){	
				Logger.d(this, UserAgent.getInstance().getUserId());
				if (TextUtils
						.isEmpty(UserAgent.getInstance().getWifi_password())
						|| TextUtils.isEmpty(UserAgent.getInstance()
								.getUserId())) {
					i.setClass(this, WagarPassLoginActivity.class);
				}else{				
					i.setClass(this, WifiServiceActivity.class);
					i.putExtra("isConnectDirect", true);			
				}
			}
			startActivity(i);
			// Reset after launching so that later resumes do not open the screen again.
			go2OtherPage = 0;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
		isForeground = false;
		StatService.onPageEnd(this, "MainActivity");
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initTabWidget() {
		mTabhost = getTabHost();
		mTabhost.addTab(mTabhost.newTabSpec("tab1").setIndicator("0")
				.setContent(new Intent(this, TabHomeActivity.class)));
		mTabhost.addTab(mTabhost.newTabSpec("tab2").setIndicator("1")
				.setContent(new Intent(this, TabSafeActivity.class)));
		mTabhost.addTab(mTabhost.newTabSpec("tab3").setIndicator("2")
				.setContent(new Intent(this, TabPrivilegeActivity.class)));
		mTabhost.addTab(mTabhost.newTabSpec("tab4").setIndicator("3")
				.setContent(new Intent(this, TabMeActivity.class)));
		mTabRadioGroup.setOnCheckedChangeListener(this);
		// An index outside 0..3 falls back to the home tab; for example, 7 selects tab 0.
		int index = getIntent().getIntExtra(
				"intent_extra_main_tab_index", 0);
		if (index > 3 || index < 0) {
			mTabhost.setCurrentTab(0);
			setCheckedState(0);
		} else {
			mTabhost.setCurrentTab(index);
			setCheckedState(index);
		}
	}

	/**
	 * Unchecks all four buttons and then checks the one for the index, using the home button for
	 * any index out of range.
	 */
	public void setCheckedState(int index) {
		mTabHomeBtn.setChecked(false);
		mTabActivityBtn.setChecked(false);
		mTabDiscoveryBtn.setChecked(false);
		mTabMeBtn.setChecked(false);
		if (index > 3 || index < 0) {
			index = 0;
		}
		switch (index) {
		case 0:
			mTabHomeBtn.setChecked(true);
			break;
		case 1:
			mTabActivityBtn.setChecked(true);
			break;
		case 2:
			mTabDiscoveryBtn.setChecked(true);
			break;
		case 3:
			mTabMeBtn.setChecked(true);
			break;
		}
	}

	/**
	 * Enables or disables the push agent according to the boolean value of the setting_push user
	 * unit; this runs on each onCreate.
	 */
	protected void checkPushService() {
		PrefWithCheckboxUserUnit settingPush = (PrefWithCheckboxUserUnit) UserUnitConfig
				.getInstance().getUnit("setting_push");
		if (settingPush.getValue()) {
			PushAgent mPushAgent = PushAgent.getInstance(this);
			mPushAgent.enable();
		} else {
			PushAgent mPushAgent = PushAgent.getInstance(this);
			mPushAgent.disable();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.tab_home_btn:
			StatService.onEvent(this, "id_tab_click", "home", 1);
			mTabhost.setCurrentTab(0);
			break;
		case R.id.tab_safe_activity_btn:
			StatService.onEvent(this, "id_tab_click", "safe", 1);
			// The safe and me tabs need login: needLogin is set to 1, mainPageIndex records the
			// requested tab, and the login screen opens while the TabHost tab stays unchanged.
			if (!UserAgent.getInstance().isLogin()) {
				WoPlusLifeApplication.needLogin = 1;
				WoPlusLifeApplication.mainPageIndex = 1;
				go2LoginPage();
			}else{
				mTabhost.setCurrentTab(1);
			}
			break;
		case R.id.tab_discovery_btn:
			StatService.onEvent(this, "id_tab_click", "life", 1);
			mTabhost.setCurrentTab(2);
			break;
		case R.id.tab_me_btn:
			StatService.onEvent(this, "id_tab_click", "usercenter", 1);
			if (!UserAgent.getInstance().isLogin()) {
				WoPlusLifeApplication.needLogin = 1;
				WoPlusLifeApplication.mainPageIndex = 3;
				go2LoginPage();
			}else{
				mTabhost.setCurrentTab(3);
			}
			break;
		}
	}
	
	/**
	 * Starts the login screen as a plain activity, without waiting for a result.
	 */
	private void go2LoginPage(){
		Intent i = new Intent(this, WagarPassLoginActivity.class);
		startActivity(i);
	}

}
