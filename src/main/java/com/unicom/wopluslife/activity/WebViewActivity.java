package com.unicom.wopluslife.activity;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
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

import com.unicom.wopluslife.R;
import com.unicom.wopluslife.annotation.Injector;
import com.unicom.wopluslife.annotation.ViewId;
import com.unicom.wopluslife.data.ActivityItem;
import com.unicom.wopluslife.data.BannerItem;
import com.unicom.wopluslife.data.CouponItem;
import com.unicom.wopluslife.data.GoodsItem;
import com.unicom.wopluslife.data.ServiceItem;
import com.unicom.wopluslife.dialog.ConfirmGeoSettingDialog;
import com.unicom.wopluslife.env.WoPlusLifeApplication;
import com.unicom.wopluslife.http.HttpAsyncClient;
import com.unicom.wopluslife.http.HttpListener;
import com.unicom.wopluslife.http.HttpMethod;
import com.unicom.wopluslife.http.HttpRequestParam;
import com.unicom.wopluslife.http.HttpResponseData;
import com.unicom.wopluslife.http.HttpStatus;
import com.unicom.wopluslife.listener.DialogDismissListener;
import com.unicom.wopluslife.listener.OnSharePlatformClickListener;
import com.unicom.wopluslife.user.UserAgent;
import com.unicom.wopluslife.utils.ActivityManager;
import com.unicom.wopluslife.utils.Logger;
import com.unicom.wopluslife.utils.NetWorkUtils;
import com.unicom.wopluslife.utils.ShareManager;
import com.unicom.wopluslife.utils.Toaster;

import org.json.JSONObject;

