/*
 * Shows a web page in a WebView for an address passed in the launching Intent, filling location
 * placeholders into that address and routing telephone, external and bridge links. Pages talk to
 * the app through a WVJB bridge handler. A welfare-receive or activity-buy message is parsed into
 * goodsId, title and intentType, which triggers a coupon request, and a successful reply opens the
 * coupon success screen using those same fields. A geolocation prompt from the page leads to a
 * check of the device location providers; if either is off, a settings dialog appears. Closing
 * that dialog with position 1 makes the next onResume reload the page through readIntentData,
 * which also serves onCreate and the reload button.
 */
package com.unicom.wagarpass.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.unicom.wagarpass.R;
import com.unicom.wagarpass.annotation.Injector;
import com.unicom.wagarpass.annotation.ViewId;
import com.unicom.wagarpass.data.ActivityItem;
import com.unicom.wagarpass.data.CouponListItem;
import com.unicom.wagarpass.dialog.ConfirmGeoSettingDialog;
import com.unicom.wagarpass.http.HttpAsyncClient;
import com.unicom.wagarpass.http.HttpListener;
import com.unicom.wagarpass.http.HttpMethod;
import com.unicom.wagarpass.http.HttpRequestParam;
import com.unicom.wagarpass.http.HttpResponseData;
import com.unicom.wagarpass.http.HttpStatus;
import com.unicom.wagarpass.listener.DialogDismissListener;
import com.unicom.wagarpass.user.UserAgent;
import com.unicom.wagarpass.utils.NetWorkUtils;
import com.unicom.wagarpass.utils.Toaster;
import com.unicom.wagarpass.webviewclient.WVJBWebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网页界面
 */
