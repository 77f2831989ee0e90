/*
 * Drives the home tab. It binds the layout's views through Injector and fills a banner pager and
 * three grids from per-city JSON cached in PreferenceUtil. It then requests the home page from the
 * server and replaces each section with the fresh data. Every network reply comes back through the
 * HttpListener callbacks, where onSuccess branches on the request's HttpMethod and status code. A
 * home-page reply that carries a user chains requests for Wi-Fi info and login history, while one
 * without a user logs out and asks for a one-tap login key. The login area switches between three
 * panels through showLoginTypeView, and the UserAgent singleton holds the session state read and
 * written throughout.
 */
package com.unicom.wagarpass.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.game.UMGameAgent;
import com.unicom.wagarpass.R;
import com.unicom.wagarpass.adapter.ActivityAdapter;
import com.unicom.wagarpass.adapter.LifeServiceGridViewAdapter;
import com.unicom.wagarpass.adapter.TabHomeFunctionGridViewAdapter;
import com.unicom.wagarpass.adapter.TabHomeWalfareGridViewAdapter;
import com.unicom.wagarpass.adapter.TophomeImagePagerAdapter;
import com.unicom.wagarpass.annotation.BindFunc;
import com.unicom.wagarpass.annotation.FuncId;
import com.unicom.wagarpass.annotation.Injector;
import com.unicom.wagarpass.annotation.ViewId;
import com.unicom.wagarpass.data.ActivityItem;
import com.unicom.wagarpass.data.BannerItem;
import com.unicom.wagarpass.data.FunctionsItem;
import com.unicom.wagarpass.data.HistoryItem;
import com.unicom.wagarpass.data.LifeServiceItem;
import com.unicom.wagarpass.data.WalfareItem;
import com.unicom.wagarpass.dialog.ConfirmDialogTwo;
import com.unicom.wagarpass.env.UserUnitConfig;
import com.unicom.wagarpass.env.WoPlusLifeApplication;
import com.unicom.wagarpass.http.HttpAsyncClient;
import com.unicom.wagarpass.http.HttpListener;
import com.unicom.wagarpass.http.HttpMethod;
import com.unicom.wagarpass.http.HttpRequestParam;
import com.unicom.wagarpass.http.HttpResponseData;
import com.unicom.wagarpass.http.HttpStatus;
import com.unicom.wagarpass.listener.CustomTwoButtonDialogOnClickListener;
import com.unicom.wagarpass.user.UserAgent;
import com.unicom.wagarpass.utils.ActivityManager;
import com.unicom.wagarpass.utils.DisplayUtils;
import com.unicom.wagarpass.utils.Logger;
import com.unicom.wagarpass.utils.NetWorkUtils;
import com.unicom.wagarpass.utils.PreferenceUtil;
import com.unicom.wagarpass.utils.ResourceUtils;
import com.unicom.wagarpass.utils.StringUtils;
import com.unicom.wagarpass.utils.Toaster;
import com.unicom.wagarpass.utils.UserImageLoadOptions;
import com.unicom.wagarpass.widget.FlowGridView;
import com.unicom.wagarpass.widget.HorizontalScrollViewPager;
import com.unicom.wagarpass.widget.LifeServiceGridView;
import com.unicom.wagarpass.widget.SAsyncCircleImageView;
import com.unicom.wagarpass.widget.ScrollIndicatorView;
import com.unicom.wagarpass.widget.WelfareGridView;
import com.unicom.wagarpass.widget.user.PrefUserItemView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页
 */
