/*
 * Tests the app's web screens: the banner and app screen (WagarPassWebViewActivity), the coupon
 * detail page (WebViewForAppItem) and the discovery and activity screen (WebViewActivity). Each
 * test builds a screen from an intent, checks the URL its WebView loaded, and then acts for the
 * page, since the WebView runs no script here. Bridge messages and links go to the screen's
 * WebViewClient through PrivilegePages, and geolocation prompts are raised by calling the screen's
 * WebChromeClient directly. A backend is started before each test; only tests that call
 * AppHarness.login run logged in. Results are read from started intents, toasts, dialogs, the
 * clipboard and the backend's stored state.
 */
package com.unicom.wagarpass.privilege;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;
import com.alibaba.fastjson.JSONObject;
import com.unicom.wagarpass.AppHarness;
import com.unicom.wagarpass.R;
import com.unicom.wagarpass.activity.MainActivity;
import com.unicom.wagarpass.activity.TabPrivilegeActivity;
import com.unicom.wagarpass.activity.WagarCouponConductSucessActivity;
import com.unicom.wagarpass.activity.WagarPassLoginActivity;
import com.unicom.wagarpass.activity.WagarPassWebViewActivity;
import com.unicom.wagarpass.activity.WebViewActivity;
import com.unicom.wagarpass.activity.WebViewForAppItem;
import com.unicom.wagarpass.data.ActivityItem;
import com.unicom.wagarpass.data.CouponListItem;
import com.unicom.wagarpass.user.UserAgent;
import java.time.Duration;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.BackendServer;

/** The web screens: pages, the bridge, tel:, location, wonative:// links, sharing. */
@RunWith(RobolectricTestRunner.class)
public class PrivilegeWebTest {
  private BackendServer server;
  /**
   * Base URL of the served HTML pages, to which tests append a page path such as app?id=1.
   */
  private String pages;

  @Before
  public void setUp() throws Exception {
    server = AppHarness.startBackend();
    // Swaps the API path segment for the pages segment. A base ending in /txzApp/ becomes one
    // ending in /pages/, on the same host.
    pages = server.baseUrl().replace("/txzApp/", "/pages/");
  }

  @After
  public void tearDown() {
    server.stop();
  }

  /** The web screen as the privilege tab opens it for its banner. */
  private static Intent bannerIntent(String url, String title) {
    // The explicit component lets a test build the activity straight from this intent without
    // starting it from another screen.
    return new Intent(RuntimeEnvironment.getApplication(), WagarPassWebViewActivity.class)
        .putExtra("webview_detail_url", url).putExtra("top_bar_title_text", title);
  }

  private static String title(android.app.Activity a) {
    return ((TextView) a.findViewById(R.id.top_bar_title)).getText().toString();
  }

