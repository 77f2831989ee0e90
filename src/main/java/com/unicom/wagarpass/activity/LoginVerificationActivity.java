/*
 * Shows and edits the account's login protection, which is either complete protection or
 * protection limited to up to three frequent login places. onCreate loads a grouped city list from
 * an assets JSON file into mLocalCityList, used to turn region ids into names, and then asks the
 * server for the current settings. The info response sets the two switch units in
 * PreferenceBundle, fills authLoginAreaId and authLoginAreaCity, and updates the three place
 * labels. A switch toggle flips both units, derives loginProtect and uploads it with the joined
 * place ids at once. Both requests report to the same HttpListener callbacks, and onSuccess tells
 * them apart by HttpMethod.
 */
package com.unicom.wagarpass.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.unicom.wagarpass.R;
import com.unicom.wagarpass.annotation.Injector;
import com.unicom.wagarpass.annotation.ViewId;
import com.unicom.wagarpass.data.CityForLocal;
import com.unicom.wagarpass.env.PreferenceBundle;
import com.unicom.wagarpass.http.HttpAsyncClient;
import com.unicom.wagarpass.http.HttpListener;
import com.unicom.wagarpass.http.HttpMethod;
import com.unicom.wagarpass.http.HttpRequestParam;
import com.unicom.wagarpass.http.HttpResponseData;
import com.unicom.wagarpass.http.HttpStatus;
import com.unicom.wagarpass.listener.SwitchOnClickListener;
import com.unicom.wagarpass.user.UserAgent;
import com.unicom.wagarpass.utils.ActivityManager;
import com.unicom.wagarpass.utils.FileUtils;
import com.unicom.wagarpass.utils.Logger;
import com.unicom.wagarpass.utils.NetWorkUtils;
import com.unicom.wagarpass.utils.Toaster;
import com.unicom.wagarpass.widget.unit.PrefItemWithSwitchView;
import com.unicom.wagarpass.widget.unit.PrefUnit;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 登录保护
 * 
 */