@SuppressLint("SetJavaScriptEnabled")
public class WagarPassWebViewActivity extends BaseActivity implements OnClickListener, HttpListener,
		DialogDismissListener {

	/**
	 * Fields tagged ViewId are used only after Injector.inject runs in onCreate.
	 */
	@ViewId(R.id.top_bar_title)
	private TextView mTopBarTitle;
	@ViewId(R.id.top_bar_left_btn)
	private TextView mTopBarBackBtn;
	@ViewId(R.id.top_bar_right_text)
	private TextView mTopBarCityChose;
	@ViewId(R.id.top_bar_right_img)
	private ImageView mTopBarRightIcon;
	@ViewId(R.id.webview)
	private WebView webView;
	@ViewId(R.id.web_progress_bar)
	private ProgressBar mProgressBar;
	@ViewId(R.id.no_network_layout)
	private LinearLayout mNoNetworkLayout;
	@ViewId(R.id.btn_reload)
	private Button mReload;
	private ActivityItem mActivityItem;
	/**
	 * Set by onDismiss when the geo settings dialog closes with position 1; onResume clears it and
	 * reloads, so coming back from the settings screen reloads the page once.
	 */
	private boolean mVisitedGeoSetting = false;
	private WVJBWebViewClient webViewClient;
	/** 领取来源：1 为福利领取，2 为活动购买 */
	private int intentType = 0;
	/**
	 * title, goodsId and intentType are written by the bridge handler in MyWebViewClient and read
	 * later in onSuccess when the coupon reply arrives.
	 */
	private String title;
	private int goodsId = 0;
	private Context context;
	private CouponListItem item;
	/**
	 * Request code passed to startActivityForResult when the coupon success screen is opened.
	 */
	public static final int REQUSET = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wagar_pass_web_view);
		context = this;
		// Injection must come before initTopBar and readIntentData, because both touch injected
		// views.
		Injector.inject(this, this);
		initTopBar();
		readIntentData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mVisitedGeoSetting) {
			mVisitedGeoSetting = false;
			readIntentData();
		}
	}

	private void initTopBar() {
		mTopBarBackBtn.setOnClickListener(this);
		// This title is provisional; readIntentData replaces it with the top_bar_title_text extra.
		mTopBarTitle.setText(getTitle());
		mTopBarCityChose.setVisibility(View.GONE);
		mTopBarRightIcon.setVisibility(View.GONE);
	}

	/**
	 * Installs the settings, a fresh MyWebViewClient and the reload listener; readIntentData calls
	 * it before every load, so each load gets a new bridge client.
	 */
	private void initWebView() {
		setupWebSettings(webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webViewClient = new MyWebViewClient(webView);
		/** 初始化webView */
		webViewClient.enableLogging();
		webView.setWebViewClient(webViewClient);
		mReload.setOnClickListener(this);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setupWebSettings(WebView webView) {
		WebSettings settings = webView.getSettings();
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setBuiltInZoomControls(false);
		settings.setSaveFormData(false);
		settings.setSavePassword(false);
		settings.setSupportZoom(false);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setGeolocationEnabled(true);//启用JS对可检测到地理位置的应用程序启用地理定位
        // GeoWebChromeClient extends the nested WebChromeClient below rather than the platform
        // class directly, so this one client drives both the progress bar and geolocation prompts.
        webView.setWebChromeClient(new GeoWebChromeClient());
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        String dir = getFilesDir().getPath();//设置定位的数据库路径
        settings.setGeolocationDatabasePath(dir);

	}

	/**
	 * 需要授权
	 */
	class GeoWebChromeClient extends WebChromeClient {
		@Override
		public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
			// The Runnable passed here runs checkGeoLocationOK, which checks the device location
			// providers separately from the page-level permission.
			askLocationPermission(origin, callback, new Runnable() {
				@Override
				public void run() {
					//检查用户手机设置中定位授权是否开启，例如GPS与网络定位是否开启
					checkGeoLocationOK();
				}
			});
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}
	}

	@Override
	public void onDismiss(int pos, String item) {
		// GEO
		if (pos == 1) {
			mVisitedGeoSetting = true;
		}

	}

	@Override
	public void onSuccess(HttpResponseData responseData) throws JSONException {
		mNoNetworkLayout.setVisibility(View.GONE);
		if (responseData != null) {
			// Status code 0 counts as success; any other code shows the reply's error message as a
			// toast.
			if (responseData.getStatusCode() == 0) {
				if (HttpMethod.GET_USER_COUPON_DATA == responseData.getMethod()) {
					// 领取成功跳转
					Intent i = new Intent();
					i.setClass(context, WagarCouponConductSucessActivity.class);
					i.putExtra("title", title);
					i.putExtra("intentType", intentType);
					startActivityForResult(i, REQUSET);
				}
			} else {
				Toaster.toast(this, responseData.getErrorMsg().toString());
			}
		}

	}

	@Override
	public void onFail(HttpResponseData responseData) {
		hideWaitView(this);
		// Only these two statuses show a message; any other failure just hides the wait view.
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
	}

	/**
	 * 判断用户定位是否有权限使用
	 */
	private void checkGeoLocationOK() {
		LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		// 判断GPS模块是否开启
		boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		// 判断网络定位是否开启
		boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

		// The dialog appears when either provider is off, so GPS on with network location off
		// still shows it; the dialog reports back through onDismiss.
		if (!gpsEnabled || !networkEnabled) {
			ConfirmGeoSettingDialog dialog = new ConfirmGeoSettingDialog(this, R.style.GenderSelectDialog, this);
			dialog.show();
		}
	}

	private void readIntentData() {
		initWebView();
		Bundle bundle = getIntent().getExtras();
		mTopBarTitle.setText(bundle.getString("top_bar_title_text"));
		// With no network the page is not loaded; the no-network layout and its reload button
		// replace the WebView until the user retries.
		if (!NetWorkUtils.isNetworkAvailable(this)) {
			mNoNetworkLayout.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
			Toaster.toast(this, getString(R.string.no_network));
		} else {
			mNoNetworkLayout.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
			String url = (String) getIntent().getSerializableExtra("webview_detail_url");
			/** 如果是点点信用 */
			if (url != null && url.contains(HttpAsyncClient.URL + "u/diandianCredit")) {
				String cookie = "wo_plus_base=" + UserAgent.getInstance().getCookieString();
				CookieSyncManager.createInstance(context);
				CookieManager cookieManager = CookieManager.getInstance();
				cookieManager.setAcceptCookie(true);
				cookieManager.setCookie(url, cookie);
				CookieSyncManager.getInstance().sync();
			}

			// A null or empty url shows the link_null toast instead of loading.
			if (!TextUtils.isEmpty(url)) {
				webView.loadUrl(replaceUrlParam(url));
			} else {
				Toaster.toast(this, getString(R.string.link_null));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_left_btn:
			finish();
			break;
		case R.id.btn_reload:
			readIntentData();
			break;

		}

	}

	/**
	 * 添加定位参数
	 */
	private String replaceUrlParam(String url) {
		// Null or empty input returns an empty string. Otherwise each placeholder is replaced
		// everywhere it appears: "a?lat=wolat&lng=wolng" with latitude 39.9 and longitude 116.4
		// becomes "a?lat=39.9&lng=116.4".
		if (TextUtils.isEmpty(url)) {
			return "";
		} else {
			if (url.contains("wolat")) {
				url = url.replace("wolat",
						Double.toString(UserAgent.getInstance().getExactLatitude()));
			}
			if (url.contains("wolng")) {
				url = url.replace("wolng",
						Double.toString(UserAgent.getInstance().getExactLongitude()));
			}
			if (url.contains("wocity")) {
				url = url.replace("wocity",
						UserAgent.getInstance().getRealCurCityName());
			}
			return url;
		}
	}

	public class WebChromeClient extends android.webkit.WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// At 100 the bar hides; any lower value shows it again and sets its progress, so a new
			// page load brings the bar back.
			if (newProgress == 100) {
				mProgressBar.setVisibility(View.GONE);
			} else {
				if (mProgressBar.getVisibility() == View.GONE) {
					mProgressBar.setVisibility(View.VISIBLE);
				}
				mProgressBar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}

	}

	/** 联网请求数据 */
	private void getDataFromServer(Context context, int couponId) {
		// A failure while building the JSON or sending the request is only printed, so this method
		// shows the user no message.
		try {
			JSONObject param = new JSONObject();
			param.put("couponId", couponId);
			HttpAsyncClient.getInstance().request(
					new HttpRequestParam(context, HttpMethod.GET_USER_COUPON_DATA, param,
							false, this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** webView添加补丁，继承WVJBWebViewClient */
	class MyWebViewClient extends WVJBWebViewClient {

		public MyWebViewClient(WebView webView) {
			super(webView, new WVJBHandler() {
				@Override
				public void request(Object data, WVJBResponseCallback callback) {
					// Fields are read by position, not by key, so the order of parameters in the
					// message matters.
					String urlStr = data.toString();
					if (urlStr.contains("function=welfaresReceive")) {
						// For "function=welfaresReceive&id=12&title=abc", splitting on "=" gives
						// "12&title" and "abc" at positions 2 and 3; cutting each at "&" yields
						// goodsId 12 and title "abc".
						goodsId = Integer.valueOf(urlStr.split("=")[2].split("&")[0]);
						title = urlStr.split("=")[3].split("&")[0];
						intentType = 1;
						getDataFromServer(context, goodsId);
					} else if (urlStr.contains("function=activityBuy")) {
						// For "function=activityBuy&id=7&title=t&status=receive", the "&" parts at
						// positions 1, 2 and 3 give goodsId 7, title "t" and status "receive".
						goodsId = Integer.valueOf(urlStr.split("&")[1].split("=")[1]);
						title = urlStr.split("&")[2].split("=")[1];
						String status = urlStr.split("&")[3].split("=")[1];
						intentType = 2;
						// A status containing thirdUrl requests nothing, one containing receive
						// requests the coupon, and any other status does neither.
						if (status.contains("thirdUrl")) { // 判断三方与本地
							// 三方链接不在此处理
						} else if (status.contains("receive")) {
							getDataFromServer(context, goodsId);
						}
					}
					// Every bridge message gets this fixed reply, whether or not it was
					// recognised.
					callback.callback("Response for message from ObjC!");
				}
			});
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// The wait view is hidden after every page finishes, including pages reached by links.
			hideWaitView(context);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean result = true;
			if (url.startsWith("tel:")) {
				// 启动电话
				String phonenumber = url.split(":")[1];
				Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
						+ phonenumber));
				startActivity(dialIntent);
			} else if (url != null && url.startsWith("http")) {
				// http and https links load in this same WebView, and the method returns true for
				// them.
				view.loadUrl(url);
			} else if (url != null && url.startsWith("wvjbscheme")) {
				// Only the bridge scheme returns false; every other branch returns true.
				result = false;
			} else {
				// Any other scheme is handed to another app in a new task; an exception, such as
				// no app handling the scheme, is caught and printed.
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return result;
		}
	}

}
