/*
 * Tests MainActivity's tab host and its Home tab under Robolectric; the TabActivityHost shadows
 * let the tabs' child activities actually run. Each test gets a fresh backend with the device on
 * the ChinaUnicom WiFi hotspot. home() opens MainActivity and waits for the Home tab's grids and,
 * when logged out, the one-tap panel. Started activities are popped from the application's shadow
 * queue; drainStarted empties that queue so each check reads only the intent its own tap produced.
 * Login state, server seed edits and published versions are set before home() so the tab is built
 * with them.
 */
package com.unicom.wagarpass.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import com.unicom.wagarpass.AppHarness;
import com.unicom.wagarpass.R;
import com.unicom.wagarpass.TabActivityHost;
import com.unicom.wagarpass.activity.FlowConductActivity;
import com.unicom.wagarpass.activity.FlowQueryActivity;
import com.unicom.wagarpass.activity.LoginHistoryActivity;
import com.unicom.wagarpass.activity.MainActivity;
import com.unicom.wagarpass.activity.MyAppActivity;
import com.unicom.wagarpass.activity.RealNameAuthentication;
import com.unicom.wagarpass.activity.TabHomeActivity;
import com.unicom.wagarpass.activity.TabMeActivity;
import com.unicom.wagarpass.activity.TabPrivilegeActivity;
import com.unicom.wagarpass.activity.UserInfoActivity;
import com.unicom.wagarpass.activity.UserMobileInfoActivity;
import com.unicom.wagarpass.activity.UserVirturalTagActivity;
import com.unicom.wagarpass.activity.WagarPassCouponListActivity;
import com.unicom.wagarpass.activity.WagarPassLoginActivity;
import com.unicom.wagarpass.activity.WagarPassWebViewActivity;
import com.unicom.wagarpass.activity.WebViewActivity;
import com.unicom.wagarpass.activity.WifiServiceActivity;
import com.unicom.wagarpass.adapter.TophomeImagePagerAdapter;
import com.unicom.wagarpass.data.HistoryItem;
import com.unicom.wagarpass.env.WoPlusLifeApplication;
import com.unicom.wagarpass.http.HttpAsyncClient;
import com.unicom.wagarpass.user.UserAgent;
import com.unicom.wagarpass.widget.HorizontalScrollViewPager;
import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.BackendServer;