@BindFunc(FuncId.DOUBLE_CLICK_EXIT_APP)
public class TabHomeActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener,
		AdapterView.OnItemClickListener, HttpListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Page indicator under the banner; it is always given the real banner count and an index
	 * inside it, never the pager's large virtual position.
	 */
	@ViewId(R.id.scroll_indicator_view)
	private ScrollIndicatorView mIndicatorView = null;

	@ViewId(R.id.top_bar_title)
	private TextView mTopBarTitle;

	@ViewId(R.id.city_select_layout)
	private LinearLayout mCityChooseLayout;

	@ViewId(R.id.top_bar_right_text)
	private TextView mTopBarCityChoose;

	@ViewId(R.id.no_network_layout)
	private LinearLayout mNoNetworkLayout;

	@ViewId(R.id.auto_scroll_view)
	private HorizontalScrollViewPager mAutoScrollView;

	@ViewId(R.id.auto_scroll_view_layout)
	private RelativeLayout mAutoScrollViewLayout;

	@ViewId(R.id.tab_home_local_service)
	private PrefUserItemView tab_home_local_service;

	@ViewId(R.id.tab_home_life_service)
	private PrefUserItemView tab_home_life_service;

	@ViewId(R.id.home_login_history_layout)
	private RelativeLayout home_login_history_layout;

	@ViewId(R.id.btn_tab_home_login)
	private Button btn_tab_home_login;

	@ViewId(R.id.layout_user_info)
	private RelativeLayout layout_user_info;

	@ViewId(R.id.tab_home_normal_login_view)
	private LinearLayout ll_tab_home_login_view;

	@ViewId(R.id.ll_tab_home_safe)
	private LinearLayout ll_tab_home_safe;

	@ViewId(R.id.iv_security_level)
	private ImageView iv_security_level;

	@ViewId(R.id.ll_security_level)
	private LinearLayout ll_security_level;

	@ViewId(R.id.iv_is_auth)
	private ImageView iv_is_auth;

	@ViewId(R.id.ll_is_auth)
	private LinearLayout ll_is_auth;

	@ViewId(R.id.service_flow_grid_view)
	private FlowGridView service_flow_grid_view;

	@ViewId(R.id.service_life_grid_view)
	private LifeServiceGridView mServiceLifeGridView;

	@ViewId(R.id.nearby_more_list)
	private RelativeLayout mNearbyMore;

	@ViewId(R.id.service_welfare_grid_view)
	private WelfareGridView service_welfare_grid_view;

	/**
	 * This field and mUserPhoto are bound to the same view id, so both refer to one circular
	 * image; only this field is written to in this class.
	 */
	@ViewId(R.id.tab_home_user_photo_view)
	private SAsyncCircleImageView mTabHomeUserPhoto;

	@ViewId(R.id.tab_home_user_photo_view)
	private SAsyncCircleImageView mUserPhoto;

	@ViewId(R.id.tx_user_mobile)
	private TextView mMobile;

	@ViewId(R.id.tv_tab_home_user_name)
	private TextView mNickName;

	@ViewId(R.id.last_location)
	private TextView mLastLocation;

	@ViewId(R.id.is_authed_icon)
	private ImageView mIsAuth;

	@ViewId(R.id.user_notice_content)
	private TextView mUserNotice;

	@ViewId(R.id.btn_reload)
	private Button mReload;

	@ViewId(R.id.tab_home_sso_login_view)
	private LinearLayout ll_tab_home_sso_login_view;

	@ViewId(R.id.direct_login_auth)
	private CheckBox mDirectLoginAuth;

	@ViewId(R.id.btn_tab_home_login_sso)
	private Button mDirectLoginBtn;

	@ViewId(R.id.net_login_tip_text)
	private TextView mNetLoginTip;

	@ViewId(R.id.btn_tab_home_login_other)
	private Button mOtherLoginBtn;

	@ViewId(R.id.login_abnormal_icon)
	private ImageView mAbnormalLoginTip;

	/**
	 * These three text views show the account, user id and temporary unikey once a home-page reply
	 * carries a user; nothing else here writes them.
	 */
	@ViewId(R.id.mobile_text)
	private TextView testMobile;

	@ViewId(R.id.userid_text)
	private TextView testUserId;

	@ViewId(R.id.unikey_text)
	private TextView testUnikey;

	@ViewId(R.id.user_tag_layout)
	private LinearLayout mUserTagLayout;

	/**
	 * Banner adapter in infinite-loop mode; initScrollView creates it with one built-in banner,
	 * and cached or server banners later replace its whole list.
	 */
	private TophomeImagePagerAdapter mBannerAdapter = null;

	// 最热活动
	private ActivityAdapter mHotActivitiesAdapter = null;
	/**
	 * Each grid init method stores its own listener here just before registering it, so the field
	 * ends up holding only the last one assigned, the life-service grid's. All three listeners
	 * stay attached through their ViewTreeObserver.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener onGridLayoutListener = null;
	/**
	 * One-shot flags, one per grid: a global-layout pass resizes its grid only while the flag is
	 * false and then sets it. Code that swaps in new grid data clears the matching flag first, so
	 * the next layout pass measures the new items.
	 */
	private boolean onGridViewHasLayout = false;
	private boolean onFunctionGridViewHasLayout = false;
	private boolean onServiceGridViewHasLayout = false;

	private TabHomeFunctionGridViewAdapter mTabHomeFunctionGridViewAdapter = null;
	private TabHomeWalfareGridViewAdapter mTabHomeWalfareGridViewAdapter = null;
	private LifeServiceGridViewAdapter mLifeServiceGridViewAdapter = null;

	private Context context;

	private ImageLoader mImageLoader = ImageLoader.getInstance();

	/**
	 * Set to true by the first onSuccess of any request and never reset; getDataFromServer reads
	 * it to decide whether the no-network panel appears.
	 */
	private boolean isGotData = false;

	/**
	 * Time of the newest remote login found in the login history. It is copied into UserAgent as
	 * the acknowledged time only when the user opens the login history, so the warning persists
	 * until then.
	 */
	private String abnormalLoginTime = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_home);
		context = this;

		// The @ViewId fields are filled here, after setContentView and before every init method
		// below, since each of those reads the bound views.
		Injector.inject(this, this);
		Injector.injectFuncs(this);

		initTopBar();
		initView();
		// The grids and the banner are built and filled from cache before the network request, so
		// onSuccess always finds their adapters in place and the screen shows the last saved
		// content while the reply is pending.
		initServiceWelfareGridView();
		initServiceFlowGridView();
		initScrollView();
		initLifeServiceGridView();

		UMGameAgent.onEvent(this, "test");

		getDataFromServer(TabHomeActivity.this);

		initBroadCast();

	}

	
	/**
	 * Listens for the main-page refresh action, which onSuccess itself also broadcasts after a
	 * one-tap login when needLogin is 1. The receiver is held only in a local variable, so the
	 * activity keeps no reference to it.
	 */
	private void initBroadCast(){
	    ReceiveBroadCast receiveBroadCast = new ReceiveBroadCast();  
	    IntentFilter filter= new IntentFilter();  
	    filter.addAction("com.unisk.woplus.passport.MAIN_PAGE_REFRESH_ACTION");  
	    registerReceiver(receiveBroadCast, filter);  
	}
	
	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Re-reads the abnormal-login flag each time the screen returns, because opening the login
		// history clears that flag in UserAgent; the warning icon and red location text then
		// disappear on the way back. A logged-out user always gets the gray location colour.
		if (UserAgent.getInstance().isLogin()) {
			if (UserAgent.getInstance().isHasAbnormalLogin()) {
				mAbnormalLoginTip.setVisibility(View.VISIBLE);
				// 0xFFFF0000 is opaque red in ARGB; onSuccess uses the same value when it finds a
				// new remote login.
				mLastLocation.setTextColor(0xFFFF0000);
			} else {
				mAbnormalLoginTip.setVisibility(View.GONE);
				mLastLocation.setTextColor(getResources().getColor(
						R.color.last_login_loc_color));
			}

		} else {
			mAbnormalLoginTip.setVisibility(View.GONE);
			mLastLocation.setTextColor(getResources().getColor(
					R.color.semi_transparent_light_gray));
		}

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
	}

	private void initTopBar() {
		mTopBarTitle.setText(this.getTitle());
		// The city selector is hidden, yet it still gets a click handler, which opens
		// CityListActivity with comeFrom set to 1.
		mCityChooseLayout.setVisibility(View.GONE);
		mTopBarCityChoose.setText(StringUtils.getAtMostSixChar(UserAgent
				.getInstance().getServiceCityName()));

		mCityChooseLayout.setOnClickListener(this);
	}

	private void initView() {
		// Clears every notification the push library has shown for this app, each time the screen
		// is built.
		JPushInterface.clearAllNotifications(this);

		// Each PrefUserItemView gets its unit from UserUnitConfig under a key equal to its own
		// view id name.
		tab_home_life_service.setUnit(UserUnitConfig.getInstance().getUnit(
				"tab_home_life_service"));
		tab_home_life_service.setOnClickListener(this);
		home_login_history_layout.setOnClickListener(this);
		tab_home_local_service.setUnit(UserUnitConfig.getInstance().getUnit(
				"tab_home_local_service"));
		tab_home_local_service.setOnClickListener(this);
		btn_tab_home_login.setOnClickListener(this);
		layout_user_info.setVisibility(View.GONE);
		layout_user_info.setOnClickListener(this);
		ll_tab_home_safe.setVisibility(View.GONE);
		ll_tab_home_safe.setOnClickListener(this);

		ll_is_auth.setOnClickListener(this);
		ll_security_level.setOnClickListener(this);

		mNearbyMore.setOnClickListener(this);
		mReload.setOnClickListener(this);

		// Finds the views named nearby_item_10 through nearby_item_18, nine TextViews, by resource
		// name. Their tag of 0 is what routes their taps in onClick to the nearby-detail branch,
		// which sends the view's text as the search key.
		for (int i = 10; i <= 18; i++) {
			TextView tag = (TextView) findViewById(ResourceUtils.getId(this,
					"nearby_item_" + i));
			tag.setTag(0);
			tag.setOnClickListener(this);
		}

		mDirectLoginAuth.setOnCheckedChangeListener(this);
		mDirectLoginBtn.setOnClickListener(this);
		mOtherLoginBtn.setOnClickListener(this);

		mUserNotice.setOnClickListener(this);
		mUserTagLayout.setOnClickListener(this);

		// 初始化用户信息部分
		if (UserAgent.getInstance().isLogin()) {
			// A session already stored in UserAgent fills the user panel at once, before the
			// home-page reply arrives and refreshes it.
			showLoginTypeView(1);
			mImageLoader.displayImage(UserAgent.getInstance().getAvatarImg(),
					mTabHomeUserPhoto, UserImageLoadOptions.getInstance(), null);
			mNickName.setText(UserAgent.getInstance().getNickname());
			String account = UserAgent.getInstance().getAccount();
			// Masks the account by replacing indices 3 to 6 with five asterisks, so 12345678901
			// becomes 123*****8901, one character longer than the input.
			StringBuilder sb = new StringBuilder(account);
			sb.replace(3, 7, "*****");
			mMobile.setText(sb);
			mLastLocation.setText("上次登录："
					+ UserAgent.getInstance().getLastLoginCity());
		}

	}

	/**
	 * @param type
	 *            1>用户信息 2>普通登录 3>一键登录
	 */
	private void showLoginTypeView(int type) {
		// All three panels are hidden first, so at most one is visible afterwards; a type other
		// than 1, 2 or 3 leaves all three hidden.
		layout_user_info.setVisibility(View.GONE);
		ll_tab_home_login_view.setVisibility(View.GONE);
		ll_tab_home_sso_login_view.setVisibility(View.GONE);
		switch (type) {
		case 1:
			layout_user_info.setVisibility(View.VISIBLE);
			break;
		case 2:
			ll_tab_home_login_view.setVisibility(View.VISIBLE);
			break;
		case 3:
			ll_tab_home_sso_login_view.setVisibility(View.VISIBLE);
			// Masks the stored mobile with four asterisks over indices 3 to 6, so 12345678901
			// shows as 123****8901. The GET_NET_LOGIN_KEY branch of onSuccess stores this mobile
			// just before it asks for type 3.
			String mobile = UserAgent.getInstance().getMobile();
			String maskNumber = mobile.substring(0, 3) + "****"
					+ mobile.substring(7, mobile.length());
			mNetLoginTip.setText("沃通行证提醒您使用 " + maskNumber + " 进行登录");
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View view) {
		// Taps are routed in a fixed order. A banner page carrying a BannerItem under
		// R.id.banner_url opens it in the web view. Otherwise any TextView with a plain tag, which
		// includes Buttons since they subclass TextView, opens nearby detail with its text as the
		// key. Only views that match neither case reach the id switch.
		Object bannerUrl = view.getTag(R.id.banner_url);
		if (bannerUrl != null) {
			BannerItem bannerItem = (BannerItem) bannerUrl;
			Logger.d(this, "bannerUrl: " + bannerItem.getUrl());

			Intent i = new Intent(this, WagarPassWebViewActivity.class);
			i.putExtra("webview_detail_url", bannerItem.getUrl());
			i.putExtra("top_bar_title_text", bannerItem.getTitle());
			startActivity(i);
		} else if (view instanceof TextView && view.getTag() != null) {
			Intent i = new Intent(this, NearbyDetailActivity.class);
			i.putExtra("key", ((TextView) view).getText().toString());
			startActivity(i);
		} else {
			switch (view.getId()) {

			case R.id.layout_user_info:
				StatService.onEvent(TabHomeActivity.this, "id_user_data",
						"home", 1);
				Intent i = new Intent(this, UserInfoActivity.class);
				startActivity(i);
				break;
			case R.id.ll_function_service:
				i = new Intent(this, WagarPassCouponListActivity.class);
				startActivity(i);
				break;
			// The login screen receives MainActivity under the class extra; the other-login button
			// below builds the same intent.
			case R.id.btn_tab_home_login:
				i = new Intent(this, WagarPassLoginActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("class", MainActivity.class);
				i.putExtras(bundle);
				startActivity(i);
				break;
			case R.id.user_notice_content:
				Intent intent = new Intent(this, WebViewActivity.class);
				// terms.html is passed as a bare page name rather than a full URL.
				intent.putExtra("webview_detail_url", "terms.html");
				startActivity(intent);
				break;
			case R.id.btn_tab_home_login_sso:
				StatService.onEvent(TabHomeActivity.this, "id_login_click",
						"net", 1);
				// Disables the button before the request, so a second tap cannot send a second
				// login. A refused, failed or timed-out login, or no network, turns it back on and
				// restores the label.
				mDirectLoginBtn.setEnabled(false);
				mDirectLoginBtn
						.setBackgroundResource(R.drawable.auth_login_btn_bg_gray);
				mDirectLoginBtn.setTextColor(getResources().getColor(
						R.color.disabled_btn_color));
				mDirectLoginBtn.setText("正在登录");

				LoginAction();
				break;
			case R.id.btn_tab_home_login_other:
				i = new Intent(this, WagarPassLoginActivity.class);
				bundle = new Bundle();
				bundle.putSerializable("class", MainActivity.class);
				i.putExtras(bundle);
				startActivity(i);
				break;
			case R.id.home_login_history_layout:
				StatService.onEvent(TabHomeActivity.this, "id_log_record",
						"particulars", 1);
				i = new Intent();
				// Logged in: opens the history and acknowledges the warning by storing the newest
				// remote-login time and clearing the flag, which onResume then reflects. Logged
				// out: opens the login screen instead.
				if (UserAgent.getInstance().isLogin()) {
					StatService.onEvent(TabHomeActivity.this, "id_log_record",
							"home", 1);
					i.setClass(this, LoginHistoryActivity.class);
					// abnormalLoginTime stays empty until a history reply finds a newer remote
					// login, so an empty value keeps the previously acknowledged time in
					// UserAgent.
					if (!TextUtils.isEmpty(abnormalLoginTime)) {
						UserAgent.getInstance().setLastAbLoginTime(
								abnormalLoginTime);
					}
					UserAgent.getInstance().setHasAbnormalLogin(false);
				} else {
					i.setClass(context, WagarPassLoginActivity.class);
				}
				startActivity(i);
				break;
			case R.id.user_tag_layout:
				StatService.onEvent(TabHomeActivity.this, "user_data", "click",
						1);
				i = new Intent();
				if (UserAgent.getInstance().isLogin()) {
					i.setClass(this, UserVirturalTagActivity.class);
				} else {
					i.setClass(this, WagarPassLoginActivity.class);
				}
				startActivity(i);
				break;

			case R.id.ll_security_level:
				// Moves to MainActivity on tab index 1 and finishes this screen instead of
				// stacking another page on top of it.
				i = new Intent(this, MainActivity.class);
				i.putExtra("intent_extra_main_tab_index", 1);
				startActivity(i);
				finish();
				break;

			case R.id.tx_security_level:
				i = new Intent(this, TabSafeActivity.class);
				startActivity(i);
				break;
			case R.id.ll_is_auth:
				i = new Intent(this, RealNameAuthentication.class);
				startActivity(i);
				break;
			case R.id.iv_is_auth:
				i = new Intent(this, RealNameAuthentication.class);
				startActivity(i);
				break;
			case R.id.tab_home_life_service:// 生活服务
				i = new Intent(this, ServiceListActivity.class);
				startActivity(i);
				break;
			case R.id.nearby_more_list:// 生活周边
				i = new Intent(this, NearbyMainActivity.class);
				startActivity(i);
				break;
			case R.id.btn_reload:
				// Retries the home-page request; the no-network panel hides only when some reply
				// reaches onSuccess.
				getDataFromServer(TabHomeActivity.this);
				break;
            case R.id.city_select_layout:
                i = new Intent(this, CityListActivity.class);
                i.putExtra("comeFrom", 1);
                startActivity(i);
                break;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The parent widget's class decides which adapter the position indexes into, and each grid
		// type is its own widget class.
		if (parent instanceof ListView) {
			Log.d("TAG", "ListView position: " + position);
			Intent i = new Intent(this, WebViewActivity.class);
			i.putExtra("intent_extra_activity_item",
					(ActivityItem) mHotActivitiesAdapter.getItem(position));
			startActivity(i);
		} else if (parent instanceof WelfareGridView) {

			Intent intent = new Intent();
			try {
				WalfareItem f = (WalfareItem) mTabHomeWalfareGridViewAdapter
						.getItem(position);
				String url = f.getUrl();
				if (url.contains("woPass://woPass?function=")) {
					String functionName = url.split("=")[2];
					intentInto(functionName);
				} else {

					intent.setClass(context, WagarPassWebViewActivity.class);
					intent.putExtra("webview_detail_url",
							((WalfareItem) mTabHomeWalfareGridViewAdapter
									.getItem(position)).getUrl());
					intent.putExtra("top_bar_title_text",
							((WalfareItem) mTabHomeWalfareGridViewAdapter
									.getItem(position)).getMainTitle());
					startActivity(intent);

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (parent instanceof FlowGridView) {

			Intent intent = new Intent();
			try {

				FunctionsItem f = (FunctionsItem) mTabHomeFunctionGridViewAdapter
						.getItem(position);
				String url = f.getAppUrl();

				// A function whose app URL contains the server base URL followed by
				// u/diandianCredit needs a session. A logged-out user goes to login and the tap
				// ends there, while a logged-in user continues to the checks below.
				String url_diandian = HttpAsyncClient.URL + "u/diandianCredit";
				if (url.contains(url_diandian)) {
					Intent i = new Intent();
					if (!UserAgent.getInstance().isLogin()) {
						i.setClass(this, WagarPassLoginActivity.class);
						startActivity(i);
						return;
					}

				}

				if (url.contains("woPass://woPass?function=")) {
					String functionName = url.split("=")[2];
					intentInto(functionName);
				} else {

					intent.setClass(context, WagarPassWebViewActivity.class);
					intent.putExtra("webview_detail_url",
							((FunctionsItem) mTabHomeFunctionGridViewAdapter
									.getItem(position)).getAppUrl());
					intent.putExtra("top_bar_title_text",
							((FunctionsItem) mTabHomeFunctionGridViewAdapter
									.getItem(position)).getAppName());
					startActivity(intent);

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (parent instanceof LifeServiceGridView) {

			Log.d("TAG", "GridView position: " + position);
			// Life-service items always open in the web view, with no scheme check and no login
			// check.
			Intent intent = new Intent();
			intent.setClass(context, WagarPassWebViewActivity.class);
			intent.putExtra(
					"webview_detail_url",
					((LifeServiceItem) mLifeServiceGridViewAdapter
							.getItem(position)).getAppUrl());
			intent.putExtra(
					"top_bar_title_text",
					((LifeServiceItem) mLifeServiceGridViewAdapter
							.getItem(position)).getAppName());
			startActivity(intent);

		}

	}

	/**
	 * Every built-in screen requires login, so a logged-out user lands on the login screen
	 * whatever the name is. For a logged-in user, the name is matched by substring in the order
	 * below and the first match wins; a name that matches none does nothing.
	 */
	private void intentInto(String name) {
		Intent intent = new Intent();
		if (UserAgent.getInstance().isLogin()) {
			if (name.contains("WP://WPBuyLLController")) {
				intent.setClass(context, FlowConductActivity.class);
				startActivity(intent);
			} else if (name.contains("WP://freeWiFi_vc")) {
				// The Wi-Fi screen opens only once a Wi-Fi password is stored. Otherwise the info
				// is requested, and the user must tap again after the GET_TEM_CODE_FOR_WIFI reply
				// has stored it.
				if (!TextUtils.isEmpty(UserAgent.getInstance()
						.getWifi_password())) {
					StatService.onEvent(TabHomeActivity.this, "id_unicom_ability", "wifi", 1);
					intent.setClass(context, WifiServiceActivity.class);
					startActivity(intent);
				} else {
					getWifiInfoFromServer();
					Toaster.toast(this, "正在获取Wifi信息，请稍后重试");
				}
			} else if (name.contains("WP://GPRSUsage_vc")) {
				StatService.onEvent(TabHomeActivity.this, "id_unicom_ability", "trafficsearch", 1);
				intent.setClass(context, FlowQueryActivity.class);
				startActivity(intent);
			} else if (name.contains("WP://WPTiketController")) {
				Intent i = new Intent(this, WagarPassCouponListActivity.class);
				startActivity(i);
			} else if (name.contains("WP://WPSUserPhoneInfoViewController")) {
				StatService.onEvent(TabHomeActivity.this, "id_unicom_ability", "userinfo", 1);
				Intent i = new Intent(this, UserMobileInfoActivity.class);
				startActivity(i);
			} else if (name.contains("WP://mineApplication_vc")) {
				StatService.onEvent(TabHomeActivity.this, "id_app", "home", 1);
				Intent i = new Intent(this, MyAppActivity.class);
				startActivity(i);
			}
		} else {
			intent.setClass(context, WagarPassLoginActivity.class);
			startActivity(intent);
		}
	}

	private void initServiceWelfareGridView() {
		// The adapter starts with an empty list so the grid is attached before any data exists;
		// cached data replaces the list below.
		List<WalfareItem> list = new ArrayList<WalfareItem>();
		mTabHomeWalfareGridViewAdapter = new TabHomeWalfareGridViewAdapter(
				TabHomeActivity.this, true);
		mTabHomeWalfareGridViewAdapter.setData(list);
		service_welfare_grid_view
				.setAdapter(mTabHomeWalfareGridViewAdapter);
		service_welfare_grid_view.deferNotifyDataSetChanged();

		ViewTreeObserver observer = service_welfare_grid_view
				.getViewTreeObserver();
		// Sizes the grid to exactly two rows: the first item is built, measured without
		// constraints, and its height doubled, so a 150 px item gives a 300 px grid. With no items
		// the height falls back to 100 dp. The flag limits this to one pass per data change,
		// because setLayoutParams itself requests another layout.
		onGridLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				Log.d("TAG", "enter grid onGlobalLayout");
				if (!onGridViewHasLayout) {

					onGridViewHasLayout = true;
					int girdViewHeight = DisplayUtils.dip2px(getContext(), 100);
					ListAdapter adapter = service_welfare_grid_view.getAdapter();
					if (adapter.getCount() > 0) {
						View gridItem = adapter
								.getView(0, null,
										service_welfare_grid_view);
						gridItem.measure(0, 0);
						girdViewHeight = gridItem.getMeasuredHeight() * 2;
					}
					ViewGroup.LayoutParams params = service_welfare_grid_view
							.getLayoutParams();
					params.height = girdViewHeight;
					service_welfare_grid_view.setLayoutParams(params);
				}
			}
		};
		observer.addOnGlobalLayoutListener(onGridLayoutListener);
		service_welfare_grid_view.setOnItemClickListener(this);

		try {
			// Cached JSON comes from the preference file named after the current service city,
			// under the key onSuccess writes, so each city keeps its own cache. A parse error in
			// any item drops the whole cached list and keeps the empty one.
			String serviceJsonText = PreferenceUtil.getString(UserAgent
					.getInstance().getServiceCityName(), "pref_main_walfare_key",
					"");
			if (!TextUtils.isEmpty(serviceJsonText)) {
				JSONArray service = new JSONArray(serviceJsonText);
				if (service.length() > 0) {
					List<WalfareItem> walfareItemList = new ArrayList<WalfareItem>();
					for (int i = 0; i < service.length(); i++) {
						walfareItemList.add(new WalfareItem()
								.fromJson((JSONObject) service.get(i)));
					}

					// Cleared before the data swap so the next layout pass resizes the grid for
					// the new items.
					onGridViewHasLayout = false;
					mTabHomeWalfareGridViewAdapter.setData(walfareItemList);
					mTabHomeWalfareGridViewAdapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void initServiceFlowGridView() {
		// Same setup as the welfare grid, with its own layout flag and cache key.
		List<FunctionsItem> list = new ArrayList<FunctionsItem>();
		mTabHomeFunctionGridViewAdapter = new TabHomeFunctionGridViewAdapter(
				TabHomeActivity.this, true);
		mTabHomeFunctionGridViewAdapter.setData(list);
		service_flow_grid_view.setAdapter(mTabHomeFunctionGridViewAdapter);
		service_flow_grid_view.deferNotifyDataSetChanged();

		ViewTreeObserver observer = service_flow_grid_view
				.getViewTreeObserver();
		// Same two-row sizing as the welfare grid, gated by onFunctionGridViewHasLayout.
		onGridLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				Log.d("TAG", "enter grid onGlobalLayout");
				if (!onFunctionGridViewHasLayout) {

					onFunctionGridViewHasLayout = true;
					int girdViewHeight = DisplayUtils.dip2px(getContext(), 100);
					ListAdapter adapter = service_flow_grid_view.getAdapter();
					if (adapter.getCount() > 0) {
						View gridItem = adapter
								.getView(0, null,
										service_flow_grid_view);
						gridItem.measure(0, 0);
						girdViewHeight = gridItem.getMeasuredHeight() * 2;
					}
					ViewGroup.LayoutParams params = service_flow_grid_view
							.getLayoutParams();
					params.height = girdViewHeight;
					service_flow_grid_view.setLayoutParams(params);
				}
			}
		};
		observer.addOnGlobalLayoutListener(onGridLayoutListener);
		service_flow_grid_view.setOnItemClickListener(this);

		try {
			// This key contains a space after pref_main_. It must stay exactly equal to the key
			// onSuccess writes, or the cached list is never found.
			String serviceJsonText = PreferenceUtil.getString(UserAgent
					.getInstance().getServiceCityName(), "pref_main_ function_key",
					"");
			if (!TextUtils.isEmpty(serviceJsonText)) {
				JSONArray service = new JSONArray(serviceJsonText);
				if (service.length() > 0) {
					List<FunctionsItem> functionList = new ArrayList<FunctionsItem>();
					for (int i = 0; i < service.length(); i++) {
						functionList.add(new FunctionsItem()
								.fromJson((JSONObject) service.get(i)));
					}

					onFunctionGridViewHasLayout = false;
					mTabHomeFunctionGridViewAdapter.setData(functionList);
					mTabHomeFunctionGridViewAdapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void initScrollView() {
		// Banner height is the first value from getScreenSize divided by 2.5, and that same value
		// is used as the width; a screen value of 1080 px gives a 432 px height.
		int whPair[] = DisplayUtils.getScreenSize(this);
		int scrollViewHeight = (int) (whPair[0] / 2.5);
		if (scrollViewHeight > 0) {

			ViewGroup.LayoutParams params = mAutoScrollViewLayout
					.getLayoutParams();
			params.height = scrollViewHeight;
			params.width = whPair[0];
			mAutoScrollViewLayout.setLayoutParams(params);
		}

		// One built-in banner gives the pager a page before cached or server banners arrive; the
		// position math below and in onPageSelected divides by the item count.
		List<BannerItem> list = new ArrayList<BannerItem>();
		list.add(new BannerItem(
				"http://img.example/res/2015/08/06/b15de34c-1f8f-425a-9172-a15c2fe3186f.jpeg",
				"开学千万礼 联通偶遇你",
				"http://promo.example/kaixueji/giftPack/index"));
		mBannerAdapter = new TophomeImagePagerAdapter(this, list)
				.setInfiniteLoop(true);

		mBannerAdapter.setOnPagerClickListener(this);
		mAutoScrollView.setAdapter(mBannerAdapter);

		mAutoScrollView.setOnPageChangeListener(this);
		mAutoScrollView.setInterval(5000);
		mAutoScrollView.startAutoScroll();
		// Starts near the middle of the virtual range so swiping works in both directions, rounded
		// down to a multiple of the item count so the page shown is item 0. With one item this is
		// Integer.MAX_VALUE / 2 = 1073741823; with four items the remainder 3 is subtracted,
		// giving 1073741820.
		mAutoScrollView.setCurrentItem(Integer.MAX_VALUE / 2
				- (Integer.MAX_VALUE / 2 % mBannerAdapter.getItemsCount()));
		mIndicatorView.setCurStressPos(mBannerAdapter.getItemsCount(), 0);

		try {
			// Cached banners for the current service city replace the built-in one when present;
			// an empty or unparsable cache keeps the built-in banner.
			String bannerJsonText = PreferenceUtil.getString(UserAgent
					.getInstance().getServiceCityName(), "pref_main_banner_key", "");
			if (!TextUtils.isEmpty(bannerJsonText)) {
				JSONArray banner = new JSONArray(bannerJsonText);
				if (banner.length() > 0) {
					List<BannerItem> bannerList = new ArrayList<BannerItem>();
					for (int i = 0; i < banner.length(); i++) {
						bannerList.add(new BannerItem()
								.fromJson((JSONObject) banner.get(i)));
					}

					mBannerAdapter.setData(bannerList);
					mBannerAdapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void initLifeServiceGridView() {
		// Same pattern as the other grids: an empty adapter, one-shot two-row sizing gated by
		// onServiceGridViewHasLayout, then the city's cached list.
		List<LifeServiceItem> list = new ArrayList<LifeServiceItem>();
		mLifeServiceGridViewAdapter = new LifeServiceGridViewAdapter(
				TabHomeActivity.this, true);
		mLifeServiceGridViewAdapter.setData(list);
		mServiceLifeGridView.setAdapter(mLifeServiceGridViewAdapter);
		mServiceLifeGridView.deferNotifyDataSetChanged();

		ViewTreeObserver observer = mServiceLifeGridView.getViewTreeObserver();
		onGridLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				Log.d("TAG", "enter grid onGlobalLayout");
				if (!onServiceGridViewHasLayout) {

					onServiceGridViewHasLayout = true;
					int girdViewHeight = DisplayUtils.dip2px(getContext(), 100);
					ListAdapter adapter = mServiceLifeGridView.getAdapter();
					if (adapter.getCount() > 0) {
						View gridItem = adapter.getView(0, null,
								mServiceLifeGridView);
						gridItem.measure(0, 0);
						girdViewHeight = gridItem.getMeasuredHeight() * 2;
					}
					ViewGroup.LayoutParams params = mServiceLifeGridView
							.getLayoutParams();
					params.height = girdViewHeight;
					mServiceLifeGridView.setLayoutParams(params);
				}
			}
		};
		observer.addOnGlobalLayoutListener(onGridLayoutListener);
		mServiceLifeGridView.setOnItemClickListener(this);
		try {
			String serviceJsonText = PreferenceUtil.getString(UserAgent
					.getInstance().getServiceCityName(),
					"pref_main_life_service_key", "");
			if (!TextUtils.isEmpty(serviceJsonText)) {
				JSONArray service = new JSONArray(serviceJsonText);
				if (service.length() > 0) {
					List<LifeServiceItem> serviceList = new ArrayList<LifeServiceItem>();
					for (int i = 0; i < service.length(); i++) {
						serviceList.add(new LifeServiceItem()
								.fromJson((JSONObject) service.get(i)));
					}

					onServiceGridViewHasLayout = false;
					mLifeServiceGridViewAdapter.setData(serviceList);
					mLifeServiceGridViewAdapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void getDataFromServer(Context context) {

		if (!NetWorkUtils.isNetworkAvailable(this)) {
			Toaster.toast(this, this.getString(R.string.no_network));
			// isGotData starts false and only onSuccess sets it, so the no-network panel shows until
			// data has been received. The toast shows either way.
			if (!isGotData) {
				mNoNetworkLayout.setVisibility(View.VISIBLE);
			}
		} else {

			// 获取首页app数据
			try {
				// Requests the home page with an empty JSON body; the reply arrives in onSuccess
				// under GET_LIFE_HOME_PAGE.
				HttpRequestParam param = new HttpRequestParam(context,
						HttpMethod.GET_LIFE_HOME_PAGE, new JSONObject(), false,
						this);
				HttpAsyncClient.getInstance().request(param);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	private void getLoginDataFromServer(Context context) {
		try {
			showWaitView(this, "");
			HttpRequestParam param = new HttpRequestParam(context,
					HttpMethod.SAFE_CENTER_LOGIN_HISTORY, new JSONObject(),
					false, this);
			HttpAsyncClient.getInstance().request(param);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 一键登录
	 */
	private void LoginAction() {
		if (!NetWorkUtils.isNetworkAvailable(this)) {
			Toaster.toast(this, this.getString(R.string.no_network));
			restoreDirectLoginBtn();
		} else {
			try {
				// Builds the one-tap login body: login type 4, the mobile and net-login key that
				// the GET_NET_LOGIN_KEY reply stored in UserAgent, and isAuto 0. The reply is
				// handled under LOGIN_ACTION in onSuccess, onFail or onTimeOut.
				JSONObject param = new JSONObject();
				param.put("loginType", 4);
				param.put("mobile", UserAgent.getInstance().getMobile());
				param.put("password", UserAgent.getInstance().getNetLoginKey());
				param.put("isAuto", 0);

				HttpRequestParam requestParam = new HttpRequestParam(this,
						HttpMethod.LOGIN_ACTION, param, true, this);
				HttpAsyncClient.getInstance().request(requestParam);
				// The wait view is shown after the request is queued. Every LOGIN_ACTION outcome
				// in the callbacks (success, refusal, failure, timeout, need-login) hides it.
				showWaitView(this, this.getString(R.string.login_validating));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The reply is stored by the GET_TEM_CODE_FOR_WIFI branch of onSuccess; intentInto checks the
	 * Wi-Fi password it provides.
	 */
	private void getWifiInfoFromServer() {
		try {
			HttpRequestParam param = new HttpRequestParam(this,
					HttpMethod.GET_TEM_CODE_FOR_WIFI, new JSONObject(), false,
					this);
			HttpAsyncClient.getInstance().request(param);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the application context rather than the activity; a reply status of 912 carries the
	 * update offer that onSuccess turns into a dialog.
	 */
	private void checkAppVersion() {
		try {
			HttpRequestParam param = new HttpRequestParam(
					getApplicationContext(), HttpMethod.GET_APP_VERSION_CHECK,
					new JSONObject(), false, this);
			HttpAsyncClient.getInstance().request(param);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requested only when the home-page reply has no user. A non-empty key in the reply switches
	 * the login area to the one-tap prompt.
	 */
	private void getNetLoginKey() {
		try {
			HttpRequestParam param = new HttpRequestParam(this,
					HttpMethod.GET_NET_LOGIN_KEY, new JSONObject(), false, this);
			HttpAsyncClient.getInstance().request(param);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSuccess(HttpResponseData responseData) {

		// Any reply that reaches onSuccess, whatever its method or status, hides the no-network
		// panel and marks data as received.
		mNoNetworkLayout.setVisibility(View.GONE);
		isGotData = true;
		if (responseData != null) {
			// Status 0 is success. Each method below is tested by its own if rather than else-if,
			// and each tests a different method, so at most one branch handles a given reply.
			if (responseData.getStatusCode() == 0) {
				if (responseData.getMethod() == HttpMethod.GET_NET_LOGIN_KEY) {
					Logger.d(this, responseData.getData().toString());
					// Stores the mobile and the one-tap key from the reply. The one-tap prompt
					// appears only for a non-empty key, since LoginAction sends that key as the
					// password.
					UserAgent.getInstance().setMobile(
							responseData.getData().optString("mobile"));
					UserAgent.getInstance().setNetLoginKey(
							responseData.getData().optString("key"));
					Logger.d(this, UserAgent.getInstance().getMobile());
					Logger.d(this, "net取号成功");

					if (!TextUtils.isEmpty(UserAgent.getInstance()
							.getNetLoginKey())) {
						showLoginTypeView(3);
					}
				}

				if (responseData.getMethod() == HttpMethod.SAFE_CENTER_LOGIN_HISTORY) {
					// Flattens the reply's logs into one list. Each log is one day's object with a
					// date and a history array, and it becomes a header item holding the date
					// followed by that day's records. The raw array goes to UserAgent before any
					// check, even when it is null or empty.
					JSONArray logs = responseData.getData()
							.optJSONArray("logs");
					UserAgent.getInstance().setLoginHistoryStr(logs);
					if (logs != null && logs.length() > 0) {
						try {
							List<HistoryItem> list = new ArrayList<HistoryItem>();
							try {
								for (int i = 0; i < logs.length(); i++) {
									JSONObject log = (JSONObject) logs.get(i);
									list.add(new HistoryItem(true, log
											.optString("date")));
									JSONArray history = log
											.optJSONArray("history");
									if (history != null && history.length() > 0) {
										for (int j = 0; j < history.length(); j++) {
											JSONObject record = (JSONObject) history
													.get(j);
											list.add(new HistoryItem()
													.fromJson(record));
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

							if (list != null && list.size() > 0) {
								// Compares each remote-login record with the last acknowledged
								// time, falling back to the epoch when none is stored; both use
								// the yyyy/MM/dd HH:mm format. The first record later than that
								// time, in list order, is kept for acknowledgement and shows the
								// warning. A record time that fails to parse ends the scan through
								// the outer catch.
								SimpleDateFormat sdf = new SimpleDateFormat(
										"yyyy/MM/dd HH:mm");

								// 获取上次异地登录时间
								Date lastAbnormalTime = sdf.parse(!TextUtils
										.isEmpty(UserAgent.getInstance()
												.getLastAbLoginTime()) ? UserAgent
										.getInstance().getLastAbLoginTime()
										: "1970/01/01 00:00");

								for (int i = 0; i < list.size(); i++) {
									HistoryItem historyItem = list.get(i);
									if (historyItem.getRemoteLogin() == 1) {

										Date loginTime = sdf.parse(historyItem
												.getDetailLoginTime());
										// Equal times give a difference of 0 and do not count, so
										// a record that was already acknowledged is not reported
										// again.
										long diff = loginTime.getTime() - lastAbnormalTime.getTime();
										// 有新的异地登录记录
										if (diff > 0) {
											abnormalLoginTime = historyItem
													.getDetailLoginTime();
											UserAgent.getInstance()
													.setHasAbnormalLogin(true);
											mAbnormalLoginTip
													.setVisibility(View.VISIBLE);
											mLastLocation.setTextColor(0xFFFF0000);
											break;
										}

									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							hideWaitView(this);
						}

					}
				}

				// One-tap login succeeded. UserAgent first receives the mobile as the account and
				// then the full reply, so the account is set before the reply's own fields are
				// merged.
				if (HttpMethod.LOGIN_ACTION == responseData.getMethod()) {
					Toaster.toast(this, this.getString(R.string.login_success));
					StatService.onEvent(TabHomeActivity.this, "id_login_success", "net", 1);

					hideWaitView(this);
					WoPlusLifeApplication.isLogin = true;

					Logger.d(this, "user: " + responseData.getData());
					JSONObject json = new JSONObject();
					try {
						json.put("account", UserAgent.getInstance().getMobile());
						UserAgent.getInstance().fromJson(this, json);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					UserAgent.getInstance().fromJson(this, responseData.getData());

					 // 发送一条广播
					   Intent intent=new Intent("com.unisk.woplus.passport.LOGIN_SUCCESS_BROADCAST");
					   // Listeners for the login-success action are told before this screen
					   // decides where to go next.
					   sendBroadcast(intent);  
					
					// With needLogin at 1, the flag and the on-login state are reset, and the main
					// and safe pages are told to refresh. MainActivity is then reopened on the
					// saved tab when one is recorded (-1 means none) before this screen finishes.
					// With any other value, a fresh MainActivity starts instead.
					if (WoPlusLifeApplication.needLogin == 1) {
						WoPlusLifeApplication.needLogin = 0;
						UserAgent.getInstance().setIsOnLogin(false);
						
						 Intent intent1=new Intent("com.unisk.woplus.passport.MAIN_PAGE_REFRESH_ACTION");  
						 sendBroadcast(intent1);  
						 
						 Intent intent2=new Intent("com.unisk.woplus.passport.SAFE_PAGE_REFRESH_ACTION");  
						 sendBroadcast(intent2);  
						 
						if (WoPlusLifeApplication.mainPageIndex != -1) {
							Intent index = new Intent(this, MainActivity.class);
							index.putExtra("intent_extra_main_tab_index",
									WoPlusLifeApplication.mainPageIndex);
							startActivity(index);
							WoPlusLifeApplication.mainPageIndex = -1;
						}

						finish();
					} else {
						Intent login = new Intent(this, MainActivity.class);
						startActivity(login);

						finish();
					}
				}

				// Merges the Wi-Fi data into UserAgent, including the password that intentInto
				// checks, and stamps the fetch time.
				if (responseData.getMethod() == HttpMethod.GET_TEM_CODE_FOR_WIFI) {
					UserAgent.getInstance().fromJson(this,
							responseData.getData());
					UserAgent.getInstance().setLastGetWifiCodeDate(new Date());
				}

				// Each section below sits in its own try, so a JSONException in one array still
				// lets the others load. A section replaces its grid and rewrites its per-city
				// cache only when its array is non-empty; an empty array keeps whatever the cache
				// or an earlier reply showed.
				if (HttpMethod.GET_LIFE_HOME_PAGE == responseData.getMethod()) {
					Logger.d(this, "HOME PAGE: " + responseData.getData());
					try {
						JSONArray walfare = responseData.getData().optJSONArray(
								"welfares");

						if (walfare.length() > 0) {

							List<WalfareItem> list = new ArrayList<WalfareItem>();
							for (int i = 0; i < walfare.length(); i++) {
								list.add(new WalfareItem()
										.fromJson((JSONObject) walfare.get(i)));
							}

							onGridViewHasLayout = false;
							mTabHomeWalfareGridViewAdapter.setData(list);
							mTabHomeWalfareGridViewAdapter
									.notifyDataSetChanged();

							PreferenceUtil.putString(UserAgent.getInstance()
											.getServiceCityName(),
									"pref_main_walfare_key", walfare.toString());
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

					try {
						JSONArray functions = responseData.getData()
								.optJSONArray("functions");
						Logger.d(this, "DATA SIZE==>" + functions.length());
						// The functions grid accepts only a count that is a multiple of 4: 8 items
						// load, while 6 are ignored and the previous list stays.
						if (functions.length() > 0
								&& (functions.length() % 4) == 0) {
							List<FunctionsItem> list = new ArrayList<FunctionsItem>();
							for (int i = 0; i < functions.length(); i++) {
								list.add(new FunctionsItem()
										.fromJson((JSONObject) functions.get(i)));
							}

							onFunctionGridViewHasLayout = false;
							mTabHomeFunctionGridViewAdapter.setData(list);
							mTabHomeFunctionGridViewAdapter
									.notifyDataSetChanged();
							PreferenceUtil.putString(UserAgent.getInstance()
											.getServiceCityName(),
									"pref_main_ function_key", functions.toString());
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

					try {
						JSONArray banner = responseData.getData().optJSONArray(
								"ads");
						if (banner.length() > 0) {

							List<BannerItem> list = new ArrayList<BannerItem>();
							for (int i = 0; i < banner.length(); i++) {
								list.add(new BannerItem()
										.fromJson((JSONObject) banner.get(i)));
							}

							mBannerAdapter.setData(list);
							mBannerAdapter.notifyDataSetChanged();
							PreferenceUtil.putString(UserAgent.getInstance()
											.getServiceCityName(),
									"pref_main_banner_key", banner.toString());
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

					try {
						JSONArray service = responseData.getData()
								.optJSONArray("apps");

						if (service.length() > 0) {

							List<LifeServiceItem> list = new ArrayList<LifeServiceItem>();
							for (int i = 0; i < service.length(); i++) {
								list.add(new LifeServiceItem()
										.fromJson((JSONObject) service.get(i)));
							}

							onServiceGridViewHasLayout = false;
							mLifeServiceGridViewAdapter.setData(list);
							mLifeServiceGridViewAdapter.notifyDataSetChanged();
							PreferenceUtil.putString(UserAgent.getInstance()
											.getServiceCityName(),
									"pref_main_life_service_key",
									service.toString());
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

					JSONObject ambitus = responseData.getData()
							.optJSONObject("ambitus");
					if (ambitus != null && !ambitus.toString().equals("{}")) {
					}

					// Every home-page reply triggers the version check, whose 912 answer is
					// handled in the non-zero status branch below.
					checkAppVersion();

					JSONObject user = responseData.getData()
							.optJSONObject("user");
					// UserAgent merges the user object before the emptiness test below, whichever
					// way that test goes.
					UserAgent.getInstance().fromJson(this, user);
					Logger.d(this, "USER INFO: " + user.toString());

					// A non-empty user object shows the user panel and requests the Wi-Fi info and
					// the login history. An empty one logs out, shows the normal login prompt and
					// asks for a one-tap login key.
					if (user.length() > 0) {
						
						WoPlusLifeApplication.getInstance().setJPushAlias(UserAgent.getInstance().getUserId());
						showLoginTypeView(1);
						WoPlusLifeApplication.isLogin = true;
						WoPlusLifeApplication.getInstance().setJPushAlias(
								UserAgent.getInstance().getUserId());
						getWifiInfoFromServer();
						getLoginDataFromServer(TabHomeActivity.this);

						testMobile.setText("Mobile==>"
								+ UserAgent.getInstance().getAccount());
						testUserId.setText("UserId==>"
								+ UserAgent.getInstance().getUserId());
						testUnikey.setText("Unikey==>"
								+ UserAgent.getInstance().getTmpUnikey());

						Logger.d(this,
								"Mobile==>" + UserAgent.getInstance().getAccount());
						Logger.d(this,
								"UserId==>" + UserAgent.getInstance().getUserId());
						Logger.d(this,
								"Unikey==>" + UserAgent.getInstance().getTmpUnikey());

						// Each profile field updates the panel only when present, so a missing
						// field keeps the value that initView or the refresh broadcast put there.
						if (!TextUtils.isEmpty(user.optString("avatarImg"))) {
							String url = user.optString("avatarImg");
							mImageLoader.displayImage(url, mTabHomeUserPhoto,
									UserImageLoadOptions.getInstance(), null);
						}
						if (!TextUtils.isEmpty(user.optString("nickName"))) {
							mNickName.setText(user.optString("nickName"));
						}
						if (!TextUtils.isEmpty(user.optString("mobile"))) {
							mMobile.setText(user.optString("mobile"));
							UserAgent.getInstance().setMobile(user.optString("mobile"));
						}
						if (!TextUtils.isEmpty(user.optString("lastLoginRegion"))) {
							mLastLocation.setText("上次登录："
									+ user.optString("lastLoginRegion"));
							mLastLocation.setTextColor(getResources().getColor(
									R.color.last_login_loc_color));
						}
						if (user.optInt("realNameIsAuth") != 0) {
							mIsAuth.setVisibility(View.VISIBLE);
							mIsAuth.setImageResource(R.drawable.home_auth_icon);
						} else {
							mIsAuth.setVisibility(View.GONE);
						}

						// Security level picks a meter image by band: 1 to 10 is low, 11 to 20
						// middle and 21 to 30 high, so 15 shows middle. Zero and anything above 30
						// leave the image unchanged, and a negative value falls in the low band.
						if (user.optInt("securityLevel") != 0) {
							int sec = user.optInt("securityLevel");
							if (sec <= 10) {
								iv_security_level
										.setBackgroundResource(R.drawable.securityl_evel_low);
							} else if (sec <= 20) {
								iv_security_level
										.setBackgroundResource(R.drawable.securityl_evel_middle);
							} else if (sec <= 30) {
								iv_security_level
										.setBackgroundResource(R.drawable.securityl_evel_high);
							}
						}

						hideWaitView(this);
					} else {
						ll_tab_home_safe.setVisibility(View.GONE);
						layout_user_info.setVisibility(View.GONE);
						WoPlusLifeApplication.isLogin = false;
						WoPlusLifeApplication.getInstance().setJPushAlias("");

						
						// Clears the stored session before the normal login prompt appears; the
						// key request that follows may switch the prompt to one-tap.
						UserAgent.getInstance().logout(this);
						showLoginTypeView(2);

						mLastLocation.setText(getString(R.string.home_login_history_tip));
						getNetLoginKey();
					}
				}
			} else if (responseData.getMethod() == HttpMethod.LOGIN_ACTION
					&& responseData.getStatusCode() != 0) {
				// A refused one-tap login shows the server's message and re-enables the button.
				// This test comes before the fixed codes below, so a login refused with code 10002
				// still gets the server's text.
				hideWaitView(this);
				Toaster.toast(this, responseData.getErrorMsg());
				restoreDirectLoginBtn();
			} else if (responseData.getStatusCode() == 10002) {
				// Codes 10002, 10003, 10007 and 10008 show fixed messages, while 20009 only hides
				// the wait view.
				hideWaitView(this);
				Toaster.toast(this, "用户名不存在");
			} else if (responseData.getStatusCode() == 10003) {
				hideWaitView(this);
				Toaster.toast(this, "密码错误");
			} else if (responseData.getStatusCode() == 10007) {
				hideWaitView(this);
				Toaster.toast(this, "账号已被锁定");
			} else if (responseData.getStatusCode() == 10008) {
				hideWaitView(this);
				Toaster.toast(this, "账号已被冻结");
			} else if (responseData.getStatusCode() == 20009) {
				hideWaitView(this);
			} else if (responseData.getStatusCode() == 912) {
				// The reply's data supplies downloadUrl, newVersion and mustUpdate. Confirm opens
				// the download page in the web view. Cancel on a forced update (mustUpdate 1)
				// closes every activity ActivityManager tracks and this one; on an optional update
				// it records the dismissal time in yyyy/MM/dd HH:mm:ss.
				final String downloadUrl = responseData.getData().optString(
						"downloadUrl");
				final String newVersion = responseData.getData().optString(
						"newVersion");
				final int mustUpdate = responseData.getData()
						.optInt("mustUpdate");
				ConfirmDialogTwo dialog = new ConfirmDialogTwo(this, "", "是",
						"否", R.style.GenderSelectDialog,
						new CustomTwoButtonDialogOnClickListener() {

							@Override
							public void onConfirmButtonClick() {
								Intent i = new Intent(TabHomeActivity.this,
										WagarPassWebViewActivity.class);
								i.putExtra("webview_detail_url",
										downloadUrl);
								startActivity(i);
							}

							@Override
							public void onCancelButtonClick() {
								if (mustUpdate == 1) {
									ActivityManager.getInstance()
											.finishAllAvailableActivity();
									finish();
								} else {
									SimpleDateFormat df = new SimpleDateFormat(
											"yyyy/MM/dd HH:mm:ss");
									UserAgent.getInstance()
											.setAppUpdateNoticeTime(
													df.format(new Date()));
								}

							}
						});

				if (mustUpdate == 1) {
					dialog.setContent("发现新版本，版本号（" + newVersion
							+ ")，您在更新前将无法使用，是否立即更新？");
				} else {
					dialog.setContent("发现新版本，版本号（" + newVersion + ")，是否立即更新？");
				}

				// A forced update always shows the dialog, and so does an optional one that was
				// never dismissed. Otherwise the dialog shows only when more than 7 whole days
				// have passed: the millisecond gap is divided by 86,400,000 with integer division,
				// so 7 days 23 hours counts as 7 and stays hidden, while 8 days shows it. An
				// unparsable stored time shows nothing.
				if (mustUpdate != 1
						&& !TextUtils.isEmpty(UserAgent.getInstance()
								.getAppUpdateNoticeTime())) {
					try {
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy/MM/dd HH:mm:ss");
						Date lastNotice = sdf.parse(UserAgent.getInstance()
								.getAppUpdateNoticeTime());
						long res = System.currentTimeMillis()
								- lastNotice.getTime();
						if (res / (24 * 60 * 60 * 1000) > 7) {
							dialog.show();
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
				} else {
					dialog.show();
				}

			} else {
				// Any other non-zero status hides the wait view and shows the server's error
				// message.
				hideWaitView(this);
				Toaster.toast(this, responseData.getErrorMsg());
			}
		}
	}

	@Override
	public void onFail(HttpResponseData responseData) {
		// Hides the wait view whatever the request was. Unlike getDataFromServer, this shows the
		// no-network panel even when data was received earlier.
		hideWaitView(this);
		if (responseData != null && responseData.getMethod() == HttpMethod.LOGIN_ACTION) {
			restoreDirectLoginBtn();
		}
		if (responseData != null
				&& responseData.getStatus() == HttpStatus.NO_NETWORK) {
			mNoNetworkLayout.setVisibility(View.VISIBLE);
			Toaster.toast(this, this.getString(R.string.no_network));
		} else if (responseData != null
				&& responseData.getStatus() == HttpStatus.WRONG_APN_TYPE) {
			Toaster.showToast(this, this.getString(R.string.wrong_apn_type),
					3);
		}
	}

	@Override
	public void onProgress(HttpResponseData responseData, int totalSize) {
	}

	@Override
	public void onTimeOut(HttpResponseData responseData) {
		// Any timeout hides the wait view and shows a retry message; only a timed-out one-tap
		// login gets its button back.
		hideWaitView(this);
		Toaster.toast(this, "网络链接超时，请重试！");
		if (responseData != null && responseData.getMethod() == HttpMethod.LOGIN_ACTION) {
			restoreDirectLoginBtn();
		}
	}

	/** One-tap login can be tapped again, under its own label. */
	private void restoreDirectLoginBtn() {
		mDirectLoginBtn.setEnabled(true);
		mDirectLoginBtn.setBackgroundResource(R.drawable.auth_login_btn_bg_white);
		mDirectLoginBtn.setTextColor(getResources().getColor(R.color.white));
		mDirectLoginBtn.setText("一键登录");
	}

	@Override
	public void onNeedLogin(HttpResponseData responseData) {
		// Only hides the wait view; no login screen is opened from here.
		hideWaitView(this);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Maps the pager's virtual position back to a banner index: with 4 banners, position
		// 1073741822 gives 2.
		Log.d("HomeActivity",
				"onPageSelected: " + position % mBannerAdapter.getItemsCount());
		mIndicatorView.setCurStressPos(mBannerAdapter.getItemsCount(),
				position % mBannerAdapter.getItemsCount());
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The agreement checkbox gates the one-tap button: unchecked disables it with the gray
		// look, and checked enables it in white. The label is left as it is, unlike
		// restoreDirectLoginBtn.
		switch (buttonView.getId()) {
		case R.id.direct_login_auth:
			if (isChecked) {
				mDirectLoginBtn.setEnabled(true);
				mDirectLoginBtn
						.setBackgroundResource(R.drawable.auth_login_btn_bg_white);
				mDirectLoginBtn.setTextColor(getResources().getColor(
						R.color.white));
			} else {
				mDirectLoginBtn.setEnabled(false);
				mDirectLoginBtn
						.setBackgroundResource(R.drawable.auth_login_btn_bg_gray);
				mDirectLoginBtn.setTextColor(getResources().getColor(
						R.color.disabled_btn_color));
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Handles the refresh action registered in initBroadCast. It shows the user panel with a blank
	 * nickname, the account masked by five asterisks over indices 3 to 6, and an empty last-login
	 * label. It then reloads the home page, whose reply fills in the real values or switches back
	 * to a login prompt.
	 */
	private class ReceiveBroadCast extends BroadcastReceiver {  
		  
	    @Override  
	    public void onReceive(Context context, Intent intent) {  
	    	showLoginTypeView(1);
	    	mNickName.setText("");
			String account = UserAgent.getInstance().getAccount();
			StringBuilder sb = new StringBuilder(account);
			sb.replace(3, 7, "*****");
			mMobile.setText(sb);
			mLastLocation.setText("上次登录：");
    		getDataFromServer(TabHomeActivity.this);
	    }  
	}  
	
}
