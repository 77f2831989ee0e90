/*
 * Builds the privilege tab screen: a looping banner pager, a welfare grid, a life-service grid and
 * a hot-activity list. Each section is first filled from JSON cached under the current service
 * city name, then replaced by the result of one server request. onCreate wires the views in a
 * fixed order and ends with getDataFromServer; a refresh broadcast and the reload button repeat
 * that request. onSuccess parses each response array, swaps it into its adapter, re-arms that
 * view's one-shot resize flag and writes the raw array back to the cache. Taps on banners, grid
 * cells, list rows and buttons open other screens or a web view.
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
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.unicom.wagarpass.R;
import com.unicom.wagarpass.adapter.ActivityAdapter;
import com.unicom.wagarpass.adapter.ImagePagerAdapter;
import com.unicom.wagarpass.adapter.LifeServiceGridViewAdapter;
import com.unicom.wagarpass.adapter.TabPrivilegeWalfareGridViewAdapter;
import com.unicom.wagarpass.annotation.BindFunc;
import com.unicom.wagarpass.annotation.FuncId;
import com.unicom.wagarpass.annotation.Injector;
import com.unicom.wagarpass.annotation.ViewId;
import com.unicom.wagarpass.data.ActivityItem;
import com.unicom.wagarpass.data.BannerItemPrivilege;
import com.unicom.wagarpass.data.LifeServiceItem;
import com.unicom.wagarpass.data.WalfareItem;
import com.unicom.wagarpass.env.UserUnitConfig;
import com.unicom.wagarpass.http.HttpAsyncClient;
import com.unicom.wagarpass.http.HttpListener;
import com.unicom.wagarpass.http.HttpMethod;
import com.unicom.wagarpass.http.HttpRequestParam;
import com.unicom.wagarpass.http.HttpResponseData;
import com.unicom.wagarpass.http.HttpStatus;
import com.unicom.wagarpass.user.UserAgent;
import com.unicom.wagarpass.utils.DisplayUtils;
import com.unicom.wagarpass.utils.ListUtils;
import com.unicom.wagarpass.utils.Logger;
import com.unicom.wagarpass.utils.NetWorkUtils;
import com.unicom.wagarpass.utils.PreferenceUtil;
import com.unicom.wagarpass.utils.StringUtils;
import com.unicom.wagarpass.utils.Toaster;
import com.unicom.wagarpass.widget.HorizontalScrollViewPager;
import com.unicom.wagarpass.widget.LifeServiceGridView;
import com.unicom.wagarpass.widget.ScrollIndicatorView;
import com.unicom.wagarpass.widget.WelfareGridView;
import com.unicom.wagarpass.widget.user.PrefUserItemView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 优惠页面
 *
 */