/**
 * Acts as the click listener for the top bar, the HttpListener for the save and delete collect
 * requests, the dismiss listener of the location-settings dialog and the callback for the share
 * dialog's platform choice.
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener, HttpListener, DialogDismissListener, OnSharePlatformClickListener {

    /** 导航栏左侧返回按钮 */
    @ViewId(R.id.top_bar_left_btn)
    private ImageView        mTopBarBackBtn;

    /** 导航栏标题控件 */
    @ViewId(R.id.top_bar_title)
    private TextView         mTopBarTitle;

    /** 导航栏右侧文字控件 */
    @ViewId(R.id.top_bar_right_text)
    private TextView         mTopBarCityChose;

    /** 导航栏右侧按钮容器控件 */
    @ViewId(R.id.top_bar_right_btn)
    private LinearLayout     mTopBarRightBtn;

    /** 导航栏右侧按钮图标控件 */
    @ViewId(R.id.top_bar_right_btn_icon)
    private ImageView        mTopBarRightBtnIcon;

    /** WebView对象 */
    @ViewId(R.id.web_view)
    private WebView          mWebView;
    
    /** 导航栏右侧 图标控件 */
    @ViewId(R.id.top_bar_right_img)
    private ImageView        mTopBarRightIcon;
    

    /**
     * 网页加载进度条控件
     */
    @ViewId(R.id.web_progress_bar)
    private ProgressBar      mProgressBar;

    /**
     * 进度条是否已完整显示过一次，显示过后不再显示，直到页面再次Resume
     */
    private boolean          hasShowedProgress               = false;

    /** 活动对象*/
    private ActivityItem     mActivityItem                   = null;

    /** 是否修改过收藏状态 */
    private boolean          hasModifyCollectState           = false;

    /**
     * 是否访问过GeoSetting界面，如果点击了Settings而不是Cancel或点击外围方法
     */
    private boolean          mVisitedGeoSetting              = false;

    /**
     * 页面刷新标志，true表示刷新，false表示不刷新
     */
    private boolean          mReFreshWebView                 = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        // Injector fills the @ViewId fields from the layout, so it must run after setContentView
        // and before any method below touches a view.
        Injector.inject(this, this);

        // ShareManager is bound to this activity here, before the share button can open its dialog
        // or any share method runs.
        ShareManager.getInstance().init(this);
        
        initTopBar();

        // The WebView gets its settings and clients before readIntentData loads anything, so they
        // apply to the first page as well.
        initWebView();

        // readIntentData runs after initTopBar and replaces the title set there whenever one of
        // its branches matches an extra.
        readIntentData();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the flag lets the progress bar show again for the first load after the activity
        // comes back to the foreground.
        hasShowedProgress = false;
        // onDismiss sets this flag when the user chose to open location settings. The page is then
        // rebuilt from the Intent, so it can ask for the position again now that providers may be
        // on.
        if (mVisitedGeoSetting) {
            mVisitedGeoSetting = false;
            initWebView();
            readIntentData();
        }
        
        /**
         * 登录后向页面刷新会话信息
         */
        if (mReFreshWebView) {
            // gotoLoginPage sets mReFreshWebView, and nothing here clears it, so every later
            // resume re-sends the session while both values are non-empty.
            String account = UserAgent.getInstance().getAccount();
            String sessionId = UserAgent.getInstance().getSessionId();

            if (!"".equals(sessionId) && !"".equals(account)) {
                // Unlike readIntentData, nothing is sent when either value is empty. The account
                // must parse as a long, or parseLong throws NumberFormatException.
                String jsCmd = "javascript:window.sessionId = '" + sessionId + "';window.account = " + Long.parseLong(account) + ";";
                mWebView.loadUrl(jsCmd);
            }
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

        // This starts with the activity label, which readIntentData normally overwrites with a
        // title for the item type.
        mTopBarTitle.setText(getTitle());

        mTopBarCityChose.setVisibility(View.GONE);
        mTopBarRightIcon.setVisibility(View.GONE);

        // Only an activity item turns the right-hand text into a share button. mActivityItem is
        // assigned only here, and onSharePlatformClick reads it.
        if (getIntent().hasExtra("intent_extra_activity_item")) {
            mActivityItem = (ActivityItem) getIntent().getSerializableExtra("intent_extra_activity_item");
            mTopBarCityChose.setText("分享");
            mTopBarCityChose.setOnClickListener(this);
            mTopBarCityChose.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 初始化WebView
     */
    private void initWebView() {
        // onResume calls this again after a location-settings visit, which reapplies settings,
        // clients and the JS interface to the same WebView.
        setupWebSettings(mWebView);
        /* 添加JSInterface */
        mWebView.addJavascriptInterface(new JsInterface(), "");
    }

    /**
     * 检查GPS和网络定位是否打开，未打开弹出确认提醒框
     */
    private void checkGeoLocationOK() {

        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        boolean gpsProviderOK = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        boolean networkProviderOK = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // The dialog appears when either GPS or network location is off, not only when both are.
        // The activity is passed as its dismiss listener, so onDismiss learns which choice closed
        // it.
        if (!gpsProviderOK || !networkProviderOK) {
            ConfirmGeoSettingDialog dialog = new ConfirmGeoSettingDialog(WebViewActivity.this, R.style.GenderSelectDialog, WebViewActivity.this);
            dialog.show();
        }

    }

    /**
     * 重新加载页面
     */
    private void reload() {
        // With no network only a toast is shown. Otherwise the current page reloads and the
        // session script is queued behind it.
        if (!NetWorkUtils.isNetworkAvailable(this)) {
            Toaster.toast(WebViewActivity.this, getString(R.string.no_network));
        } else {
            String account = UserAgent.getInstance().getAccount();
            if (TextUtils.isEmpty(account)) {
                // An empty account is sent as 0, so the script still assigns a number: with no
                // login the page gets window.account = 0.
                account = "0";
            }
            String jsCmd = "javascript:window.sessionId = '" + UserAgent.getInstance().getSessionId() + "';window.account = " + Long.parseLong(account) + ";";
            // The reload is queued before the script, and onPageFinished sends the same script
            // again once the reloaded page has finished.
            mWebView.reload();
            mWebView.loadUrl(jsCmd);
        }
    }

    /**
     * 从Intent中读取数据，具体为读取JavaBean:
     * 
     * 1、服务项JavaBean
     * 
     * 2、活动项JavaBean
     * 
     * 3、发现项JavaBean
     * 
     * 4、BannerJavaBean
     * 
     * 5、商品项JavaBean
     * 
     * 6、卡券项JavaBean
     */
    private void readIntentData() {
        // Extras are checked in a fixed order and only the first one present is used, so an Intent
        // carrying both a service item and a goods item shows the service page.
        if (!NetWorkUtils.isNetworkAvailable(this)) {
            Toaster.toast(WebViewActivity.this, getString(R.string.no_network));
        } else {
            String account = UserAgent.getInstance().getAccount();
            if (TextUtils.isEmpty(account)) {
                account = "0";
            }
            // The session script is queued before the page URL. onPageFinished repeats it so the
            // values also exist on the newly loaded document.
            String jsCmd = "javascript:window.sessionId = '" + UserAgent.getInstance().getSessionId() + "';window.account = " + Long.parseLong(account) + ";";
            mWebView.loadUrl(jsCmd);

            if (getIntent().hasExtra("intent_extra_service_item")) {
                mTopBarTitle.setText(getString(R.string.web_view_service_item));
                ServiceItem item = (ServiceItem) getIntent().getSerializableExtra("intent_extra_service_item");
                // An item with an empty URL leaves the WebView without a page and only shows a
                // toast. The same holds for each branch below.
                if (!TextUtils.isEmpty(item.getUrl())) {
                    Logger.d(this, "ServiceItem: " + item.getUrl());
                    mWebView.loadUrl(replaceUrlParam(item.getUrl()));
                } else {
                    Toaster.toast(WebViewActivity.this, getString(R.string.link_null));
                }
            } else if (getIntent().hasExtra("intent_extra_activity_item")) {
                mTopBarTitle.setText(getString(R.string.web_view_act_item));
                ActivityItem item = (ActivityItem) getIntent().getSerializableExtra("intent_extra_activity_item");
                if (!TextUtils.isEmpty(item.getUrl())) {
                    Logger.d(this, "ActivityItem: " + item.getUrl());
                    Log.d("TAG", item.getUrl());
                    mWebView.loadUrl(replaceUrlParam(item.getUrl()));
                } else {
                    Toaster.toast(WebViewActivity.this, getString(R.string.link_null));
                }
            } else if (getIntent().hasExtra("intent_extra_discovery_item")) {
                mTopBarTitle.setText(getString(R.string.web_view_dis_item));
                String url = getIntent().getStringExtra("intent_extra_discovery_item");
                if (!TextUtils.isEmpty(url)) {
                    Logger.d(this, "DiscoveryItem: " + url);
                    mWebView.loadUrl(replaceUrlParam(url));
                } else {
                    Toaster.toast(WebViewActivity.this, getString(R.string.link_null));
                }
            } else if (getIntent().hasExtra("intent_extra_banner_item")) {
                mTopBarTitle.setText(getString(R.string.web_view_home_banner));
                BannerItem item = (BannerItem) getIntent().getSerializableExtra("intent_extra_banner_item");
                if (!TextUtils.isEmpty(item.getUrl())) {
                    Logger.d(this, "BannerItem: " + item.getUrl());
                    mWebView.loadUrl(replaceUrlParam(item.getUrl()));
                } else {
                    Toaster.toast(WebViewActivity.this, getString(R.string.link_null));
                }
            } else if (getIntent().hasExtra("intent_extra_goods_item")) {
                mTopBarTitle.setText(getString(R.string.web_view_goods_item));
                GoodsItem item = (GoodsItem) getIntent().getSerializableExtra("intent_extra_goods_item");
                // The tag holds 0 for collected (filled star) and 1 for not collected. onClick and
                // onSuccess read and toggle this same Integer.
                mTopBarRightBtnIcon.setTag(item.getIsCollect());
                if (item.getIsCollect() == 0) {
                    mTopBarRightBtnIcon.setBackgroundResource(R.drawable.star_pressed);
                } else {
                    mTopBarRightBtnIcon.setBackgroundResource(R.drawable.star_normal);
                }
                // The star button is shown and wired here for goods items, which is why its click
                // case reads the goods extra from the Intent.
                mTopBarRightBtn.setVisibility(View.VISIBLE);
                mTopBarRightBtn.setOnClickListener(this);
                if (!TextUtils.isEmpty(item.getUrl())) {
                    Logger.d(this, "GoodsItem: " + item.getUrl() + " isCollect: " + item.getIsCollect());
                    mWebView.loadUrl(replaceUrlParam(item.getUrl()));
                } else {
                    Toaster.toast(WebViewActivity.this, getString(R.string.link_null));
                }
            } else if (getIntent().hasExtra("intent_extra_coupon_item")) {

                mTopBarTitle.setText(getString(R.string.web_view_coupon_item));
                CouponItem item = (CouponItem) getIntent().getSerializableExtra("intent_extra_coupon_item");
                if (!TextUtils.isEmpty(item.getUrl())) {
                    Logger.d(this, "CouponItem: " + item.getUrl());
                    mWebView.loadUrl(replaceUrlParam(item.getUrl()));
                } else {
                    Toaster.toast(WebViewActivity.this, getString(R.string.link_null));
                }
            } else if (!TextUtils.isEmpty(getIntent().getExtras().getString("linkUrl"))) {
                String url = getIntent().getExtras().getString("linkUrl");
                mWebView.loadUrl("http://" + url);
                String title = getIntent().getExtras().getString("title");
                mTopBarTitle.setText(title);
            } else if (getIntent().hasExtra("intent_extra_push_html")) {
                mTopBarTitle.setText(getString(R.string.web_view_home_banner));
                String url = getIntent().getStringExtra("intent_extra_push_content");
                if (!TextUtils.isEmpty(url)) {
                    Logger.d(this, "push url: " + url);
                    mWebView.loadUrl(replaceUrlParam(url));
                } else {
                    Toaster.toast(WebViewActivity.this, getString(R.string.link_null));
                }
            }
        }
    }

    /**
     * 设置WebView的一些渲染参数，具体参见函数实现
     * 
     * @param webView 执行设置的WebView
     */
    private void setupWebSettings(WebView webView) {
        WebSettings settings = webView.getSettings();

        settings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 不用缓存，只从网络获取数据

        settings.setBuiltInZoomControls(false); // 不显示放大缩小 controler

        settings.setSaveFormData(false); // 不保存填写的数据

        settings.setSavePassword(false); // 不保存密码

        settings.setSupportZoom(false); // 不支持缩放

        settings.setUseWideViewPort(true); // 将图片调整到适合webview的大小

        settings.setLoadWithOverviewMode(true); // 缩放到屏幕的大小

        settings.setJavaScriptEnabled(true); // 打开支持javascript

        settings.setJavaScriptCanOpenWindowsAutomatically(true); // 支持js打开新窗口

        // With geolocation enabled, a page's location request reaches
        // onGeolocationPermissionsShowPrompt in GeoWebChromeClient.
        settings.setGeolocationEnabled(true);

        webView.setWebViewClient(new CustomWebViewClient());
        // GeoWebChromeClient extends this file's inner WebChromeClient, not the android.webkit
        // class directly, so installing it also brings the progress bar handling.
        webView.setWebChromeClient(new GeoWebChromeClient());

        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);

        // The geolocation permission database is kept in the app's private files directory.
        String dir = (String) getFilesDir().getPath();
        settings.setGeolocationDatabasePath(dir);

        /* 在原有userAgent后拼接本地标识 */
        String name = "wolife.Android/" + "1.0.1" + "\n";
        // The app's marker is appended to the current user agent string, so pages can tell they
        // run inside this app.
        String old = mWebView.getSettings().getUserAgentString();
        settings.setUserAgentString(old + " " + name);

    }

    /**
     * 跳转登录界面的方法
     */
    private void gotoLoginPage() {

        // The session is logged out before login opens. mReFreshWebView is set so that onResume
        // pushes the new session into this page when the user returns.
        UserAgent.getInstance().logout(WebViewActivity.this);
        Intent i = new Intent(WebViewActivity.this, LoginActivity.class);
        Toaster.toast(WebViewActivity.this, getString(R.string.cookie_has_exceed));
        WoPlusLifeApplication.LOAGIN_TIAOZHUAN = 1;
        startActivity(i);
        mReFreshWebView = true;
    }

    /**
     * 跳转我的卡券界面的方法
     */
    private void gotoMyCouponListPage() {

        Intent i = new Intent(this, CouponListActivity.class);
        // All activities except the main tabs are finished first, and this page also closes
        // itself, so the coupon list opens directly above the main screen.
        ActivityManager.getInstance().finishOtherActivitiesExceptMainTabs();
        startActivity(i);
        WebViewActivity.this.finish();

    }

    /**
     * 跳转主界面活动Tab的方法
     */
    private void gotoTabActivitiesPage() {
        Intent i = new Intent(this, MainActivity.class);
        // Index 1 selects the activities tab in MainActivity; the same stack clearing as the
        // coupon route follows.
        i.putExtra("intent_extra_main_tab_index", 1);
        ActivityManager.getInstance().finishOtherActivitiesExceptMainTabs();
        startActivity(i);
        WebViewActivity.this.finish();
    }

    /**
     * 替换Url中的参数
     * 
     * @param url 需要替换的参数
     * @return 替换后的URL
     */
    private String replaceUrlParam(String url) {
        // Null or empty input returns an empty string rather than null.
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        if (url.contains("wolat")) {
            // String.replace swaps every occurrence. For example, ?lat=wolat&lng=wolng becomes
            // ?lat=39.9&lng=116.4 when the exact position is 39.9, 116.4. Any longer word
            // containing these markers is changed too.
            url = url.replace("wolat", Double.toString(UserAgent.getInstance().getExactLatitude()));
        }

        if (url.contains("wolng")) {
            url = url.replace("wolng", Double.toString(UserAgent.getInstance().getExactLongitude()));
        }

        if (url.contains("wocity")) {
            // The city name is inserted as it is, without URL encoding.
            url = url.replace("wocity", UserAgent.getInstance().getRealCurCityName());
        }

        Logger.d(this, "replaceUrlParam: " + url);

        return url;
    }

    /**
     * 网页内容变化的WebViewClient类
     * 
     * 1、页面开始加载
     * 
     * 2、页面加载结束
     * 
     * 3、重定向跳转事件利用本地字符串拼接（"wonative://" + "myCards""login""activities..."）
     */
    class CustomWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Every finished page, including in-page navigations and redirects, gets the session
            // id and account again, with an empty account sent as 0.
            String account = UserAgent.getInstance().getAccount();
            if (TextUtils.isEmpty(account)) {
                account = "0";
            }
            view.loadUrl("javascript:window.sessionId = '" + UserAgent.getInstance().getSessionId() + "';window.account = " + Long.parseLong(account) + ";");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.d(getContext(), "url: " + url);

            if (!TextUtils.isEmpty(url)) {
                if (url.length() > 12 && url.startsWith("wonative://")) {
                    String path = url.substring(11);
                    Logger.d(getContext(), "path: " + path);

                    if ("login".equals(path)) {
                        gotoLoginPage();
                    } else if ("myCards".equals(path)) {
                        gotoMyCouponListPage();
                    } else if ("activities".equals(path)) {
                        gotoTabActivitiesPage();
                    }
                    // Any wonative URL is consumed, even one with an unknown path, so the WebView
                    // never tries to load that scheme itself.
                    return true;
                }
            }
            // Every other URL gets the default handling of the base class.
            return super.shouldOverrideUrlLoading(view, url);

        }
    }

    /**
     * 根据页面加载进度更新进度条的WebChromeClient类
     */
    public class WebChromeClient extends android.webkit.WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar hides, and hasShowedProgress keeps it hidden for later loads until
            // onResume clears the flag. With that flag set, intermediate values are ignored.
            if (newProgress == 100) {
                mProgressBar.setVisibility(View.GONE);// 加载完网页进度条消失
                hasShowedProgress = true;

            } else {
                if (!hasShowedProgress) {
                    // The bar is made visible only when it was gone, then updated with the current
                    // percentage.
                    if (mProgressBar.getVisibility() == View.GONE) {
                        mProgressBar.setVisibility(View.VISIBLE);// 开始加载网页时显示进度条
                    }
                    mProgressBar.setProgress(newProgress);// 设置进度值
                }
            }
            super.onProgressChanged(view, newProgress); // 更新进度
        }
    }

    /**
     * 支持地理位置相关操作的自定义WebChromeClient类
     */
    class GeoWebChromeClient extends WebChromeClient {

        /**
         * Every request asks the user. The false third argument to invoke means the answer isn't
         * retained, so the same origin is prompted again next time.
         */
        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            // 用户允许后才把位置交给该网页，选择不被记住
            new AlertDialog.Builder(WebViewActivity.this)
                    .setMessage(origin + " 请求获取您的位置，是否允许？")
                    .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, true, false);

                            // After granting, the device providers are checked, because a
                            // permitted page still gets no position while location is switched
                            // off.
                            checkGeoLocationOK();
                        }
                    })
                    .setNegativeButton("不允许", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, false, false);
                        }
                    }).show();
        }

        /**
         * Page alerts keep the default chrome-client behaviour.
         */
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);

        }
    }

    /**
     * 供网页调用的JS接口
     */
    final class JsInterface {

        JsInterface() {}

        @JavascriptInterface
        public void func4Js() {

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 监听返回键点击事件
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back walks the WebView history first; the activity closes only when no previous page
            // is left.
            if (mWebView.canGoBack()) {
                // 点击返回按钮的时候判断有没有上一页
                mWebView.goBack(); // goBack()表示返回webView的上一页面
                return true;
            }
            // A page opened from a push returns to MainActivity after all activities except the
            // main tabs are finished, instead of returning a result.
            if (getIntent().hasExtra("intent_extra_push_html")) {
                Intent intent = new Intent(this, MainActivity.class);
                ActivityManager.getInstance().finishOtherActivitiesExceptMainTabs();
                startActivity(intent);
                this.finish();

            } else {
                // Result code 1002 tells the caller that the favourite state changed during this
                // visit; 1001 means it did not.
                setResult((hasModifyCollectState ? 1002 : 1001), null);
                finish();
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            // 音量加减键
            return false;
        }
        // False is returned after finishing, for volume keys and for every other key.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_bar_right_text:
                Logger.d(this, "click top_bar_right_text");
                // The dialog reports the chosen platform back through onSharePlatformClick.
                ShareManager.getInstance().showShareDialog(WebViewActivity.this, this);
                break;
            // The top-bar back button follows the same rules as the back key, except that it
            // ignores the WebView history.
            case R.id.top_bar_left_btn:
                /** 拦截点击返回按钮的动作信息的处理 */
                if (getIntent().hasExtra("intent_extra_push_html")) {
                    Intent intent = new Intent(this, MainActivity.class);
                    ActivityManager.getInstance().finishOtherActivitiesExceptMainTabs();
                    startActivity(intent);
                    this.finish();

                } else {

                    setResult((hasModifyCollectState ? 1002 : 1001), null);
                    finish();
                }

                break;
            case R.id.top_bar_right_btn:
                Logger.d(this, "click collect btn!");
                GoodsItem item = (GoodsItem) getIntent().getSerializableExtra("intent_extra_goods_item");
                // The star flips before the request is sent. For example, tag 0 (collected)
                // switches to the empty star and tag 1 and sends the delete request; onSuccess
                // then confirms or restores it.
                int isCollect = (Integer) mTopBarRightBtnIcon.getTag();
                if (isCollect == 0) {
                    mTopBarRightBtnIcon.setBackgroundResource(R.drawable.star_normal);
                    mTopBarRightBtnIcon.setTag(1);
                    delCollect(this, item);
                } else {
                    mTopBarRightBtnIcon.setBackgroundResource(R.drawable.star_pressed);
                    mTopBarRightBtnIcon.setTag(0);
                    saveCollect(this, item);
                }

                break;
        }
    }

    /**
     * 保存收藏
     * 
     * @param context 上下文对象
     * @param item 商品对象
     */
    private void saveCollect(Context context, GoodsItem item) {
        // A missing goods item sends nothing and shows no wait view.
        if (null == item) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            if (!TextUtils.isEmpty(item.getUrl())) {
                // The text after the last ? is the query; with no ? lastIndexOf gives -1, so the
                // whole URL is scanned. For example, .../goods?cat=3&id=42 yields cat=3&id=42 and
                // collectId 42.
                String paramStr = item.getUrl().substring(item.getUrl().lastIndexOf("?") + 1);
                Logger.d(this, "paramStr: " + paramStr);

                String[] params = paramStr.split("&");
                for (String param : params) {
                    // The first id= parameter with a value wins. A non-numeric value throws
                    // NumberFormatException, which is caught below, so no request goes out.
                    // Without any id, the request is sent with collectType only.
                    if (param.startsWith("id=") && param.length() > 3) {
                        int id = Integer.parseInt(param.substring("id=".length()));
                        json.put("collectId", id);
                        break;
                    }
                }
                json.put("collectType", 2);
                HttpAsyncClient.getInstance().request(new HttpRequestParam(context, HttpMethod.SAVE_COLLECT, json, false, this));
                // onSuccess or onFail hides this wait view when the request completes.
                showWaitView(WebViewActivity.this, getString(R.string.coupon_list_wait));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除收藏
     * 
     * @param context 上下文对象
     * @param item 商品对象
     */
    private void delCollect(Context context, GoodsItem item) {
        if (null == item) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            if (!TextUtils.isEmpty(item.getUrl())) {
                // The id is taken from the URL query exactly as in saveCollect, so the same id
                // rules and the same example apply.
                String paramStr = item.getUrl().substring(item.getUrl().lastIndexOf("?") + 1);
                Logger.d(this, "paramStr: " + paramStr);

                String[] params = paramStr.split("&");
                for (String param : params) {
                    if (param.startsWith("id=") && param.length() > 3) {
                        int id = Integer.parseInt(param.substring("id=".length()));
                        json.put("collectId", id);
                        break;
                    }
                }

                json.put("collectType", 2); // 采用默认类型
                HttpAsyncClient.getInstance().request(new HttpRequestParam(context, HttpMethod.DEL_COLLECT_BY_TYPE, json, false, this));
                showWaitView(WebViewActivity.this, getString(R.string.coupon_list_wait));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(HttpResponseData responseData) {
        Intent i = null;
        try {
            // A response without data changes nothing except hiding the wait view.
            if (null != responseData && null != responseData.getData()) {

                // Status 100 confirms the optimistic state set in onClick and marks the collect
                // state as changed, which decides the result code on exit.
                if (responseData.getStatusCode() == 100) {
                    if (responseData.getMethod() == HttpMethod.SAVE_COLLECT) {
                        Toaster.toast(WebViewActivity.this, getString(R.string.save_collect_success));
                        mTopBarRightBtnIcon.setBackgroundResource(R.drawable.star_pressed);
                        mTopBarRightBtnIcon.setTag(0);
                        hasModifyCollectState = true;
                    } else if (responseData.getMethod() == HttpMethod.DEL_COLLECT_BY_TYPE) {
                        Toaster.toast(WebViewActivity.this, getString(R.string.del_collect_success));
                        mTopBarRightBtnIcon.setBackgroundResource(R.drawable.star_normal);
                        mTopBarRightBtnIcon.setTag(1);
                        hasModifyCollectState = true;
                    }

                } else {
                    /**
                     * 使用TAG标识更安全，文字描述容易受外界影响
                     */
                    if (responseData.getMethod() == HttpMethod.SAVE_COLLECT) {
                        /* 从选中态变为未选中态 */
                        mTopBarRightBtnIcon.setBackgroundResource(R.drawable.star_normal);
                        // Restoring tag 1 after a failed save puts the star back to its state
                        // before the click; the delete branch below restores 0 the same way.
                        mTopBarRightBtnIcon.setTag(1);
                    } else if (responseData.getMethod() == HttpMethod.DEL_COLLECT_BY_TYPE) {
                        /* 从未选中态变为选中态 */
                        mTopBarRightBtnIcon.setBackgroundResource(R.drawable.star_pressed);
                        mTopBarRightBtnIcon.setTag(0);
                    }
                    // Status 102 logs the user out, finishes all activities and opens login. Any
                    // other error status shows the server's message.
                    if (responseData.getStatusCode() == 102) {
                        UserAgent.getInstance().logout(this);
                        i = new Intent(this, LoginActivity.class);
                        ActivityManager.getInstance().finishAllAvailableActivity();
                        Toaster.toast(WebViewActivity.this, getString(R.string.cookie_has_exceed));
                        startActivity(i);

                    } else {
                        Toaster.toast(WebViewActivity.this, responseData.getErrorMsg());
                    }

                }

            }
            // This runs on every path that doesn't throw, closing the wait view started by
            // saveCollect or delCollect.
            hideWaitView(getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFail(HttpResponseData responseData) {
        // The wait view is hidden for any failure; only a NO_NETWORK status adds a toast.
        hideWaitView(getContext());
        if (null != responseData && responseData.getStatus() == HttpStatus.NO_NETWORK) {
            // 无网络的情况
            Toaster.toast(WebViewActivity.this, getString(R.string.no_network));
        }
    }

    @Override
    public void onProgress(HttpResponseData responseData, int progress) {

    }

    @Override
    public void onTimeOut(HttpResponseData responseData) {

    }

    /**
     * 判断是否访问过geo setting
     * 
     * @param pos 1表示访问过gps setting
     */
    @Override
    public void onDismiss(int pos, String item) {
        // ConfirmGeoSettingDialog reports pos 1 when the settings choice was taken. onResume then
        // rebuilds the page from the Intent.
        if (pos == 1) {
            mVisitedGeoSetting = true;
        }

    }
    /**
     * 分享点击事件处理
     * @param platformPos 分享平台位置
     */
    @Override
    public void onSharePlatformClick(int platformPos) {
        Logger.d(this, "onSharePlatformClick pos: " + platformPos);
        
        // mActivityItem comes from initTopBar, which also shows the share button only for activity
        // items. The text has the form #title# subtitle，地址：url.
        String shareContent = "#" + mActivityItem.getTitle() + "# " + mActivityItem.getSubTitle() + "，地址：" + mActivityItem.getUrl();
        
        // Positions 0 to 7 each pick one share target; any other value does nothing.
        switch (platformPos) {
            case 0:
                ShareManager.getInstance().shareToWXFriend(shareContent, getString(R.string.share_to_friend_title));
                break;
            case 1:
                ShareManager.getInstance().shareToWXTimeline(shareContent, getString(R.string.share_to_friend_title));
                break;
            case 2:
                ShareManager.getInstance().shareBySms(this, shareContent);
                break;
            case 3:
                ShareManager.getInstance().shareImageToSina(shareContent, null, null);
                break;
            case 4:
                ShareManager.getInstance().shareToQQ(this, shareContent, mActivityItem.getUrl());
                break;
            case 5: 
                ShareManager.getInstance().shareToQzone(this, shareContent, mActivityItem.getUrl());
                break;
            case 6:
                ShareManager.getInstance().shareByEmail(this, shareContent);
                break;
            case 7:
                ClipboardManager clip = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                // Copying falls back to the official website string when the item has no URL, and
                // a toast confirms the copy either way.
                if (TextUtils.isEmpty(mActivityItem.getUrl())) {
                    clip.setText(getString(R.string.official_website));
                }
                else {
                    clip.setText(mActivityItem.getUrl());
                }
                
                Toaster.toast(this, getString(R.string.has_save_clipboard));
                
                break;
        }
        
    }
}
