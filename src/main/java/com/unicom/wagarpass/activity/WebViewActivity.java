package com.unicom.wagarpass.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.unicom.wagarpass.R;
import com.unicom.wagarpass.annotation.Injector;
import com.unicom.wagarpass.annotation.ViewId;
import com.unicom.wagarpass.data.ActivityItem;
import com.unicom.wagarpass.data.AppItem;
import com.unicom.wagarpass.data.BannerItem;
import com.unicom.wagarpass.data.GoodsItem;
import com.unicom.wagarpass.data.ServiceItem;
import com.unicom.wagarpass.dialog.ConfirmGeoSettingDialog;
import com.unicom.wagarpass.env.WoPlusLifeApplication;
import com.unicom.wagarpass.http.HttpListener;
import com.unicom.wagarpass.http.HttpResponseData;
import com.unicom.wagarpass.http.HttpStatus;
import com.unicom.wagarpass.listener.DialogDismissListener;
import com.unicom.wagarpass.listener.OnSharePlatformClickListener;
import com.unicom.wagarpass.user.UserAgent;
import com.unicom.wagarpass.utils.ActivityManager;
import com.unicom.wagarpass.utils.Logger;
import com.unicom.wagarpass.utils.NetWorkUtils;
import com.unicom.wagarpass.utils.ShareManager;
import com.unicom.wagarpass.utils.Toaster;

public class WebViewActivity extends BaseActivity implements View.OnClickListener, HttpListener, DialogDismissListener, OnSharePlatformClickListener {

	@ViewId(R.id.top_bar_left_btn)
	private TextView mTopBarBackBtn;
	@ViewId(R.id.top_bar_title)
	private TextView mTopBarTitle;
	@ViewId(R.id.top_bar_right_text)
	private TextView mTopBarCityChose;
	@ViewId(R.id.top_bar_right_btn_icon)
	private ImageView mTopBarRightBtnIcon;
	@ViewId(R.id.top_bar_right_btn)
	private LinearLayout mTopBarRightBtn;
	@ViewId(R.id.top_bar_right_img)
	private ImageView mTopBarRightIcon;
	@ViewId(R.id.web_view)
	private WebView mWebView;
	@ViewId(R.id.web_progress_bar)
	private ProgressBar mProgressBar;

	/**
	 * Set only in initTopBar, and only when the activity-item extra exists; the share button is
	 * wired in that same case, so the share callback can rely on it being non-null.
	 */
	private ActivityItem mActivityItem = null; // 待分享活动数据
	/**
	 * Chooses the result code on exit: 1002 when true, 1001 otherwise.
	 */
	private boolean hasModifyCollectState = false;
	/**
	 * Set by onDismiss when the user picks the settings entry in the location dialog, and consumed
	 * once by onResume.
	 */
	private boolean mVisitedGeoSetting = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injector.inject fills the @ViewId fields, so it must run before any init method touches
		// a view.
		setContentView(R.layout.activity_web_view);
		Injector.inject(this, this);
		ShareManager.getInstance().init(this);
		// initTopBar runs before readIntentData because readIntentData needs mActivityItem and
		// then replaces the default title for most item kinds.
		initTopBar();
		initWebView();
		readIntentData();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resetting this lets the progress bar show again for the first load after each resume.
		hasShowedProgress = false;
		if (mVisitedGeoSetting) {
			mVisitedGeoSetting = false;
			// After returning from location settings, the WebView is set up again and the URL from
			// the Intent is loaded from scratch, not just reloaded.
			initWebView();
			readIntentData();
		}
		