  @Test
  public void showsTheWebPageOrTheNoNetworkPanel() throws Exception {
    TabPrivilegeActivity tab = PrivilegeTabTest.openTab();
    GridView apps = tab.findViewById(R.id.tab_privilege_service_grid_view);
    // The first item of the service grid opens that app's page in the web screen.
    apps.performItemClick(apps.getChildAt(0), 0, 0);
    Intent open = shadowOf(tab).getNextStartedActivity();
    WagarPassWebViewActivity web = Robolectric.buildActivity(WagarPassWebViewActivity.class, open).setup().get();
    assertEquals("阅读", title(web));
    // The WebView is pointed at the served page whose HTML holds the app's name.
    assertEquals(pages + "app?id=1", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    assertTrue(PrivilegePages.html(pages + "app?id=1").contains("阅读"));

    ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    // A null active network makes the connectivity check report no network.
    shadowOf(cm).setActiveNetworkInfo(null);
    // The same intent is built again, so the only difference from the first screen is the missing
    // network.
    WagarPassWebViewActivity offline = Robolectric.buildActivity(WagarPassWebViewActivity.class, open).setup().get();
    assertEquals(View.VISIBLE, offline.findViewById(R.id.no_network_layout).getVisibility());
    assertEquals(View.GONE, offline.findViewById(R.id.webview).getVisibility());
    assertEquals("网络不可用，请检查网络配置", ShadowToast.getTextOfLatestToast());
    // When offline, nothing is loaded into the hidden WebView.
    assertNull(shadowOf((WebView) offline.findViewById(R.id.webview)).getLastLoadedUrl());
  }

  @Test
  public void claimsACouponFromInsideAWebPage() throws Exception {
    // Login is needed because the claim is stored in account 10001's wallet.
    AppHarness.login("13800000001", "abc123");
    WagarPassWebViewActivity web = Robolectric.buildActivity(WagarPassWebViewActivity.class,
        bannerIntent(pages + "ad?id=1", "开学季 领券享优惠")).setup().get();
    WebView view = web.findViewById(R.id.webview);
    // Sends the claim message written in the banner page's HTML, as tapping its button would.
    PrivilegePages.tapBridgeButton(view, pages + "ad?id=1");
    assertTrue(AppHarness.waitFor(() -> shadowOf(web).peekNextStartedActivity() != null, 10000));
    Intent success = shadowOf(web).getNextStartedActivityForResult().intent;
    assertEquals(WagarCouponConductSucessActivity.class.getName(), success.getComponent().getClassName());
    assertEquals("满100减20", success.getStringExtra("title"));
    // The success intent carries the coupon's title and an intentType of 1; the caller's default
    // of 0 would mean the extra was missing.
    assertEquals(1, success.getIntExtra("intentType", 0));
    List<JSONObject> wallet = server.state().claimedCoupons("10001");
    assertEquals("好味餐厅", wallet.get(wallet.size() - 1).getString("storeName"));

    // The same message sent again by the same account is refused with the already-claimed reason.
    PrivilegePages.tapBridgeButton(view, pages + "ad?id=1");
    assertTrue(AppHarness.waitFor(() -> "您已领取过该卡券".equals(ShadowToast.getTextOfLatestToast()), 10000));
  }

  @Test
  public void callsThePhoneNumberOfAPage() throws Exception {
    // A coupon with only a detail URL is enough for the detail page to load that URL.
    CouponListItem coupon = new CouponListItem();
    coupon.setDetailUrl(pages + "coupon?id=101");
    WebViewForAppItem page = Robolectric.buildActivity(WebViewForAppItem.class,
        new Intent().putExtra("intent_extra_coupon_item", coupon)).setup().get();
    // The tel: link is taken from the page's HTML, so the test follows whatever number the page
    // shows.
    String tel = PrivilegePages.find(pages + "coupon?id=101", "href=\"(tel:[^\"]+)\"");
    // A true return means the screen's WebViewClient handled the link instead of letting the
    // WebView load it.
    assertTrue(PrivilegePages.tapLink(page.findViewById(R.id.webview), tel));
    Intent dial = shadowOf(page).getNextStartedActivity();
    assertEquals(Intent.ACTION_DIAL, dial.getAction());
    // ACTION_DIAL only fills in the dialer with the number from the link.
    assertEquals("tel:01088886666", dial.getDataString());

    // the banner's web screen dials too, and leaves the call to the user
    WagarPassWebViewActivity banner = Robolectric.buildActivity(WagarPassWebViewActivity.class,
        bannerIntent(pages + "coupon?id=101", "优惠券")).setup().get();
    assertTrue(PrivilegePages.tapLink(banner.findViewById(R.id.webview), tel));
    assertEquals(Intent.ACTION_DIAL, shadowOf(banner).getNextStartedActivity().getAction());
  }

  @Test
  public void aPageAskingForTheLocationGetsItOrSendsTheUserToTheSettings() throws Exception {
    UserAgent.getInstance().setExactLatitude(39.9);
    UserAgent.getInstance().setExactLongitude(116.4);
    UserAgent.getInstance().setRealCurCityName("北京市");
    // a reply without a location (Home's logged-out user {}) keeps the one the app has
    UserAgent.getInstance().fromJson(RuntimeEnvironment.getApplication(), new org.json.JSONObject());
    // The controller is kept so the screen can later be paused and resumed as when returning from
    // settings.
    ActivityController<WagarPassWebViewActivity> controller = Robolectric.buildActivity(WagarPassWebViewActivity.class,
        bannerIntent(pages + "ad?id=2&lat=wolat&lng=wolng&city=wocity", "身边好店")).setup();
    WagarPassWebViewActivity web = controller.get();
    WebView view = web.findViewById(R.id.webview);
    // Each placeholder in the banner URL is replaced by the app's value before loading; lat=wolat
    // becomes lat=39.9.
    assertEquals(pages + "ad?id=2&lat=39.9&lng=116.4&city=北京市", shadowOf(view).getLastLoadedUrl());

    LocationManager lm = (LocationManager) web.getSystemService(Context.LOCATION_SERVICE);
    // GPS is turned off so that allowing location leads on to the offer to open the location
    // settings.
    shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
    // A one-element array lets the callback lambda record its answer; null means the page has not
    // been answered yet.
    Boolean[] allowed = new Boolean[1];
    // 网页要位置时先问用户：不允许则不给，也不去设置
    shadowOf(view).getWebChromeClient().onGeolocationPermissionsShowPrompt(pages,
        (origin, allow, retain) -> allowed[0] = allow);
    // Raising the prompt does not answer it; the answer waits for the user's choice in the dialog.
    assertNull(allowed[0]);
    ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel_btn).performClick();
    assertEquals(Boolean.FALSE, allowed[0]);
    // Refusing answers the page with false and closes the dialog, with no settings offer.
    assertFalse(ShadowDialog.getLatestDialog().isShowing());
    shadowOf(view).getWebChromeClient().onGeolocationPermissionsShowPrompt(pages,
        (origin, allow, retain) -> allowed[0] = allow);
    ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_btn).performClick();
    // Confirming answers true, and because GPS is off a second dialog, now the latest, is shown.
    assertEquals(Boolean.TRUE, allowed[0]);
    android.app.Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    dialog.findViewById(R.id.dialog_confirm_btn).performClick();
    // Confirming the second dialog opens the system location settings.
    assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(web).getNextStartedActivity().getAction());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    // The dialog is gone only after the main looper has run for 300 ms.
    assertFalse(dialog.isShowing());
    // 从系统设置回来，页面重新加载
    Object before = shadowOf(view).getWebViewClient();
    // Returning from settings runs onPause and onResume. A new WebViewClient is installed, and the
    // page is loaded again with the placeholders filled in once more.
    controller.pause().resume();
    assertFalse(before == shadowOf(view).getWebViewClient());
    assertEquals(pages + "ad?id=2&lat=39.9&lng=116.4&city=北京市", shadowOf(view).getLastLoadedUrl());
  }

  @Test
  public void wonativeLinksOpenTheLoginOrTheTabs() throws Exception {
    AppHarness.login("13800000001", "abc123");
    // The discovery extra holds the page URL itself.
    Intent links = new Intent().putExtra("intent_extra_discovery_item", pages + "links");
    WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, links).setup().get();
    WebView view = web.findViewById(R.id.web_view);
    assertEquals(pages + "links", shadowOf(view).getLastLoadedUrl());
    String html = PrivilegePages.html(pages + "links");
    assertTrue(html.contains("wonative://myCards") && html.contains("wonative://activities"));

    PrivilegePages.tapLink(view, "wonative://myCards");
    // With a logged-in user, the myCards link starts no screen from here.
    assertNull(shadowOf(web).getNextStartedActivity());
    PrivilegePages.tapLink(view, "wonative://activities");
    Intent tabs = shadowOf(web).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), tabs.getComponent().getClassName());
    // The activities link opens MainActivity at tab index 1 and closes the web screen.
    assertEquals(1, tabs.getIntExtra("intent_extra_main_tab_index", 0));
    assertTrue(web.isFinishing());

    // A new screen is needed because the first one is already finishing.
    WebViewActivity again = Robolectric.buildActivity(WebViewActivity.class, links).setup().get();
    PrivilegePages.tapLink(again.findViewById(R.id.web_view), "wonative://login");
    assertEquals(WagarPassLoginActivity.class.getName(),
        shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
    // The login link logs the user out, tells them the login has expired, and opens the login
    // screen.
    assertFalse(UserAgent.getInstance().isLogin());
  }

  @Test
  public void sharesTheActivityOfThePage() throws Exception {
    // The activity item supplies the page URL and the texts used when sharing it.
    ActivityItem item = new ActivityItem().fromJson(new org.json.JSONObject()
        .put("id", 201).put("mainTitle", "周末观影季").put("subTitle", "免费领电影券")
        .put("detailUrl", pages + "activity?id=201"));
    WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class,
        new Intent().putExtra("intent_extra_activity_item", item)).setup().get();
    assertEquals(pages + "activity?id=201", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    TextView share = web.findViewById(R.id.top_bar_right_text);
    assertEquals("分享", share.getText().toString());
    share.performClick();
    android.app.Dialog sheet = ShadowDialog.getLatestDialog();
    GridView platforms = sheet.findViewById(R.id.share_items_grid);
    // The main looper is idled so the share grid lays out its item views before child 7 is read.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("复制链接", ((TextView) platforms.getChildAt(7).findViewById(R.id.tv_name)).getText().toString());
    // Item 7 of the share grid copies the link; choosing it closes the sheet.
    platforms.performItemClick(platforms.getChildAt(7), 7, 7);
    assertFalse(sheet.isShowing());
    ClipboardManager clip = (ClipboardManager) web.getSystemService(Context.CLIPBOARD_SERVICE);
    // The link copied is the activity's detail URL.
    assertEquals(pages + "activity?id=201", clip.getText().toString());
    assertEquals("链接已复制到剪贴板", ShadowToast.getTextOfLatestToast());

    // 活动页要位置时同样先问用户
    Boolean[] allowed = new Boolean[1];
    shadowOf((WebView) web.findViewById(R.id.web_view)).getWebChromeClient()
        .onGeolocationPermissionsShowPrompt(pages, (origin, allow, retain) -> allowed[0] = allow);
    assertNull(allowed[0]);
    ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel_btn).performClick();
    // The activity screen's WebChromeClient also waits for the user, and answers false on cancel.
    assertEquals(Boolean.FALSE, allowed[0]);
  }
}