/** The main screen's tabs and the Home tab. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabActivityHost.Host.class, TabActivityHost.Tabs.class, TabActivityHost.Specs.class,
    TabActivityHost.Activities.class})
public class HomeTabTest {
  // server is replaced in every setUp. main always holds the latest MainActivity built by start,
  // so each new start makes later checks refer to the new instance.
  private BackendServer server;
  private MainActivity main;

  @Before
  public void setUp() throws Exception {
    server = AppHarness.startBackend();
    // Gives the device a WiFi connection to ChinaUnicom and an active, connected WiFi network
    // before any screen opens.
    AppHarness.onHotspot();
  }

  @After
  public void tearDown() {
    server.stop();
  }

  private MainActivity start(Intent intent) {
    // setup() runs the full lifecycle, so the current tab's child activity exists on return.
    main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    return main;
  }

  /** Opens the app and waits until the Home tab shows the stand-in's grids and, logged out, the one-tap panel. */
  private TabHomeActivity home() throws Exception {
    start(new Intent());
    TabHomeActivity home = (TabHomeActivity) main.getLocalActivityManager().getCurrentActivity();
    // Login state is read once; when logged in, the wait does not require the one-tap panel.
    boolean in = UserAgent.getInstance().isLogin();
    // The life grid filling shows the page reply has been applied. Twenty seconds because several
    // requests run when Home opens.
    assertTrue(AppHarness.waitFor(() -> grid(home, R.id.service_life_grid_view).getCount() > 0
        && (in || home.findViewById(R.id.tab_home_sso_login_view).getVisibility() == View.VISIBLE), 20000));
    // Clears intents started while opening, so later startedClass() calls see only what a test's
    // tap started.
    drainStarted();
    return home;
  }

  // Used as a waitFor condition: true only once a dialog exists and is still showing.
  private static boolean dialogShown() {
    return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
  }

  /** A new client for the app, so that its count of answered requests starts at zero. */
  private static ThreadPoolExecutor freshClient() throws Exception {
    // Clearing the static instance makes getInstance build a new client, whose executor's
    // completed-task count starts from zero.
    Field instance = HttpAsyncClient.class.getDeclaredField("instance");
    instance.setAccessible(true);
    instance.set(null, null);
    Field executor = HttpAsyncClient.class.getDeclaredField("executor");
    executor.setAccessible(true);
    // Casts the client's executor field; the count checks depend on it being a ThreadPoolExecutor.
    return (ThreadPoolExecutor) executor.get(HttpAsyncClient.getInstance());
  }

  private static AdapterView<?> grid(Activity a, int id) {
    return (AdapterView<?>) a.findViewById(id);
  }

  private static String title(AdapterView<?> grid, int pos) {
    // The item view is built fresh from the adapter, so grids can be read and tapped before they
    // are laid out.
    View item = grid.getAdapter().getView(pos, null, grid);
    return ((TextView) item.findViewById(R.id.service_item_title)).getText().toString();
  }

  private static void tapItem(AdapterView<?> grid, int pos) {
    grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, 0);
  }

  private static String text(Activity a, int id) {
    return ((TextView) a.findViewById(id)).getText().toString();
  }

  private static void drainStarted() {
    // Each call removes one intent from the queue; the loop ends when the queue is empty.
    while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
  }

  private static Intent started() {
    return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
  }

  private static String startedClass() {
    Intent i = started();
    // Returns null when nothing was started since the last pop, which lets tests assert that a tap
    // started nothing.
    return i == null ? null : i.getComponent().getClassName();
  }

  @Test
  public void opensOnTheHomeTabOrTheTabAskedFor() {
    start(new Intent());
    assertEquals(0, main.getTabHost().getCurrentTab());
    assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof TabHomeActivity);

    // Tab index 2 selects the privilege tab and checks the discovery radio button.
    start(new Intent().putExtra("intent_extra_main_tab_index", 2));
    assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof TabPrivilegeActivity);
    assertTrue(((android.widget.RadioButton) main.findViewById(R.id.tab_discovery_btn)).isChecked());

    // Index 7 is beyond the tabs, and the screen falls back to Home at index 0.
    start(new Intent().putExtra("intent_extra_main_tab_index", 7));
    assertEquals(0, main.getTabHost().getCurrentTab());
  }

  // Pending jumps
  @Test
  public void pendingJumpOpensLoginHistoryOrWifi() throws Exception {
    drainStarted();
    // go2OtherPage 1 with a history item opens the login history.
    start(new Intent().putExtra("go2OtherPage", 1).putExtra("historyItem", new HistoryItem(true, "2015-08-06")));
    assertEquals(LoginHistoryActivity.class.getName(), startedClass());

    drainStarted();
    // go2OtherPage 2 while logged out opens the login screen instead of WiFi.
    start(new Intent().putExtra("go2OtherPage", 2));
    assertEquals(WagarPassLoginActivity.class.getName(), startedClass());

    AppHarness.login("13800000001", "abc123");
    // Logged in with a stored WiFi password, the same extra starts WifiServiceActivity with
    // isConnectDirect true.
    UserAgent.getInstance().setWifi_password("12345678");
    drainStarted();
    start(new Intent().putExtra("go2OtherPage", 2));
    Intent wifi = started();
    assertEquals(WifiServiceActivity.class.getName(), wifi.getComponent().getClassName());
    assertTrue(wifi.getBooleanExtra("isConnectDirect", false));
  }

  @Test
  public void safeAndMeAskForLoginFirst() throws Exception {
    start(new Intent());
    drainStarted();
    // Logged out, the safe tab opens login and records needLogin 1 and mainPageIndex 1. The tab
    // host stays on Home.
    main.findViewById(R.id.tab_safe_activity_btn).performClick();
    assertEquals(WagarPassLoginActivity.class.getName(), startedClass());
    assertEquals(1, WoPlusLifeApplication.needLogin);
    assertEquals(1, WoPlusLifeApplication.mainPageIndex);
    assertEquals(0, main.getTabHost().getCurrentTab());

    // The discovery tab switches without login.
    main.findViewById(R.id.tab_discovery_btn).performClick();
    assertEquals(2, main.getTabHost().getCurrentTab());

    AppHarness.login("13800000001", "abc123");
    main.findViewById(R.id.tab_me_btn).performClick();
    assertEquals(3, main.getTabHost().getCurrentTab());
    assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof TabMeActivity);
  }

  @Test
  public void backTwiceLeavesTheApp() throws Exception {
    TabHomeActivity home = home();
    // The same key event is sent twice. The first press only shows the exit toast; the second
    // finishes both the tab activity and MainActivity.
    KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
    home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
    assertEquals(home.getString(R.string.exit_app), ShadowToast.getTextOfLatestToast());
    assertFalse(main.isFinishing());
    home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
    assertTrue(main.isFinishing());
    assertTrue(home.isFinishing());
  }

  // Logged out
  @Test
  public void homeShowsTheStandInsContentAndTheLoginPanel() throws Exception {
    TabHomeActivity home = home();
    HorizontalScrollViewPager banner = (HorizontalScrollViewPager) home.findViewById(R.id.auto_scroll_view);
    // Two banner items, a flow grid of 8 items, and first titles from the server's home seed.
    assertEquals(2, ((TophomeImagePagerAdapter) banner.getAdapter()).getItemsCount());
    assertEquals("免费WiFi", title(grid(home, R.id.service_welfare_grid_view), 0));
    assertEquals(8, grid(home, R.id.service_flow_grid_view).getCount());
    assertEquals("流量查询", title(grid(home, R.id.service_flow_grid_view), 0));
    assertEquals("阅读", title(grid(home, R.id.service_life_grid_view), 0));
    assertEquals(View.GONE, home.findViewById(R.id.layout_user_info).getVisibility());
    // Logged out, the user panel is hidden and the last-location line shows the login-history tip.
    assertEquals(home.getString(R.string.home_login_history_tip), text(home, R.id.last_location));
    // the network knows this phone's number: the one-tap panel
    assertEquals(View.VISIBLE, home.findViewById(R.id.tab_home_sso_login_view).getVisibility());
    // The phone number the network reports, 13800000001, is shown with its middle four digits
    // masked as 138****0001.
    assertEquals("沃通行证提醒您使用 138****0001 进行登录", text(home, R.id.net_login_tip_text));
    // No version has been published, so no dialog appears.
    assertNull(ShadowDialog.getLatestDialog());
  }

  // Logged in
  @Test
  public void homeShowsTheUserPanelWhenLoggedIn() throws Exception {
    AppHarness.login("13800000001", "abc123");
    TabHomeActivity home = home();
    // The WiFi password arrives in a later reply than the home page, so the test waits for it
    // before reading the panel.
    assertTrue(AppHarness.waitFor(() -> !UserAgent.getInstance().getWifi_password().isEmpty(), 10000));
    assertEquals(View.VISIBLE, home.findViewById(R.id.layout_user_info).getVisibility());
    assertEquals("小明", text(home, R.id.tv_tab_home_user_name));
    assertEquals("13800000001", text(home, R.id.tx_user_mobile));
    assertEquals("上次登录：北京市", text(home, R.id.last_location));
    assertEquals(View.VISIBLE, home.findViewById(R.id.is_authed_icon).getVisibility());
    // the WiFi password the portal will check
    assertEquals(server.state().user("10001").getString("validateCode"), UserAgent.getInstance().getWifi_password());
  }

  @Test
  public void aLoginFromAnotherPlaceTurnsThePanelRed() throws Exception {
    // This user's home city differs from the city the server logs them in from, so the server
    // reports an abnormal login.
    AppHarness.login("13800000002", "qwe456"); // lives in 上海, logs in from 北京
    TabHomeActivity home = home();
    assertTrue(AppHarness.waitFor(() -> UserAgent.getInstance().isHasAbnormalLogin(), 10000));
    assertEquals(View.VISIBLE, home.findViewById(R.id.login_abnormal_icon).getVisibility());
    // 0xFFFF0000 is opaque red in ARGB.
    assertEquals(0xFFFF0000, ((TextView) home.findViewById(R.id.last_location)).getCurrentTextColor());
  }

  @Test
  public void aNewVersionAsksToUpdate() throws Exception {
    // Last argument 0 publishes an optional update: the dialog offers it and confirming opens the
    // download URL in the web screen.
    stubserver.HomeApi.publishVersion(server, "3.4.0", server.baseUrl() + "download/wagarpass.apk", 0);
    TabHomeActivity home = home();
    assertTrue(AppHarness.waitFor(HomeTabTest::dialogShown, 20000));
    android.app.Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    assertEquals("发现新版本，版本号（3.4.0)，是否立即更新？", ((TextView) dialog.findViewById(R.id.tip_content)).getText());
    dialog.findViewById(R.id.dialog_confirm_btn).performClick();
    Intent download = started();
    assertEquals(WagarPassWebViewActivity.class.getName(), download.getComponent().getClassName());
    assertEquals(server.baseUrl() + "download/wagarpass.apk", download.getStringExtra("webview_detail_url"));
  }

  // Rules: "否" is remembered for 7 days; a forced update closes the app
  @Test
  public void updateDeclinedOrForced() throws Exception {
    stubserver.HomeApi.publishVersion(server, "3.4.0", server.baseUrl() + "download/wagarpass.apk", 0);
    TabHomeActivity home = home();
    assertTrue(AppHarness.waitFor(HomeTabTest::dialogShown, 20000));
    // Declining records an update-notice time and leaves the app open.
    ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel_btn).performClick();
    assertFalse(UserAgent.getInstance().getAppUpdateNoticeTime().isEmpty());
    assertFalse(home.isFinishing());
    // Clearing the recorded dialogs means the null check below can only pass if no new dialog
    // appears.
    ShadowDialog.reset();
    ThreadPoolExecutor client = freshClient();
    home();
    // the logged-out home asks for its page, the version and the one-tap key: all three answered
    assertTrue(AppHarness.waitFor(() -> client.getCompletedTaskCount() == 3, 20000));
    shadowOf(Looper.getMainLooper()).idle();
    assertNull(ShadowDialog.getLatestDialog());

    // Last argument 1 forces the update: the dialog appears despite the earlier decline, and
    // cancelling finishes Home and MainActivity.
    stubserver.HomeApi.publishVersion(server, "4.0", server.baseUrl() + "download/wagarpass.apk", 1);
    home = home();
    assertTrue(AppHarness.waitFor(HomeTabTest::dialogShown, 20000));
    android.app.Dialog forced = ShadowDialog.getLatestDialog();
    assertEquals("发现新版本，版本号（4.0)，您在更新前将无法使用，是否立即更新？",
        ((TextView) forced.findViewById(R.id.tip_content)).getText());
    forced.findViewById(R.id.dialog_cancel_btn).performClick();
    assertTrue(home.isFinishing());
    assertTrue(main.isFinishing());
  }

  @Test
  public void oneTapLoginWithThisPhonesNumber() throws Exception {
    TabHomeActivity home = home();
    home.findViewById(R.id.btn_tab_home_login_sso).performClick();
    // One-tap login uses the number the network reports, which belongs to user 10001, and restarts
    // MainActivity.
    assertTrue(AppHarness.waitFor(() -> UserAgent.getInstance().isLogin(), 10000));
    assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    assertEquals("10001", UserAgent.getInstance().getUserId());
    assertEquals(MainActivity.class.getName(), startedClass());
  }

  // Rules: consent is needed; a refused login is told and the button comes back
  @Test
  public void oneTapLoginNeedsConsentAndShowsRefusals() throws Exception {
    // The seeded network number has no account, so the one-tap login is refused.
    server.state().seed().getJSONObject("home").put("netMobile", "13900000009"); // a number with no account
    TabHomeActivity home = home();
    TextView button = (TextView) home.findViewById(R.id.btn_tab_home_login_sso);
    // The consent toggle disables the button when tapped once and enables it again when tapped
    // twice.
    home.findViewById(R.id.direct_login_auth).performClick();
    assertFalse(button.isEnabled());
    home.findViewById(R.id.direct_login_auth).performClick();
    assertTrue(button.isEnabled());
    button.performClick();
    // While the request runs the button reads 正在登录. After the refusal toast it is enabled again
    // with its normal text.
    assertEquals("正在登录", button.getText().toString());
    assertTrue(AppHarness.waitFor(() -> "用户名不存在".equals(ShadowToast.getTextOfLatestToast()), 10000));
    assertTrue(button.isEnabled());
    assertEquals("一键登录", button.getText().toString());
    assertFalse(UserAgent.getInstance().isLogin());

    // no network, then a backend that can't be reached: the button comes back each time
    ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo network = cm.getActiveNetworkInfo();
    // With no active network the tap is refused at once with a toast, and the button never changes
    // state.
    shadowOf(cm).setActiveNetworkInfo(null);
    button.performClick();
    assertEquals(home.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
    assertTrue(button.isEnabled());
    assertEquals("一键登录", button.getText().toString());
    shadowOf(cm).setActiveNetworkInfo(network);
    // Starting and stopping a server yields a port with nothing listening; pointing the client
    // there makes the request fail.
    BackendServer gone = BackendServer.start(0);
    gone.stop();
    HttpAsyncClient.URL = gone.baseUrl();
    button.performClick();
    assertEquals("正在登录", button.getText().toString());
    // After the failed request the button gets its text back and is enabled again.
    assertTrue(AppHarness.waitFor(() -> "一键登录".equals(button.getText().toString()), 10000));
    assertTrue(button.isEnabled());
  }

  @Test
  public void loginButtonsOpenTheLoginScreen() throws Exception {
    TabHomeActivity home = home();
    home.findViewById(R.id.btn_tab_home_login_other).performClick();
    Intent login = started();
    assertEquals(WagarPassLoginActivity.class.getName(), login.getComponent().getClassName());
    // The login intent carries MainActivity as its class extra.
    assertEquals(MainActivity.class, login.getSerializableExtra("class"));
    home.findViewById(R.id.btn_tab_home_login).performClick();
    assertEquals(WagarPassLoginActivity.class.getName(), startedClass());
  }

  @Test
  public void theServiceTermsOpenFromTheNotice() throws Exception {
    TabHomeActivity home = home();
    home.findViewById(R.id.user_notice_content).performClick();
    Intent terms = started();
    assertEquals(WebViewActivity.class.getName(), terms.getComponent().getClassName());
    // The terms intent is built into a real WebViewActivity to check its title and the asset page
    // it loads.
    WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, terms).setup().get();
    assertEquals("授权协议", text(page, R.id.top_bar_title));
    assertEquals("file:///android_asset/terms.html",
        shadowOf((android.webkit.WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
  }

  @Test
  public void aBannerOpensItsPage() throws Exception {
    TabHomeActivity home = home();
    HorizontalScrollViewPager banner = (HorizontalScrollViewPager) home.findViewById(R.id.auto_scroll_view);
    ((TophomeImagePagerAdapter) banner.getAdapter()).getView(0, null, banner).performClick();
    Intent web = started();
    assertEquals(WagarPassWebViewActivity.class.getName(), web.getComponent().getClassName());
    assertEquals(server.baseUrl().replace(BackendServer.ROOT, "/pages/ad?id=1"), web.getStringExtra("webview_detail_url"));
    assertEquals("开学季 领券享优惠", web.getStringExtra("top_bar_title_text"));
  }

  @Test
  public void aWelfareItemOpensWifiOrItsPage() throws Exception {
    TabHomeActivity home = home();
    AdapterView<?> welfare = grid(home, R.id.service_welfare_grid_view);
    // Item 0 needs login and item 1 does not. After login with a WiFi password, item 0 opens
    // WifiServiceActivity.
    tapItem(welfare, 0); // 免费WiFi needs login
    assertEquals(WagarPassLoginActivity.class.getName(), startedClass());
    tapItem(welfare, 1);
    Intent web = started();
    assertEquals(WagarPassWebViewActivity.class.getName(), web.getComponent().getClassName());
    assertEquals("新人福利", web.getStringExtra("top_bar_title_text"));

    AppHarness.login("13800000001", "abc123");
    home = home();
    assertTrue(AppHarness.waitFor(() -> !UserAgent.getInstance().getWifi_password().isEmpty(), 10000));
    tapItem(grid(home, R.id.service_welfare_grid_view), 0);
    assertEquals(WifiServiceActivity.class.getName(), startedClass());

    // No WiFi password yet: it is fetched and the user is asked to tap again
    UserAgent.getInstance().setWifi_password("");
    tapItem(grid(home, R.id.service_welfare_grid_view), 0);
    assertEquals("正在获取Wifi信息，请稍后重试", ShadowToast.getTextOfLatestToast());
    assertNull(started());
    assertTrue(AppHarness.waitFor(() -> !UserAgent.getInstance().getWifi_password().isEmpty(), 10000));
  }

  @Test
  public void functionItemsOpenTheirScreens() throws Exception {
    String credit = HttpAsyncClient.URL + "u/diandianCredit";
    // The seed edit must come before home() so the grid is built with the credit URL at item 7.
    server.state().seed().getJSONObject("home").getJSONArray("functions").getJSONObject(7).put("appUrl", credit);
    tapItem(grid(home(), R.id.service_flow_grid_view), 7); // the points mall asks for login first
    assertEquals(WagarPassLoginActivity.class.getName(), startedClass());
    AppHarness.login("13800000001", "abc123");
    TabHomeActivity home = home();
    AdapterView<?> functions = grid(home, R.id.service_flow_grid_view);
    // Logged in, item 7 opens its URL. Items 0 to 4 open the five screens in the order listed.
    tapItem(functions, 7);
    assertEquals(credit, started().getStringExtra("webview_detail_url"));
    Class<?>[] screens = {FlowQueryActivity.class, UserMobileInfoActivity.class,
        WagarPassCouponListActivity.class, MyAppActivity.class, FlowConductActivity.class};
    for (int i = 0; i < screens.length; i++) {
      tapItem(functions, i);
      assertEquals(screens[i].getName(), startedClass());
    }
  }

  @Test
  public void aLifeServiceAppOpensItsPage() throws Exception {
    TabHomeActivity home = home();
    // Life item 1 opens its app page with the item's title.
    tapItem(grid(home, R.id.service_life_grid_view), 1);
    Intent web = started();
    assertEquals(WagarPassWebViewActivity.class.getName(), web.getComponent().getClassName());
    assertEquals(server.baseUrl().replace(BackendServer.ROOT, "/pages/app?id=2"), web.getStringExtra("webview_detail_url"));
    assertEquals("音乐", web.getStringExtra("top_bar_title_text"));
  }

  @Test
  public void theUserPanelOpensTheProfile() throws Exception {
    AppHarness.login("13800000001", "abc123");
    home().findViewById(R.id.layout_user_info).performClick();
    assertEquals(UserInfoActivity.class.getName(), startedClass());
  }

  @Test
  public void theLoginRecordRowOpensTheHistoryAndClearsTheAlert() throws Exception {
    TabHomeActivity home = home();
    // Logged out, the login-record row opens login. After an abnormal login it opens the history,
    // clears the flag and records the time.
    home.findViewById(R.id.home_login_history_layout).performClick();
    assertEquals(WagarPassLoginActivity.class.getName(), startedClass());

    AppHarness.login("13800000002", "qwe456");
    home = home();
    assertTrue(AppHarness.waitFor(() -> UserAgent.getInstance().isHasAbnormalLogin(), 10000));
    home.findViewById(R.id.home_login_history_layout).performClick();
    assertEquals(LoginHistoryActivity.class.getName(), startedClass());
    assertFalse(UserAgent.getInstance().isHasAbnormalLogin());
    assertFalse(UserAgent.getInstance().getLastAbLoginTime().isEmpty());
  }

  @Test
  public void theUserTagAreaOpensTheTags() throws Exception {
    TabHomeActivity home = home();
    home.findViewById(R.id.user_tag_layout).performClick();
    assertEquals(WagarPassLoginActivity.class.getName(), startedClass());
    // The same Home instance is tapped after login, so the row checks login state at tap time
    // rather than at creation.
    AppHarness.login("13800000001", "abc123");
    home.findViewById(R.id.user_tag_layout).performClick();
    assertEquals(UserVirturalTagActivity.class.getName(), startedClass());
  }

  @Test
  public void theSecurityLevelOpensTheSafeTab() throws Exception {
    AppHarness.login("13800000001", "abc123");
    TabHomeActivity home = home();
    // The security level restarts MainActivity on tab 1 and finishes the Home tab.
    home.findViewById(R.id.ll_security_level).performClick();
    Intent safe = started();
    assertEquals(MainActivity.class.getName(), safe.getComponent().getClassName());
    assertEquals(1, safe.getIntExtra("intent_extra_main_tab_index", 0));
    assertTrue(home.isFinishing());
  }

  @Test
  public void theRealNameBadgeOpensRealNameAuthentication() throws Exception {
    AppHarness.login("13800000001", "abc123");
    // The real-name badge is tapped on a logged-in Home.
    home().findViewById(R.id.ll_is_auth).performClick();
    assertEquals(RealNameAuthentication.class.getName(), startedClass());
  }
}