		// Set by gotoLoginPage, so the page reloads once the user comes back from login.
		if (mReFreshWebView) {
			mReFreshWebView = false;
			reload();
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

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	private void initTopBar() {
		mTopBarBackBtn.setOnClickListener(this);
		// This default title stays only for the activity-item case; every other branch of
		// readIntentData replaces it.
		mTopBarTitle.setText(getTitle());
		mTopBarCityChose.setVisibility(View.GONE);
		mTopBarRightIcon.setVisibility(View.GONE);
		// The share button is shown only for activity items; it reuses the right-hand text view,
		// which is hidden otherwise.
		if (getIntent().hasExtra("intent_extra_activity_item")) {
			mActivityItem = (ActivityItem) getIntent().getSerializableExtra("intent_extra_activity_item");
			mTopBarCityChose.setText("分享");
			mTopBarCityChose.setOnClickListener(this);
			mTopBarCityChose.setVisibility(View.VISIBLE);
		}
	}

	private void initWebView() {
		setupWebSettings(mWebView);
		mWebView.setWebViewClient(new CustomWebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean handle_self = true;
				if (url.startsWith("tel://")) {
					String[] telno = url.split("tel://");
					Log.e("URL-->", telno[1]);
					Intent intent = new Intent(Intent.ACTION_DIAL,
							Uri.parse("tel:" + telno[1]));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} else {
					handle_self = super.shouldOverrideUrlLoading(view, url);
				}
				return handle_self;
			}
		});
		mWebView.addJavascriptInterface(new JsInterface(), "");
	}

	private void checkGeoLocationOK() {
		LocationManager locationManager = (LocationManager) getSystemService(
				Context.LOCATION_SERVICE);
		// Both the GPS and network providers must be on; if either is off, the dialog asking the
		// user to open settings appears.
		boolean gpsEnable = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean networkEnable = locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if (!gpsEnable || !networkEnable) {
			ConfirmGeoSettingDialog dialog = new ConfirmGeoSettingDialog(this,
					R.style.GenderSelectDialog, this);
			dialog.show();
		}
	}

	/**
	 * Reloads the current page only when the network is up; otherwise a toast is shown and the
	 * page is left as it is.
	 */
	private void reload() {
		if (!NetWorkUtils.isNetworkAvailable(this)) {
			Toaster.toast(this, getString(R.string.no_network));
		} else {
			mWebView.reload();
		}
	}

	private void readIntentData() {
		// With no network nothing loads, whatever extra is present.
		if (!NetWorkUtils.isNetworkAvailable(this)) {
			Toaster.toast(this, getString(R.string.no_network));
		} else {
			
			// Extras are checked in a fixed order and only the first one found is used, so an
			// Intent with several item extras loads just one page.
			if (getIntent().hasExtra("intent_extra_service_item")) {
				mTopBarTitle.setText(getString(R.string.web_view_service_item));
				ServiceItem serviceItem = (ServiceItem) getIntent().getSerializableExtra("intent_extra_service_item");
				if (!TextUtils.isEmpty(serviceItem.getUrl())) {
					Logger.d(this, "ServiceItem: " + serviceItem.getUrl());
					mWebView.loadUrl(replaceUrlParam(serviceItem.getUrl()));
				} else {
					Toaster.toast(this, getString(R.string.link_null));
				}
			} else if (getIntent().hasExtra("intent_extra_activity_item")) {
				// 加载活动详情页面
				if (mActivityItem != null && !TextUtils.isEmpty(mActivityItem.getDetailUrl())) {
					mWebView.loadUrl(replaceUrlParam(mActivityItem.getDetailUrl()));
				} else {
					Toaster.toast(this, getString(R.string.link_null));
				}
			} else if (getIntent().hasExtra("intent_extra_discovery_item")) {
				mTopBarTitle.setText(getString(R.string.web_view_dis_item));
				String disItem = getIntent().getStringExtra("intent_extra_discovery_item");
				if (!TextUtils.isEmpty(disItem)) {
					Logger.d(this, "DiscoveryItem: " + disItem);
					mWebView.loadUrl(replaceUrlParam(disItem));
				} else {
					Toaster.toast(this, getString(R.string.link_null));
				}
			} else if (getIntent().hasExtra("intent_extra_app_list_detail_url")) {
				mTopBarTitle.setText(getString(R.string.web_view_app_data));
				AppItem appItem = (AppItem) getIntent().getSerializableExtra("intent_extra_app_list_detail_url");
				Logger.d(this, appItem.getBindUrl());
				if (!TextUtils.isEmpty(appItem.getBindUrl())) {
					mWebView.loadUrl(replaceUrlParam(appItem.getBindUrl()));
				} else {
					Toaster.toast(this, getString(R.string.link_null));
				}
			} else if (getIntent().hasExtra("intent_extra_banner_item")) {
				mTopBarTitle.setText(getString(R.string.web_view_home_banner));
				BannerItem bannerItem = (BannerItem) getIntent().getSerializableExtra("intent_extra_banner_item");
				if (!TextUtils.isEmpty(bannerItem.getUrl())) {
					Logger.d(this, "BannerItem: " + bannerItem.getUrl());
					mWebView.loadUrl(replaceUrlParam(bannerItem.getUrl()));
				} else {
					Toaster.toast(this, getString(R.string.link_null));
				}
			} else if (getIntent().hasExtra("intent_extra_goods_item")) {
				mTopBarTitle.setText(getString(R.string.web_view_goods_item));
				GoodsItem goodsItem = (GoodsItem) getIntent().getSerializableExtra("intent_extra_goods_item");
				// The tag holds the collect state as an Integer that onClick reads and flips; 0
				// shows star_pressed and any other value shows star_normal.
				mTopBarRightBtnIcon.setTag(goodsItem.getIsCollect());
				if (goodsItem.getIsCollect() == 0) {
					mTopBarRightBtnIcon.setBackgroundResource(R.drawable.star_pressed);
				} else {
					mTopBarRightBtnIcon.setBackgroundResource(R.drawable.star_normal);
				}
				mTopBarRightBtn.setVisibility(View.VISIBLE);
				mTopBarRightBtn.setOnClickListener(this);
				if (!TextUtils.isEmpty(goodsItem.getUrl())) {
					Logger.d(this, "GoodsItem: " + goodsItem.getUrl() + " isCollect: " + goodsItem.getIsCollect());
					mWebView.loadUrl(replaceUrlParam(goodsItem.getUrl()));
				} else {
					Toaster.toast(this, getString(R.string.link_null));
				}
			}else if (getIntent().hasExtra("webview_detail_url")) {
				mTopBarTitle.setText("授权协议");
				String detailUrl = getIntent().getStringExtra("webview_detail_url");
				if (!TextUtils.isEmpty(detailUrl)) {
					Logger.d(this, "授权协议: " + detailUrl);
					mWebView.loadUrl("file:///android_asset/"+detailUrl);
				} else {
					Toaster.toast(this, getString(R.string.link_null));
				}
			}
		}
	}

	private void setupWebSettings(WebView webView) {
		// - 不支持缩放
		WebSettings webSettings = webView.getSettings();
		// Each page load goes to the network, which fits the no-network check made before every
		// load.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 关闭webview中缓存
		webSettings.setBuiltInZoomControls(false); // 是否显示缩放按钮，默认false
		webSettings.setSaveFormData(false); // 是否保存表单数据
		webSettings.setSavePassword(false); // 是否保存密码
		webSettings.setSupportZoom(false); // 是否可以缩放，默认true
		webSettings.setUseWideViewPort(true); // 大视图模式
		webSettings.setLoadWithOverviewMode(true); // 和setUseWideViewPort(true)一起解决网页自适应问题
		webSettings.setJavaScriptEnabled(true); // 启用JS
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setGeolocationEnabled(true); // 启用地理定位

		// setupWebSettings installs the base clients; initWebView then sets its own WebViewClient
		// on top.
		webView.setWebViewClient(new CustomWebViewClient());
		webView.setWebChromeClient(new GeoWebChromeClient());

		webSettings.setAppCacheEnabled(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setDomStorageEnabled(true);
		String database = getFilesDir().getPath(); // 获取文件目录路径
		webSettings.setGeolocationDatabasePath(database); // 设置地理位置数据库存储路径

		// The tag is added to the WebView's current user agent string with a space in between, so
		// pages can tell this app's requests apart.
		String userAgentInfo = "wolife.Android/1.0.1\n"; // 拼接 userAgent
		String webUserAgent = mWebView.getSettings().getUserAgentString();
		webSettings.setUserAgentString(
				webUserAgent + " " + userAgentInfo);
	}

	/**
	 * Extends the inner WebChromeClient, not the platform one, so it inherits the progress bar
	 * handling and adds the location prompt.
	 */
	class GeoWebChromeClient extends WebChromeClient {

		@Override
		public void onGeolocationPermissionsShowPrompt(String origin,
				GeolocationPermissions.Callback callback) {
			// The origin and callback go to askLocationPermission, with a follow-up that checks
			// whether location providers are enabled.
			askLocationPermission(origin, callback, new Runnable() {
				@Override
				public void run() {
					checkGeoLocationOK();
				}
			});
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}

	}

	class CustomWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Logger.d(getContext(), "url: " + url);
			if (!TextUtils.isEmpty(url) && url.length() > 12 && url.startsWith("wonative://")) {
				String path = url.substring(11);
				Logger.d(getContext(), "path: " + path);
				if ("login".equals(path)) {
					gotoLoginPage();
				} else if ("myCards".equals(path)) {
					gotoMyCouponListPage();
				} else if ("activities".equals(path)) {
					gotoTabActivitiesPage();
				}
				return true;
			}
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

	}

	/** 标识web页面进度条是否已经显示过一次 **/
	private boolean hasShowedProgress = false;

	// 标识需要重新刷新web页面
	private boolean mReFreshWebView = false;

	/**
	 * 处理进度条
	 */
	public class WebChromeClient extends android.webkit.WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// At 100 the bar hides and the flag stops later loads from showing it: for example 30
			// shows the bar at 30, 100 hides it, and a later 50 is ignored until onResume clears
			// the flag.
			if (newProgress == 100) {
				mProgressBar.setVisibility(View.GONE);
				hasShowedProgress = true;
			} else if (!hasShowedProgress) {
				if (mProgressBar.getVisibility() == View.GONE) {
					mProgressBar.setVisibility(View.VISIBLE);
				}
				mProgressBar.setProgress(newProgress); // 设置进度
			}
			super.onProgressChanged(view, newProgress);
		}
	}

	/**
	 * 供给JavaScript调用的接口
	 */
	final class JsInterface {

		@JavascriptInterface
		public void func4Js() {
		}

	}

	/**
	 * Logs the user out, marks the app as needing login, and opens the login page; the flag set at
	 * the end reloads this page when the user returns.
	 */
	private void gotoLoginPage() {
		UserAgent.getInstance().logout(this);
		Intent intent = new Intent(this, WagarPassLoginActivity.class);
		Toaster.toast(this, getString(R.string.cookie_has_exceed));
		WoPlusLifeApplication.needLogin = 1;  
		startActivity(intent);
		mReFreshWebView = true;
	}

	private void gotoMyCouponListPage() {

	}

	private void gotoTabActivitiesPage() {
		// Opens the main screen on tab index 1 after closing the other activities, then closes
		// this one.
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("intent_extra_main_tab_index", 1);
		ActivityManager.getInstance().finishOtherActivitiesExceptMainTabs();
		startActivity(intent);
		finish();
	}

	/** 链接处替换经纬度及城市信息 **/
	private String replaceUrlParam(String url) {
		// Empty or null input gives an empty string instead of a URL.
		if (TextUtils.isEmpty(url)) {
			return "";
		}

		// replace swaps every occurrence, including ones inside longer words; for
		// "?lat=wolat&lng=wolng" with latitude 39.9 and longitude 116.4 the result is
		// "?lat=39.9&lng=116.4".
		if (url.contains("wolat")) {
			url = url.replace("wolat", Double.toString(UserAgent.getInstance().getExactLatitude()));
		}
		if (url.contains("wolng")) {
			url = url.replace("wolng", Double.toString(UserAgent.getInstance().getExactLongitude()));
		}
		if (url.contains("wocity")) {
			url = url.replace("wocity", UserAgent.getInstance().getRealCurCityName());
		}

		Logger.d(this, "replaceUrlParam: " + url);

		return url;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first steps through the WebView's history; it returns true only in that case,
			// and false otherwise, even after finishing.
			if (mWebView.canGoBack()) {
				mWebView.goBack();
				return true;
			} else {
				// Pages opened from a push notification go back to the main screen rather than to
				// the caller, since there may be no caller to return to.
				if (getIntent().hasExtra("intent_extra_push_html")) {
					Intent intent = new Intent(this, MainActivity.class);
					ActivityManager.getInstance().finishOtherActivitiesExceptMainTabs();
					startActivity(intent);
					finish();
				} else {
					// The same exit rule is repeated in onClick for the top bar back button, so
					// the two must be kept in step.
					int resultCode = hasModifyCollectState ? 1002 : 1001;
					setResult(resultCode, null);
					finish();
				}
			}
		} else if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP) || (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {

		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_right_text: // 分享
			Logger.d(this, "click top_bar_right_text");
			ShareManager.getInstance().showShareDialog(this, this);
			break;
		case R.id.top_bar_left_btn:
			if (getIntent().hasExtra("intent_extra_push_html")) {
				Intent intent = new Intent(this, MainActivity.class);
				ActivityManager.getInstance().finishOtherActivitiesExceptMainTabs();
				startActivity(intent);
				finish();
			} else {
				int resultCode = hasModifyCollectState ? 1002 : 1001;
				setResult(resultCode, null);
				finish();
			}
			break;

		case R.id.top_bar_right_btn:
			Logger.d(this, "click collect btn!");
			// Reads the state stored by readIntentData; this button is shown only for goods items,
			// so the tag is set before any click.
			int isCollect = (Integer) mTopBarRightBtnIcon.getTag();
			if (isCollect == 0) {
				mTopBarRightBtnIcon.setBackgroundResource(R.drawable.star_normal);
				mTopBarRightBtnIcon.setTag(1);
			} else {
				mTopBarRightBtnIcon.setBackgroundResource(R.drawable.star_pressed);
				mTopBarRightBtnIcon.setTag(0);
			}
			break;
		}
	}

	@Override
	public void onSuccess(HttpResponseData responseData) {
		try {
			if (responseData != null && responseData.getData() != null) {
				// Status 100 needs no action; 102 means the session expired, so the user is logged
				// out, every open activity is closed and the login page opens; any other status
				// shows the server's error message.
				if (responseData.getStatusCode() == 100) {
					// 如果是分享活动接口，则无需处理
				} else if (responseData.getStatusCode() == 102) {
					UserAgent.getInstance().logout(this);
					Intent intent = new Intent(this, WagarPassLoginActivity.class);
					ActivityManager.getInstance().finishAllAvailableActivity();
					Toaster.toast(this, getString(R.string.cookie_has_exceed));
					startActivity(intent);
				} else {
					Toaster.toast(this, responseData.getErrorMsg());
				}
			}
			// The wait view is hidden even when the response or its data is null.
			hideWaitView(getContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFail(HttpResponseData responseData) {
		hideWaitView(this);
		// Only the no-network and wrong-APN statuses show a message; any other failure just hides
		// the wait view.
		if (responseData != null && responseData.getStatus() == HttpStatus.NO_NETWORK) {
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
		hideWaitView(this);
	}

	@Override
	public void onDismiss(int pos, String item) {
		if (pos == 1) { // 前往设置界面列表
			mVisitedGeoSetting = true;
		}
	}

	@Override
	public void onSharePlatformClick(int platformPos) {
		Logger.d(this, "onSharePlatformClick pos: " + platformPos);
		// 分享当前活动：标题、副标题与活动链接
		String text = mActivityItem.getMainTitle() + " " + mActivityItem.getDetailUrl();
		// Positions 0 to 7 map to WeChat friend, WeChat timeline, SMS, Weibo image, QQ, QQ Zone,
		// email and clipboard; other values do nothing.
		switch (platformPos) {
		case 0:
			ShareManager.getInstance().shareToWXFriend(text, mActivityItem.getSubTitle());
			break;
		case 1:
			ShareManager.getInstance().shareToWXTimeline(text, mActivityItem.getSubTitle());
			break;
		case 2:
			ShareManager.getInstance().shareBySms(this, text);
			break;
		case 3:
			ShareManager.getInstance().shareImageToSina(text, mActivityItem.getImg(), null);
			break;
		case 4:
			ShareManager.getInstance().shareToQQ(this, text, mActivityItem.getDetailUrl());
			break;
		case 5:
			ShareManager.getInstance().shareToQzone(this, text, mActivityItem.getDetailUrl());
			break;
		case 6:
			ShareManager.getInstance().shareByEmail(this, text);
			break;
		case 7:
			ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			clip.setText(mActivityItem.getDetailUrl());
			Toaster.toast(this, getString(R.string.has_save_clipboard));
			break;
		default:
			break;
		}
	}

}