@BindFunc(FuncId.DOUBLE_CLICK_EXIT_APP)
public class TabPrivilegeActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener,
		AdapterView.OnItemClickListener, HttpListener {

	// Top Bar
	@ViewId(R.id.top_bar_title)
	private TextView mTopBarTitle;
	/**
	 * Shows the service city name shortened by StringUtils.getAtMostSixChar. It is set in
	 * initTopBar and set again on every refresh broadcast.
	 */
	@ViewId(R.id.top_bar_right_text)
	private TextView mTopBarCityChoose;
	@ViewId(R.id.city_select_layout)
	private LinearLayout mCityChooseLayout;
	/**
	 * Becomes visible when the network is down before any response has arrived, or when a request
	 * fails with NO_NETWORK. Only onSuccess hides it again.
	 */
	@ViewId(R.id.no_network_layout)
	private LinearLayout mNoNetworkLayout;
	/**
	 * A click calls getDataFromServer again, which is the only way back from the no-network panel
	 * besides a refresh broadcast.
	 */
	@ViewId(R.id.btn_reload)
	private Button mReload;

	// content
	@ViewId(R.id.auto_scroll_view_layout)
	private RelativeLayout mAutoScrollViewLayout;
	/**
	 * Banner pager driven by mBannerAdapter in infinite-loop mode. Page indexes are huge, so every
	 * use reduces them modulo the item count.
	 */
	@ViewId(R.id.auto_scroll_view)
	private HorizontalScrollViewPager mAutoScrollView;

	/**
	 * Highlighted dot position. onPageSelected passes the pager index reduced modulo the banner
	 * item count.
	 */
	@ViewId (R.id.scroll_indicator_view)
	private ScrollIndicatorView mIndicatorView = null;

	@ViewId (R.id.ll_function_service)
	private RelativeLayout ll_function_service;
	
	@ViewId (R.id.tab_privilege_service_grid_view)
	private LifeServiceGridView tab_privilege_service_grid_view;
	@ViewId (R.id.tab_privilege_welfare_grid_view)
	private WelfareGridView tab_privilege_welfare_grid_view;
	// 精彩活动
	@ViewId(R.id.tab_privilege_wonderful_activities)
	private PrefUserItemView tab_privilege_wonderful_activities;
	// 查看更多活动
	@ViewId(R.id.btn_privilege_check_more)
	private Button btn_privilege_check_more;
	// 热门活动
	@ViewId(R.id.hot_activity_list_view)
	private ListView mListView;

	/**
	 * Replaced in place by setData, never recreated, so the pager and the indicator keep using the
	 * same adapter.
	 */
	private ImagePagerAdapter mBannerAdapter = null;
	private ActivityAdapter mHotActivitiesAdapter = null;

	/**
	 * Both grid init methods assign this field, each just before registering the listener it
	 * built, so afterwards it refers to the life-service grid listener.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener onGridLayoutListener = null;
	/**
	 * Used by the welfare grid listener: it is set to true after the resize so later layout passes
	 * skip it until a data load clears it again. Resetting it to false before
	 * notifyDataSetChanged is what makes the next layout pass resize the grid.
	 */
	private boolean onGridViewHasLayout = false;
	/**
	 * Same one-time resize flag for the life-service grid listener.
	 */
	private boolean onServiceGridViewHasLayout = false;

	private ViewTreeObserver.OnGlobalLayoutListener onListLayoutListener = null;
	/**
	 * One-shot resize flag for the activity list. It works like the grid flags: the listener sets
	 * it, and each data load clears it before notifying the adapter.
	 */
	private boolean onListViewHasLayout = false;

	private TabPrivilegeWalfareGridViewAdapter mTabPrivilegeWalfareGridViewAdapter = null;
	private LifeServiceGridViewAdapter mLifeServiceGridViewAdapter = null;
	/**
	 * Starts as false, so the no-network panel can be shown from getDataFromServer until data has
	 * been received; onSuccess sets it to true.
	 */
	private boolean isGotData = false;
	/**
	 * Same object as this. It is used as the Intent context in the welfare-grid and intentInto
	 * routing.
	 */
	private Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_privilege);
		this.context = this;
		// The @ViewId fields are never assigned in code, so injection must run before any init
		// method below dereferences them.
		Injector.inject(this, this);
		Injector.injectFuncs(this);
		initTopBar();
		initView();

		// Each init method creates its adapter with an empty or placeholder list and then overlays
		// cached JSON, so the screen has content before the network answers.
		initScrollView();
		initServiceWelfareGridView();
		initLifeServiceGridView();
		initActivityListView();
		initBroadCast();
		// Runs last because onSuccess writes into the adapters that the init methods above create.
		getDataFromServer(this);
	}

	/**
	 * On each refresh-page broadcast the receiver reloads the data and updates the city label.
	 * This is how a city change made elsewhere reaches this screen.
	 */
	private void initBroadCast() {
		ReceiveBroadCast receiveBroadCast = new ReceiveBroadCast();
		// 实例化过滤器并设置要过滤的广播
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.unisk.woplus.passport.PRIVILEGE_PAGE_REFRESH_ACTION");

		registerReceiver(receiveBroadCast, intentFilter);
	}

	private class ReceiveBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Uses the receiver's context for the request, while the network check inside
			// getDataFromServer still uses the activity.
			getDataFromServer(context);
			mTopBarCityChoose.setText(StringUtils.getAtMostSixChar(UserAgent
					.getInstance().getServiceCityName()));
		}

	}

	/**
	 * When the network is down it only toasts, and it shows the no-network panel only if no
	 * response has succeeded yet. Otherwise it sends the single privilege-data request with an
	 * empty JSON body. The outcome arrives in onSuccess, onFail, onTimeOut or onNeedLogin.
	 */
	private void getDataFromServer(Context context) {
		if (!NetWorkUtils.isNetworkAvailable(this)) {
			Toaster.toast(this, getString(R.string.no_network));
			if (!isGotData) {
				mNoNetworkLayout.setVisibility(View.VISIBLE);
			}
		}else {
			try {
				HttpAsyncClient.getInstance().request(
						new HttpRequestParam(context,
								HttpMethod.GET_USER_PRIVILEGE_DATA,
								new JSONObject(), false, this));
			} catch (Exception e) {
				// A failure while building or queuing the request is only printed, so nothing on
				// screen changes.
				e.printStackTrace();
			}
		}
		
	}

	private void initScrollView() {
		int[] whPair = DisplayUtils.getScreenSize(this);
		// The height is derived from screen width, for example 1080 px wide gives 1080 / 2.5 = 432
		// px. The width is set to the full screen width.
		int scrollViewHeight = (int) (whPair[0] / 2.5);

		if (scrollViewHeight > 0) {
			ViewGroup.LayoutParams params = mAutoScrollViewLayout.getLayoutParams();
			params.height = scrollViewHeight;
			params.width = whPair[0];
			mAutoScrollViewLayout.setLayoutParams(params);
		}

		// A single built-in banner is shown until cached or server banners replace it through
		// setData.
		List<BannerItemPrivilege> list = new ArrayList<BannerItemPrivilege>();
		list.add(new BannerItemPrivilege("http://api.app.example/res/2015/08/06/b15de34c-1f8f-425a-9172-a15c2fe3186f.jpeg", 
				"开学千万礼 联通偶遇你",
				"http://test.api.app.example/kaixueji/giftPack/index"));

		mBannerAdapter = new ImagePagerAdapter(this, list)
				.setInfiniteLoop(true);
		mBannerAdapter.setOnPagerClickListener(this);
		mAutoScrollView.setAdapter(mBannerAdapter);
		mAutoScrollView.setOnPageChangeListener(this);
		mAutoScrollView.setInterval(5 * 1000);
		mAutoScrollView.startAutoScroll();

		// Starts near Integer.MAX_VALUE / 2 so the user can swipe far in both directions. The
		// start is rounded down to a multiple of the item count so it maps to item 0. For example,
		// with 2 items 1073741823 % 2 = 1, so the start is 1073741822, and 1073741822 % 2 = 0.
		int id = (Integer.MAX_VALUE / 2) % mBannerAdapter.getItemsCount();
		int currentItem = (Integer.MAX_VALUE / 2) - id;
		// 设置一个合适的位置，使得能够向两端滑动
		mAutoScrollView.setCurrentItem(currentItem);
		mIndicatorView.setCurStressPos(mBannerAdapter.getItemsCount(), 0);

		// Empty or unparseable cached text makes the JSONArray constructor throw. The catch then
		// keeps the built-in banner.
		try {
			String bannerJsonText = PreferenceUtil.getString(UserAgent.getInstance()
					.getServiceCityName(), "pref_privilege_banner_key", "");
			JSONArray banner = new JSONArray(bannerJsonText);
			if(banner.length() > 0){
				List<BannerItemPrivilege> bannerList = new ArrayList<BannerItemPrivilege>();
				for (int i = 0; i < banner.length(); i++) {
					bannerList.add(new BannerItemPrivilege().fromJson((JSONObject)banner.get(i)));
				}
				mBannerAdapter.setData(bannerList);
				mBannerAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The welfare grid starts empty. Its height is fixed by a global layout listener, and cached
	 * welfare JSON is overlaid if any exists.
	 */
	private void initServiceWelfareGridView() {
		List<WalfareItem> list = new ArrayList<WalfareItem>();

		mTabPrivilegeWalfareGridViewAdapter = new TabPrivilegeWalfareGridViewAdapter(
				this, true);
		mTabPrivilegeWalfareGridViewAdapter.setData(list);
		tab_privilege_welfare_grid_view.setAdapter(mTabPrivilegeWalfareGridViewAdapter);
		tab_privilege_welfare_grid_view.deferNotifyDataSetChanged();
		ViewTreeObserver observer = tab_privilege_welfare_grid_view
				.getViewTreeObserver();
		onGridLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Log.d("TAG", "enter grid onGlobalLayout");
				// The flag stops every later layout pass, including the one caused by
				// setLayoutParams below, from resizing again until a data load clears it.
				if (!onGridViewHasLayout) {
					onGridViewHasLayout = true;

					int gridViewHeight = DisplayUtils.dip2px(
							TabPrivilegeActivity.this.getContext(), 100.0f);
					// 获取GridView对应的Adapter
					ListAdapter adapter = tab_privilege_welfare_grid_view
							.getAdapter();
					// With no items the grid keeps a fallback height of 100 dp, converted to
					// pixels.
					if (adapter.getCount() > 0) {
						View gridItem = adapter.getView(0, null,
								tab_privilege_welfare_grid_view);
						// A MeasureSpec of 0 is UNSPECIFIED with size 0, so the first cell is
						// measured at its natural size.
						gridItem.measure(0, 0);
						// The height is two cells tall, for example a 150 px cell gives a 300 px
						// grid, however many items there are.
						gridViewHeight = gridItem.getMeasuredHeight() * 2;
					}

					ViewGroup.LayoutParams params = tab_privilege_welfare_grid_view
							.getLayoutParams();
					params.height = gridViewHeight;
					tab_privilege_welfare_grid_view.setLayoutParams(params);
				}
			}
		};
		observer.addOnGlobalLayoutListener(onGridLayoutListener);
		tab_privilege_welfare_grid_view.setOnItemClickListener(this);
		try {
			String serviceJsonText = PreferenceUtil.getString(UserAgent.getInstance()
					.getServiceCityName(), "pref_privilege_welfare_key", "");
			JSONArray service = new JSONArray(serviceJsonText);
			if(service.length() > 0){
				List<WalfareItem> walfareItemList = new ArrayList<WalfareItem>();
				for (int i = 0; i < service.length(); i++) {
					walfareItemList.add(new WalfareItem().fromJson((JSONObject)service.get(i)));
				}
				// Cleared before notifyDataSetChanged so the next layout pass measures a real cell
				// instead of keeping the 100 dp fallback.
				onGridViewHasLayout = false;
				mTabPrivilegeWalfareGridViewAdapter.setData(walfareItemList);
				mTabPrivilegeWalfareGridViewAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same pattern as the welfare grid, using the life-service adapter, its own resize flag and
	 * its own cache key.
	 */
	private void initLifeServiceGridView() {
		List<LifeServiceItem> list = new ArrayList<LifeServiceItem>();

		mLifeServiceGridViewAdapter = new LifeServiceGridViewAdapter(
				this, false);
		mLifeServiceGridViewAdapter.setData(list);
		tab_privilege_service_grid_view.setAdapter(mLifeServiceGridViewAdapter);
		tab_privilege_service_grid_view.deferNotifyDataSetChanged();
		ViewTreeObserver observer = tab_privilege_service_grid_view
				.getViewTreeObserver();
		onGridLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Log.d("TAG", "enter grid onGlobalLayout");
				// Same one-time resize as the welfare grid, using its own onServiceGridViewHasLayout.
				if (!onServiceGridViewHasLayout) {
					onServiceGridViewHasLayout = true;

					int gridViewHeight = DisplayUtils.dip2px(
							TabPrivilegeActivity.this.getContext(), 100.0f);
					// 获取GridView对应的Adapter
					ListAdapter adapter = tab_privilege_service_grid_view
							.getAdapter();
					if (adapter.getCount() > 0) {
						View gridItem = adapter.getView(0, null,
								tab_privilege_service_grid_view);
						gridItem.measure(0, 0);
						// Two rows of the first cell's measured height, the same as the welfare
						// grid.
						gridViewHeight = gridItem.getMeasuredHeight() * 2;
					}

					ViewGroup.LayoutParams params = tab_privilege_service_grid_view
							.getLayoutParams();
					params.height = gridViewHeight;
					tab_privilege_service_grid_view.setLayoutParams(params);
				}
			}
		};
		observer.addOnGlobalLayoutListener(onGridLayoutListener);
		tab_privilege_service_grid_view.setOnItemClickListener(this);
		
		try {
			String serviceJsonText = PreferenceUtil.getString(UserAgent.getInstance()
					.getServiceCityName(), "pref_privilege_life_service_key", "");
			JSONArray service = new JSONArray(serviceJsonText);
			if(service.length() > 0){
				List<LifeServiceItem> serviceList = new ArrayList<LifeServiceItem>();
				for (int i = 0; i < service.length(); i++) {
					serviceList.add(new LifeServiceItem().fromJson((JSONObject)service.get(i)));
				}
				// Re-arms the resize so the grid height follows the cached items.
				onServiceGridViewHasLayout = false;
				mLifeServiceGridViewAdapter.setData(serviceList);
				mLifeServiceGridViewAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The hot-activity list starts empty with the current time as its timestamp. A listener sizes
	 * the list to show all rows, then cached activity JSON is overlaid.
	 */
	private void initActivityListView() {
		mHotActivitiesAdapter = new ActivityAdapter(this);
		List<ActivityItem> list = new ArrayList<ActivityItem>();
		mHotActivitiesAdapter.setData(list, System.currentTimeMillis());
		mHotActivitiesAdapter.setInActivityPage(false);
		mListView.setAdapter(mHotActivitiesAdapter);
		mHotActivitiesAdapter.notifyDataSetChanged();
		ViewTreeObserver observer = mListView.getViewTreeObserver();
		onListLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Log.d("TAG", "enter onGlobalLayout");
				if (!onListViewHasLayout) {
					onListViewHasLayout = true;

					// Sum of the row heights from ListUtils. The dividers are added below.
					int height = ListUtils.getLitViewHeight(mListView);
					// 获取ListView的布局参数
					ViewGroup.LayoutParams params = mListView.getLayoutParams();
					// 设置正确的布局参数
					params.height = mListView.getDividerHeight() * (mListView.getCount() - 1) + height;
					mListView.setLayoutParams(params);
				}
			}
		};
		observer.addOnGlobalLayoutListener(onListLayoutListener);
		mListView.setOnItemClickListener(this);
		
		try {
			String activityJsonText = PreferenceUtil.getString(UserAgent.getInstance()
					.getServiceCityName(), "pref_privilege_activity_key", "");
			// The stored timestamp defaults to the current time when none was saved.
			long timestamp = PreferenceUtil.getLong(UserAgent.getInstance()
					.getServiceCityName(),"pref_main_timestamp_key", System.currentTimeMillis());
			JSONArray activity = new JSONArray(activityJsonText);
			if(activity.length() > 0){
				List<ActivityItem> activityList = new ArrayList<ActivityItem>();
				for (int i = 0; i < activity.length(); i++) {
					activityList.add(new ActivityItem().fromJson((JSONObject)activity.get(i)));
				}
				// Cleared so the list is measured again with the cached rows.
				onListViewHasLayout = false;
				mHotActivitiesAdapter.setData(activityList,timestamp);
				mHotActivitiesAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The lifecycle overrides only call super. The receiver, auto-scroll and listeners set up in
	 * onCreate are not touched here.
	 */
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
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
		// Top Bar
		mTopBarTitle.setText(getTitle());
		// Takes at most six characters of the service city name, the same as the broadcast
		// refresh.
		mTopBarCityChoose.setText(StringUtils.getAtMostSixChar(UserAgent
				.getInstance().getServiceCityName()));

		mCityChooseLayout.setOnClickListener(this);
	}

	private void initView() {
		// The wonderful-activities item view is configured from the unit entry named
		// "tab_privilege_wonderful_activities".
		UserUnitConfig uuc = UserUnitConfig.getInstance();
		//content
		tab_privilege_wonderful_activities.setUnit(uuc.getUnit("tab_privilege_wonderful_activities"));
		tab_privilege_wonderful_activities.setOnClickListener(this);
		btn_privilege_check_more.setOnClickListener(this);
		mReload.setOnClickListener(this);
	}

	/**
	 * Branches on the view class that raised the click. List rows open the activity item, welfare
	 * cells open either a native screen or a web view, and life-service cells open a web view or
	 * the full service list.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

			if (parent instanceof ListView) {
				StatService.onEvent(this, "id_activity",
						"lifelistclick", 1);
				Log.d("TAG", "ListView position: " + position);
				Intent i = new Intent(this, WebViewForAppItem.class);
				// The whole ActivityItem is passed as an extra rather than just its URL.
				i.putExtra("intent_extra_activity_item",
						(ActivityItem) mHotActivitiesAdapter.getItem(position));
				startActivity(i);
			} else if (parent instanceof WelfareGridView) {
				Intent intent =new Intent();
				try {
					WalfareItem f=(WalfareItem) this.mTabPrivilegeWalfareGridViewAdapter.getItem(position);
					String url=f.getUrl();
					// A URL carrying the function marker is routed to a native screen. The name
					// passed on is the third piece after splitting on "=", that is, the text after
					// the second "=".
					if (url.contains("woPass://woPass?function=")) {
						String functionName=url.split("=")[2];
						intentInto(functionName);
					}else {
						intent.setClass(context, WagarPassWebViewActivity.class);
						intent.putExtra("webview_detail_url",
								((WalfareItem)mTabPrivilegeWalfareGridViewAdapter.getItem(position)).getUrl());
						intent.putExtra("top_bar_title_text", ((WalfareItem)mTabPrivilegeWalfareGridViewAdapter.getItem(position)).getMainTitle());
						startActivity(intent);	
					}	
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (parent instanceof LifeServiceGridView) {
				Log.d("TAG", "GridView position: " + position);
				// Only the last cell of a grid with exactly eight items opens the full service
				// list. For example, with 8 items, a tap at position 7 goes to
				// ServiceListActivity, while with 9 items position 7 opens its own web page.
				if (position == mLifeServiceGridViewAdapter.getCount() - 1 && position == 7) {
					Intent i = new Intent(this, ServiceListActivity.class);
					startActivity(i);
				} else {
					StatService.onEvent(this, "id_life_serve",
							((LifeServiceItem)mLifeServiceGridViewAdapter.getItem(position)).getAppName(), 1);
					Intent i = new Intent(this, WagarPassWebViewActivity.class);
					i.putExtra("webview_detail_url",
							((LifeServiceItem)mLifeServiceGridViewAdapter.getItem(position)).getAppUrl());
					i.putExtra("top_bar_title_text", ((LifeServiceItem)mLifeServiceGridViewAdapter.getItem(position)).getAppName());
					startActivity(i);
				}
			}
		}

	/**
	 * Matches the name against fixed route markers by substring and starts the matching screen. A
	 * name that matches none does nothing.
	 */
	private void intentInto(String name) {
		Intent intent=new Intent();
		if (name.contains("WP://WPBuyLLController")) {
			intent.setClass(context, FlowConductActivity.class);
			startActivity(intent);
		} else if (name.contains("WP://freeWiFi_vc")) {
			Logger.d(this,"USER ID:"+ UserAgent.getInstance().getUserId());
			// Logs only whether the Wi-Fi password is empty, never its value.
			Logger.d(this,"PASSWPRD:"+ (TextUtils.isEmpty(UserAgent.getInstance().getWifi_password()) ? "empty" : "***"));
			if (UserAgent.getInstance().isLogin()) {
				// A logged-in user also needs both a Wi-Fi password and a user id. If either is
				// empty the user only gets a toast.
				if (TextUtils.isEmpty(UserAgent.getInstance().getWifi_password()) || TextUtils.isEmpty(UserAgent.getInstance().getUserId())) {
					Toaster.toast(this, "需要登录");
				}else {
					StatService.onEvent(this, "id_unicom_ability", "wifi", 1);
					intent.setClass(context, WifiServiceActivity.class);
					startActivity(intent);
				}
			}else {
				Toaster.toast(this, "使用免费Wifi需要登录");
				intent.setClass(context, WagarPassLoginActivity.class);
				startActivity(intent);
			}
			
		} else if (name.contains("WP://GPRSUsage_vc")) {
			intent.setClass(context, FlowQueryActivity.class);
			startActivity(intent);
		} else if (name.contains("WP://WPTiketController")) {
			StatService.onEvent(this, "id_coupons", "life", 1);
			Intent i = new Intent(context, WagarPassCouponListActivity.class);
			startActivity(i);
		} else if (name.contains("WP://WPNearbyAllItemsCtrl")) {
			Intent i = new Intent(context, NearbyMainActivity.class);
			startActivity(i);
		}
		
	}

	/**
	 * Banner pages carry their BannerItemPrivilege in the banner_url tag, so a tagged view is
	 * treated as a banner tap and returns before the id switch.
	 */
	@Override
	public void onClick(View v) {
		BannerItemPrivilege bannerItem = (BannerItemPrivilege) v.getTag(R.id.banner_url);
		if (bannerItem != null) {
			StatService.onEvent(TabPrivilegeActivity.this, "id_lifetop_ad",
					"", 1);
			Logger.d(this, "bannerUrl: " + bannerItem.getUrl());
			Intent i = new Intent(this, WagarPassWebViewActivity.class);
			i.putExtra("webview_detail_url", bannerItem.getUrl());
			i.putExtra("top_bar_title_text", bannerItem.getTitle());
			startActivity(i);
			return;
		}

		// Views without a banner tag are dispatched by resource id. An unknown id falls through to
		// default and does nothing.
		switch (v.getId()) {
		case R.id.ll_function_service:
			Intent i = new Intent(this, WagarPassCouponListActivity.class);
			startActivity(i);
			break;
		case R.id.tab_privilege_wonderful_activities:
			StatService.onEvent(TabPrivilegeActivity.this, "id_activity",
					"lifemore1", 1);
			Intent more = new Intent(this, WonderfulActivitiesListActivity.class);
			startActivity(more);
			break;
		case R.id.btn_privilege_check_more:
			StatService.onEvent(TabPrivilegeActivity.this, "id_activity",
					"lifemore2", 1);
			Intent intent = new Intent(this, WonderfulActivitiesListActivity.class);
			startActivity(intent);
			break;
		case R.id.top_bar_left_btn:
			Logger.d(this, "back btn clicked!");
			break;
		case R.id.btn_reload:
			// Retries the same request. onSuccess hides the no-network panel when it arrives.
			getDataFromServer(this);
			break;
		case R.id.city_select_layout:
			Intent city = new Intent(this, CityListActivity.class);
			startActivity(city);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * Maps the huge pager index back to a real item. For example, with 3 banners, index 1073741824
	 * % 3 = 1 highlights the second dot.
	 */
	@Override
	public void onPageSelected(int i) {
		// 设置当前显示项的位置
		// i : 当前项的位置
		Log.d("HomeActivity", "onPageSelected: " + i % mBannerAdapter.getItemsCount());
		mIndicatorView.setCurStressPos(mBannerAdapter.getItemsCount(), i % mBannerAdapter.getItemsCount());
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onSuccess(HttpResponseData responseData) {
		// Hidden and marked as loaded even when the status code below is not 0, so a later offline
		// refresh will not show the panel again.
		mNoNetworkLayout.setVisibility(View.GONE);
		isGotData = true;
		// Only a zero status code on the privilege-data method is parsed. Any other response is
		// ignored.
		if (responseData != null && responseData.getStatusCode() == 0) {
			if (HttpMethod.GET_USER_PRIVILEGE_DATA == responseData.getMethod()) {
				// The four arrays are parsed in order: banners, welfare, apps, then activities. An
				// exception stops the remaining ones, but sections already applied stay updated.
				try {
					// Banner条数据解析
					JSONArray adList = responseData.getData().optJSONArray("adList");
					// An empty array keeps the current items and the current cache, so the screen
					// never goes blank because of an empty server list.
					if(adList.length() > 0){
						List<BannerItemPrivilege> list = new ArrayList<BannerItemPrivilege>();
						for (int i = 0; i < adList.length(); i++) {
							list.add(new BannerItemPrivilege().fromJson((JSONObject)adList.get(i)));
						}
						mBannerAdapter.setData(list);
						mBannerAdapter.notifyDataSetChanged();
						// The raw array is cached under the service city name so the next start in
						// the same city shows it before the network answers.
						PreferenceUtil.putString(UserAgent.getInstance()
								.getServiceCityName(), "pref_privilege_banner_key", adList.toString());
					}
					// Wallfare条数据解析
					JSONArray welfares =  responseData.getData().optJSONArray("welfares");
					if(welfares.length() > 0){
				
						List<WalfareItem> list = new ArrayList<WalfareItem>();
						for (int i = 0; i < welfares.length(); i++) {
							list.add(new WalfareItem().fromJson((JSONObject)welfares.get(i)));
						}
						// Re-arms the welfare grid resize before notifying the adapter, so the
						// height is taken from the new first cell.
						onGridViewHasLayout = false;
						mTabPrivilegeWalfareGridViewAdapter.setData(list);
						mTabPrivilegeWalfareGridViewAdapter.notifyDataSetChanged();
						PreferenceUtil.putString(UserAgent.getInstance()
								.getServiceCityName(), "pref_privilege_welfare_key", welfares.toString());
					}
					// AppList条数据解析
					JSONArray appList =  responseData.getData().optJSONArray("appList");
					Logger.d(this, appList.toString());
					if(appList.length() > 0){
						
						List<LifeServiceItem> list = new ArrayList<LifeServiceItem>();
						for (int i = 0; i < appList.length(); i++) {
							list.add(new LifeServiceItem().fromJson((JSONObject)appList.get(i)));
						}
						// Re-arms the life-service grid resize for the new items.
						onServiceGridViewHasLayout = false;
						mLifeServiceGridViewAdapter.setData(list);
						mLifeServiceGridViewAdapter.notifyDataSetChanged();
						PreferenceUtil.putString(UserAgent.getInstance()
								.getServiceCityName(), "pref_privilege_life_service_key", appList.toString());
					}
					// actList条数据解析
					JSONArray activity =  responseData.getData().optJSONArray("actList");
					if(activity.length() > 0){
						
						List<ActivityItem> list = new ArrayList<ActivityItem>();
						for (int i = 0; i < activity.length(); i++) {
							list.add(new ActivityItem().fromJson((JSONObject)activity.get(i)));
						}
						onListViewHasLayout = false;
						// The list takes the response timestamp rather than the device time. Only
						// the array is cached here, not the timestamp.
						mHotActivitiesAdapter.setData(list,responseData.getTimestamp());
						mHotActivitiesAdapter.notifyDataSetChanged();
						PreferenceUtil.putString(UserAgent.getInstance()
								.getServiceCityName(), "pref_privilege_activity_key", activity.toString());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onFail(HttpResponseData responseData) {
		// Unlike onSuccess, only NO_NETWORK shows the panel here, and it does so even when data
		// was already loaded. WRONG_APN_TYPE only shows a toast.
		hideWaitView(this);
		if (responseData != null) {
			if(responseData.getStatus() == HttpStatus.NO_NETWORK){
				mNoNetworkLayout.setVisibility(View.VISIBLE);
				Toaster.toast(this, getString(R.string.no_network));
			}else if(responseData.getStatus() == HttpStatus.WRONG_APN_TYPE){
				Toaster.showToast(this, getString(R.string.wrong_apn_type), 3);
			}
		}
	}

	@Override
	public void onProgress(HttpResponseData responseData, int progress) {

	}

	@Override
	public void onTimeOut(HttpResponseData responseData) {
		// Only hides the wait view and toasts a retry hint. Cached or previously loaded content
		// stays on screen.
		hideWaitView(this);
		Toaster.toast(this, "网络链接超时，请重试！");
	}

	@Override
	public void onNeedLogin(HttpResponseData responseData) {
		// Only the wait view is hidden. No login screen is opened from here.
		hideWaitView(this);
	}
}