public class LoginVerificationActivity extends BaseActivity implements
		View.OnClickListener, HttpListener, SwitchOnClickListener {
	@ViewId(R.id.top_bar_left_btn)
	private TextView mTopBarBackBtn;
	@ViewId(R.id.top_bar_right_text)
	private TextView mTopBarCityChose;
	@ViewId(R.id.top_bar_right_img)
	private ImageView mTopBarRightImg;
	@ViewId(R.id.top_bar_title)
	private TextView mTopBarTitle;

	@ViewId(R.id.complete_protect_item)
	private PrefItemWithSwitchView mCompleteProtectSwitchItem;
	@ViewId(R.id.frequent_protect_item)
	private PrefItemWithSwitchView mFrequentProtectSwitchItem;

	@ViewId(R.id.frequent_place_1)
	private TextView mFrequentPlace1;
	@ViewId(R.id.frequent_place_2)
	private TextView mFrequentPlace2;
	@ViewId(R.id.frequent_place_3)
	private TextView mFrequentPlace3;	
	
	@ViewId(R.id.no_network_layout)
	private LinearLayout mNoNetworkLayout;
	@ViewId(R.id.btn_reload)
	private Button mReload;
	@ViewId(R.id.location_layout)
	private LinearLayout locationLayout;
	

	private JSONObject profileData = new JSONObject();

	/**
	 * Read from user.loginProtect in the info response and sent back on upload; onSwitchChanged
	 * sets it to 1 when complete protection is on and 0 otherwise.
	 */
	private int loginProtect;
	/**
	 * Region ids of the three frequent places, starting as empty strings so the upload always has
	 * three comma-separated slots; the index matches the place label and the request code used in
	 * getAuthLoginInfo.
	 */
	private String[] authLoginAreaId = new String[] { "", "", "" };
	/**
	 * Display names resolved from authLoginAreaId through getCityName; slots start null, and
	 * setAuthLoginAreaItems shows a dash placeholder for null or empty ones.
	 */
	private String[] authLoginAreaCity = new String[3];


	/**
	 * Flat list holding each group's header entry followed by that group's cities; it stays null
	 * if the asset is empty or cannot be read.
	 */
	private List<CityForLocal> mLocalCityList = null;

	// 用于判断是否重新获取数据
	private boolean isGotData = true;
	/**
	 * Set by a user toggle so that only the modify response that follows it shows the success
	 * toast; it is cleared once the toast is shown.
	 */
	private boolean isSwitchChanged = false;
	/**
	 * Parallel to freqCitiesId: current place names and ids, rebuilt by initAuthLoginAreaInfo and
	 * handed to the city picker.
	 */
	private ArrayList<String> freqCitiesName = new ArrayList<String>();
	private ArrayList<String> freqCitiesId = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_verification);
		// Field injection has to run before initTopBar and initView, because both of them use the
		// injected views.
		Injector.inject(this, this);
		Injector.injectFuncs(this);
		initTopBar();
		ActivityManager.getInstance().pushActivity(this);
		initView();
		// Runs synchronously before the request, so the city list is ready when the asynchronous
		// info response maps ids to names.
		loadListData(this);
		getDataFromServer(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// isGotData is false only after onNeedLogin, so the settings are fetched again when the
		// user returns, for example from logging in.
		if (!isGotData) {
			getDataFromServer(this);
		}
	}

	/**
	 * 加载城市列表json数据
	 * 
	 * @param context
	 */
	private void loadListData(Context context) {
		try {
			// Any read or parse error is only printed, which leaves mLocalCityList unset.
			String cityListJson = FileUtils.readFromAssetsFile(context,
					"json/regions.json");
			if (!TextUtils.isEmpty(cityListJson)) {
				Logger.d(this, cityListJson);
				JSONArray areasJson = new JSONArray(cityListJson);
				if (areasJson.length() > 0) {
					setLocalListData(areasJson);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载城市列表json数据封装成数组
	 * 
	 * @param areasJson
	 */
	private void setLocalListData(JSONArray areasJson) {
		try {
			mLocalCityList = new ArrayList<CityForLocal>();
			JSONArray allRegions = areasJson;

			for (int i = 0; i < allRegions.length(); i++) {
				JSONObject group = (JSONObject) allRegions.get(i);
				String key = group.optString("key");
				// 首字母特殊处理
				mLocalCityList.add(new CityForLocal(-1, key, key, key));

				JSONArray items = group.optJSONArray("cities");
				// A group without a cities array throws here; the exception is caught, leaving the
				// list filled up to that group.
				for (int j = 0; j < items.length(); j++) {
					mLocalCityList.add(new CityForLocal()
							.fromJson((JSONObject) items.get(j), key));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getDataFromServer(Context context) {
		try {
			// Each listener callback hides this wait view again, whether the request succeeds,
			// fails, times out or needs login.
			showWaitView(LoginVerificationActivity.this, "");
			JSONObject paramsJson = new JSONObject();
			HttpRequestParam param = new HttpRequestParam(context,
					HttpMethod.SAFE_CENTER_LOGIN_PROTECT_INFO, paramsJson,
					false, this);
			HttpAsyncClient.getInstance().request(param);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void uploadDataToServer() {
		// When offline, only a toast is shown; no wait view appears and nothing is sent.
		if (!NetWorkUtils.isNetworkAvailable(this)) {
			Toaster.toast(this, getString(R.string.no_network));
		} else {
			try {
				JSONObject paramsJson = new JSONObject();
				// Unfilled slots hold "", giving e.g. "110,," for one place.
				String commonLoginPlace = authLoginAreaId[0] + ","
						+ authLoginAreaId[1] + "," + authLoginAreaId[2];
				paramsJson.put("commonLoginPlace", commonLoginPlace);
				paramsJson.put("loginProtect", loginProtect);
				showWaitView(LoginVerificationActivity.this, "");

				HttpRequestParam param = new HttpRequestParam(this,
						HttpMethod.SAFE_CENTER_LOGIN_PROTECT_MODIFY,
						paramsJson, false, this);
				HttpAsyncClient.getInstance().request(param);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 初始化页面
	 */
	private void initView() {
		mTopBarCityChose.setText("保存");
		mTopBarCityChose.setOnClickListener(this);
		mFrequentPlace1.setOnClickListener(this);
		mFrequentPlace2.setOnClickListener(this);
		mFrequentPlace3.setOnClickListener(this);

		// Default state before the server answers: complete protection on, frequent protection
		// off, and the place area hidden.
		setBundleItems("on", "off");
		setFunctional(false);
		mReload.setOnClickListener(this);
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
	 * 设置两个开关的状态
	 * 
	 * @param completeProtectStatus
	 * @param frequentProtectStatus
	 */
	private void setBundleItems(String completeProtectStatus,
			String frequentProtectStatus) {
		// Writes the statuses into the shared bundle units, binds those units to the two switch
		// items and registers this activity for their toggles.
		PreferenceBundle bundle = PreferenceBundle.getInstance();
		PrefUnit mCompleteProtectSwitch = (PrefUnit) bundle
				.getUnit("unit_account_complete_protect_switch");
		mCompleteProtectSwitch.putValue(completeProtectStatus);
		mCompleteProtectSwitchItem.setUnit(mCompleteProtectSwitch);
		mCompleteProtectSwitchItem.setSwitchListener(this);

		PrefUnit mFrequentProtectSwitch = (PrefUnit) bundle
				.getUnit("unit_account_frequent_protect_switch");
		mFrequentProtectSwitch.putValue(frequentProtectStatus);
		mFrequentProtectSwitchItem.setUnit(mFrequentProtectSwitch);
		mFrequentProtectSwitchItem.setSwitchListener(this);
	}

	/**
	 * Rebinds the items after onSwitchChanged has changed the unit values directly, so the views
	 * show the new states.
	 */
	private void refreshBundleItems() {
		PreferenceBundle bundle = PreferenceBundle.getInstance();
		// 重新更新配置文件所控制的带Switch按钮的item，handle从bundle中获取的switch状态。
		mCompleteProtectSwitchItem
				.setUnit(bundle
						.getUnit("unit_account_complete_protect_switch"));
		mFrequentProtectSwitchItem
				.setUnit(bundle
						.getUnit("unit_account_frequent_protect_switch"));
	}

	/**
	 * Only the argument's length is used; the ids are read from the authLoginAreaId field. With
	 * ids {"110","",""} the result is names {name of 110,"",""}, and both lists keep all three
	 * slots, including the empty ones.
	 */
	private void initAuthLoginAreaInfo(String[] regionId) {
		freqCitiesName.clear();
		freqCitiesId.clear();
		if (regionId.length > 0) {
			for (int i = 0; i < regionId.length; i++) {
				authLoginAreaCity[i] = getCityName(authLoginAreaId[i]);
				freqCitiesName.add(i, authLoginAreaCity[i]);
				freqCitiesId.add(i, authLoginAreaId[i]);
			}
		}
	}

	/**
	 * Linear scan comparing each city's id as a string; the first match wins, and "" is returned
	 * when nothing matches, as for an empty id.
	 */
	private String getCityName(String regionId) {
		String regionName = "";
		for (int i = 0; i < mLocalCityList.size(); i++) {
			CityForLocal city = mLocalCityList.get(i);
			if (("" + city.getId()).equals(regionId)) {
				regionName = city.getName();
				break;
			}
		}
		return regionName;
	}

	private void setAuthLoginAreaItems() {
		mFrequentPlace1
				.setText(TextUtils.isEmpty(authLoginAreaCity[0]) ? "———"
						: authLoginAreaCity[0]);
		mFrequentPlace2
				.setText(TextUtils.isEmpty(authLoginAreaCity[1]) ? "———"
						: authLoginAreaCity[1]);
		mFrequentPlace3
				.setText(TextUtils.isEmpty(authLoginAreaCity[2]) ? "———"
						: authLoginAreaCity[2]);
	}

	/**
	 * 监听事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The request codes 0, 1 and 2 name the slot that was tapped, though onActivityResult does
		// not read them.
		case R.id.frequent_place_1:
			int regionCode1=0;
			getAuthLoginInfo(regionCode1);
			break;
		case R.id.frequent_place_2:
			int regionCode2=1;
			getAuthLoginInfo(regionCode2);
			break;
		case R.id.frequent_place_3:
			int regionCode3=2;
			getAuthLoginInfo(regionCode3);
			break;		
		case R.id.btn_reload:
			getDataFromServer(this);
			break;		
		case R.id.top_bar_left_btn:
			// The activity is removed from the ActivityManager stack before it finishes.
			ActivityManager.getInstance().popActivity(this);
			finish();

			break;			
		default:
			break;
		}
	}

	private void getAuthLoginInfo(int regionCode) {
		Intent intent = new Intent(this, LocalCityListActivity.class);
		intent.putExtra("intent_extra_city_choose_native", false);
		intent.putStringArrayListExtra("freqCitiesName", freqCitiesName);
		intent.putStringArrayListExtra("freqCitiesId", freqCitiesId);
		// The current names and ids go to the picker so it can show the existing places.
		startActivityForResult(intent, regionCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 0 triggers a fresh info request; the returned Intent is not read, so
		// new places come from the server's data.
		if (resultCode == 0) {
			getDataFromServer(this);
		}

	}

	@Override
	public void onSuccess(HttpResponseData responseData) {
		// The no-network layout is hidden on any success callback, whichever request it answers.
		mNoNetworkLayout.setVisibility(View.GONE);
		if (responseData != null) {
			// Status 0 with data counts as success; anything else shows the failure toast for
			// either request.
			if (responseData.getStatusCode() == 0
					&& responseData.getData() != null) {
				//获取数据
				if (HttpMethod.SAFE_CENTER_LOGIN_PROTECT_INFO == responseData
						.getMethod()) {
					hideWaitView(LoginVerificationActivity.this);
					isGotData = true;
					JSONObject user = responseData.getData().optJSONObject(
							"user");
					loginProtect = user.optInt("loginProtect");
					// optString returns "" rather than null for a missing key, so this branch is
					// taken whenever loginProtect is 0: frequent mode on and the place area shown.
					if (loginProtect == 0
							&& (!TextUtils.isEmpty(user
									.optString("commonLoginPlace")) || user
									.optString("commonLoginPlace") != null)) {
						setBundleItems("off", "on");
						setFunctional(true);
					} else {
						setBundleItems("on", "off");
						setFunctional(false);
					}
					if (!TextUtils.isEmpty(user
							.optString("commonLoginPlace"))) {
						// The separator "、" is turned into commas before splitting, so "110、120"
						// gives {"110","120"}. String.split drops trailing empty strings, so
						// "110,," gives a single id.
						String[] regionIds = user
								.optString("commonLoginPlace")
								.replace("、", ",").split(",");
						// All three slots are cleared first, so places removed on the server do
						// not linger. When commonLoginPlace is empty this block is skipped and the
						// earlier labels stay.
						for (int i = 0; i < 3; i++) {
							authLoginAreaCity[i] = "";
							authLoginAreaId[i] = "";
						}
						if (regionIds.length > 0) {
							for (int i = 0; i < regionIds.length; i++) {
								authLoginAreaId[i] = regionIds[i];
							}
						} else {
							authLoginAreaId[0] = user
									.optString("commonLoginPlace");
						}
						initAuthLoginAreaInfo(authLoginAreaId);
						setAuthLoginAreaItems();
					}
				}
					
				//开启或关闭登陆保护
				if (HttpMethod.SAFE_CENTER_LOGIN_PROTECT_MODIFY == responseData
						.getMethod()) {
					hideWaitView(LoginVerificationActivity.this);
					UserAgent.getInstance().fromJson(this, profileData);
					// The toast appears only when a switch toggle caused the upload.
					if (isSwitchChanged) {
						Toaster.toast(this, "设置成功！");
						isSwitchChanged = false;
					}
				}
			} else {
				hideWaitView(LoginVerificationActivity.this);	
				Toaster.toast(this, "设置失败！");
			}
		} else {
			hideWaitView(LoginVerificationActivity.this);
			Toaster.toast(this, responseData.getErrorMsg());
		}
	}

	@Override
	public void onFail(HttpResponseData responseData) {
		hideWaitView(LoginVerificationActivity.this);
		if (responseData != null) {
			// With no network, the reload layout appears and both switches are shown off with the
			// place area hidden; other statuses only hide the wait view, and the wrong-APN case
			// also shows a toast.
			if (responseData.getStatus() == HttpStatus.NO_NETWORK) {
				mNoNetworkLayout.setVisibility(View.VISIBLE);
				setBundleItems("off", "off");
				setFunctional(false);
				Toaster.toast(this, getString(R.string.no_network));
			} else if (responseData.getStatus() == HttpStatus.WRONG_APN_TYPE) {
				Toaster.showToast(this,
						getString(R.string.wrong_apn_type), 3);
			}
		}
	}

	@Override
	public void onProgress(HttpResponseData responseData, int progress) {

	}

	@Override
	public void onTimeOut(HttpResponseData responseData) {
		hideWaitView(LoginVerificationActivity.this);
		// Same reset as the no-network case, but the reload layout is not shown.
		setBundleItems("off", "off");
		setFunctional(false);
		Toaster.toast(this, "网络链接超时，请重试！");
	}

	@Override
	public void onNeedLogin(HttpResponseData responseData) {
		hideWaitView(LoginVerificationActivity.this);
		// Marks the data as missing so that onResume requests it again.
		isGotData = false;
	}

	@Override
	public void onSwitchChanged(int id, boolean opened) {
		isSwitchChanged = true;
		PreferenceBundle bundle = PreferenceBundle.getInstance();
		PrefUnit completeProtect = (PrefUnit) bundle
				.getUnit("unit_account_complete_protect_switch");
		PrefUnit frequentProtect = (PrefUnit) bundle
				.getUnit("unit_account_frequent_protect_switch");
		// The two switches mirror each other: turning either one on turns the other off, and
		// turning either one off turns the other on. The analytics label is "all" for complete
		// protection and "diy" for frequent places.
		if (id == R.id.complete_protect_item) {
			if (opened) {
				StatService.onEvent(this, "id_log_protect", "all", 1);
				completeProtect.putValue("on");
				frequentProtect.putValue("off");
				setFunctional(false);
			} else {
				StatService.onEvent(this, "id_log_protect", "diy", 1);
				completeProtect.putValue("off");
				frequentProtect.putValue("on");
				setFunctional(true);
			}
		} else if (id == R.id.frequent_protect_item) {
			if (opened) {
				StatService.onEvent(this, "id_log_protect", "diy", 1);
				completeProtect.putValue("off");
				frequentProtect.putValue("on");
				setFunctional(true);
			} else {
				StatService.onEvent(this, "id_log_protect", "all", 1);
				completeProtect.putValue("on");
				frequentProtect.putValue("off");
				setFunctional(false);
			}
		}
		// Example: opening the frequent switch sets complete protection to "off", so loginProtect
		// becomes 0.
		loginProtect = completeProtect.getValue().equals("on") ? 1 : 0;
		refreshBundleItems();
		// Each toggle uploads immediately; there is no separate save step.
		uploadDataToServer();
	}

	/**
	 * The frequent-place area is visible only in frequent-place mode.
	 */
	private void setFunctional(boolean isEnable) {
		if (!isEnable) {
			locationLayout.setVisibility(View.GONE);
		} else {
			locationLayout.setVisibility(View.VISIBLE);
		}
	}

}
