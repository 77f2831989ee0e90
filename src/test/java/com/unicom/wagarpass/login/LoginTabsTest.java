/*
 * Drives the login screen under Robolectric against a local BackendServer, switching tabs by
 * tapping children of the title view and finding each tab's page by its ViewPager fragment tag.
 * Each test starts logged out on a hotspot with the application's needLogin and mainPageIndex
 * reset, then types into the page, taps buttons and waits for a toast or a started activity. The
 * server, the activity controller and the activity are shared within a test; the activity is built
 * on the first tab() call and reused when later tabs are opened. The USSD tests set the
 * stubserver.ussdDelayMs property, which tearDown clears so no later test inherits it.
 */
package com.unicom.wagarpass.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import com.unicom.wagarpass.AppHarness;
import com.unicom.wagarpass.R;
import com.unicom.wagarpass.activity.MainActivity;
import com.unicom.wagarpass.activity.WagarPassLoginActivity;
import com.unicom.wagarpass.env.WoPlusLifeApplication;
import com.unicom.wagarpass.http.HttpAsyncClient;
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
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import stubserver.BackendServer;

/** The login screen's three tabs: SMS code, account + password, USSD (本机号码). */
@RunWith(RobolectricTestRunner.class)
public class LoginTabsTest {
  /**
   * Each value is both the child index in the title view and the page position in the fragment tag
   * built in tab().
   */
  private static final int SMS = 0, PASSWORD = 1, USSD = 2;
  private BackendServer server;
  /**
   * Kept so a test can drive the lifecycle itself, as the USSD test does with pause, stop and
   * destroy.
   */
  private ActivityController<WagarPassLoginActivity> screen;
  /**
   * Null until the first tab() call in a test; JUnit makes a new instance per test, so each test
   * gets a fresh screen.
   */
  private WagarPassLoginActivity login;

  @Before
  public void setUp() throws Exception {
    // Order matters: the backend is up before logout, and both statics are reset because the SMS
    // test sets them to 1 and 3 and a leftover value would change where a later login returns to.
    server = AppHarness.startBackend();
    AppHarness.onHotspot();
    UserAgent.getInstance().logout(RuntimeEnvironment.getApplication());
    WoPlusLifeApplication.needLogin = 0;
    WoPlusLifeApplication.mainPageIndex = -1;
  }

  @After
  public void tearDown() {
    // Runs even when a test fails, so a leftover delay cannot slow another test's USSD check.
    System.clearProperty("stubserver.ussdDelayMs");
    server.stop();
  }

  /** Opens the login screen and taps the tab; returns that tab's page. */
  private View tab(int index) {
    // Built only once, so switching from the password tab to SMS and then USSD in one test keeps
    // the same screen and logged state.
    if (login == null) {
      screen = Robolectric.buildActivity(WagarPassLoginActivity.class).setup();
      login = screen.get();
    }
    ((ViewGroup) login.findViewById(R.id.login_activity_title_view)).getChildAt(index).performClick();
    // Runs the click's page change and fragment creation before the lookup below, which would
    // otherwise find no fragment.
    shadowOf(android.os.Looper.getMainLooper()).idle();
    // Fragments are found by the "android:switcher:<viewpager id>:<position>" tag that the pager
    // adapter gives them.
    return login.getSupportFragmentManager()
        .findFragmentByTag("android:switcher:" + R.id.login_viewpager + ":" + index).getView();
  }

  private static void type(View page, int id, String text) {
    ((EditText) page.findViewById(id)).setText(text);
  }

  private static boolean toastIs(String text) throws InterruptedException {
    // Polls the latest toast for up to 10000 and returns the result instead of failing, so callers
    // wrap it in assertTrue.
    return AppHarness.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
  }

  private Intent waitStarted() throws InterruptedException {
    // Peeks while waiting so the intent is not consumed, then takes it once it is there.
    assertTrue(AppHarness.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null, 15000));
    return shadowOf(login).getNextStartedActivity();
  }

  @Test
  public void passwordLoginOpensTheMainPage() throws Exception {
    View page = tab(PASSWORD);
    type(page, R.id.login_mobile_input, "13800000001");
    type(page, R.id.login_pwd_input, "abc123");
    page.findViewById(R.id.login_btn).performClick();

    Intent next = waitStarted();
    assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    assertEquals(login.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
    assertTrue(UserAgent.getInstance().isLogin());
    assertEquals("10001", UserAgent.getInstance().getUserId());
    assertEquals("13800000001", UserAgent.getInstance().getAccount());
    assertTrue(login.isFinishing());
    // Only the last entry under this tag is checked, so alias logs written earlier in the run do
    // not matter.
    List<ShadowLog.LogItem> aliases = ShadowLog.getLogsForTag("WoPlusLifeApplication");
    assertEquals("setJPushAlias: 10001", aliases.get(aliases.size() - 1).msg); // push goes to this user
  }

  @Test
  public void smsCodeLoginReturnsToTheTabThatAskedForLogin() throws Exception {
    // Set before the screen opens; after login the started intent must carry 3 as the tab index
    // and both statics must be back at 0 and -1.
    WoPlusLifeApplication.needLogin = 1; // the 我的 tab asked for login
    WoPlusLifeApplication.mainPageIndex = 3;
    View page = tab(SMS);
    Button getCode = (Button) page.findViewById(R.id.get_validity_btn);
    type(page, R.id.login_mobile_input, "13800000002");
    getCode.performClick();
    assertTrue(toastIs(login.getString(R.string.validity_code_sent)));
    assertFalse(getCode.isEnabled()); // 60-second countdown on the button
    assertTrue(getCode.getText().toString().startsWith("60"));

    // The code is read from the server's state for this number, so the test never has to know it
    // in advance.
    type(page, R.id.login_pwd_input, server.state().lastCode("13800000002"));
    page.findViewById(R.id.login_btn).performClick();

    Intent next = waitStarted();
    assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    assertEquals(3, next.getIntExtra("intent_extra_main_tab_index", -1));
    assertEquals("10002", UserAgent.getInstance().getUserId());
    assertEquals(0, WoPlusLifeApplication.needLogin);
    assertEquals(-1, WoPlusLifeApplication.mainPageIndex);
  }

  @Test
  public void ussdLoginWaitsForTheNetworkThenLogsIn() throws Exception {
    // With a 1000 ms delay the first check is not yet confirmed, so the login only succeeds after
    // the app's next check.
    System.setProperty("stubserver.ussdDelayMs", "1000"); // first check answers 10020, the app polls again
    View page = tab(USSD);
    type(page, R.id.login_mobile_input, "13800000001");
    Button button = (Button) page.findViewById(R.id.login_btn);
    button.performClick();
    assertEquals("正在等待验证", button.getText().toString());

    // 未确认时3秒后再查，等待中界面不被卡住
    long longest = 0, end = System.currentTimeMillis() + 15000;
    // Advances the main looper 100 ms at a time and sleeps 20 ms of real time so background
    // requests can finish; longest holds the slowest idleFor in wall time, which grows if a check
    // runs on the main thread.
    while (shadowOf(login).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
      long step = System.currentTimeMillis();
      shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
      longest = Math.max(longest, System.currentTimeMillis() - step);
      Thread.sleep(20);
    }
    assertTrue("main thread blocked for " + longest + " ms", longest < 2000);
    Intent next = waitStarted();
    assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    assertEquals("10001", UserAgent.getInstance().getUserId());
    // get(0) is the first recorded login of user 10001; loginType 5 marks it as made through this
    // tab.
    assertEquals(5, server.state().loginHistory("10001").get(0).loginType());
  }

  /** Rules: when the network goes while the number is being checked, the wait view goes too; leaving ends it. */
  @Test
  public void ussdLoginEndsWithTheNetworkOrTheScreen() throws Exception {
    // Three phases: the network goes during the wait, then after the check is confirmed but before
    // login, then the screen is destroyed mid-check.
    System.setProperty("stubserver.ussdDelayMs", "1000"); // first check answers 10020, the next one 0
    View page = tab(USSD);
    type(page, R.id.login_mobile_input, "13800000001");
    page.findViewById(R.id.login_btn).performClick();
    // 1500 ms outlasts the 1000 ms delay, so the first check has answered and the wait view is up.
    AppHarness.settle(1500);
    assertTrue(AppHarness.waitViewShown(login));
    ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
    // Kept so the same network can be put back for the next phase.
    NetworkInfo network = cm.getActiveNetworkInfo();
    shadowOf(cm).setActiveNetworkInfo(null); // lost before the next check
    // Three seconds lets the app's next check run and find no network.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    assertTrue(toastIs(login.getString(R.string.no_network)));
    assertFalse(AppHarness.waitViewShown(login));

    shadowOf(cm).setActiveNetworkInfo(network);
    page.findViewById(R.id.login_btn).performClick();
    AppHarness.settle(1500);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // this check is confirmed
    shadowOf(cm).setActiveNetworkInfo(null); // lost before the login
    // Without the reset, the no_network toast from the first phase would satisfy the wait at once.
    ShadowToast.reset();
    assertTrue(toastIs(login.getString(R.string.no_network)));
    assertFalse(AppHarness.waitViewShown(login));
    assertFalse(UserAgent.getInstance().isLogin());

    shadowOf(cm).setActiveNetworkInfo(network);
    page.findViewById(R.id.login_btn).performClick();
    // Destroying the activity mid-check; the 10 seconds idled afterwards must still end with
    // nobody logged in.
    screen.pause().stop().destroy(); // the user leaves while the number is checked
    AppHarness.settle(1500);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    assertFalse(UserAgent.getInstance().isLogin());
  }

  @Test
  public void loginInputsAndServerRefusalsAreShown() throws Exception {
    View page = tab(PASSWORD);
    type(page, R.id.login_mobile_input, "13800000001");
    page.findViewById(R.id.login_btn).performClick();
    // The empty password is refused before any request, so the toast is read at once without
    // waiting.
    assertEquals(login.getString(R.string.login_pwd), ShadowToast.getTextOfLatestToast()); // empty password

    type(page, R.id.login_pwd_input, "wrong1");
    page.findViewById(R.id.login_btn).performClick();
    assertTrue(toastIs("密码错误")); // 10003
    type(page, R.id.login_mobile_input, "13900000000");
    page.findViewById(R.id.login_btn).performClick();
    assertTrue(toastIs("用户名不存在")); // 10002
    type(page, R.id.login_mobile_input, "13800000003");
    type(page, R.id.login_pwd_input, "zxc789");
    page.findViewById(R.id.login_btn).performClick();
    assertTrue(toastIs("账号已被锁定")); // 10007

    page = tab(SMS);
    type(page, R.id.login_mobile_input, "13800000001");
    page.findViewById(R.id.get_validity_btn).performClick();
    assertTrue(toastIs(login.getString(R.string.validity_code_sent)));
    // Picks a code that differs from the one sent: if the last code is 000000 it types 111111,
    // otherwise 000000.
    type(page, R.id.login_pwd_input, "000000".equals(server.state().lastCode("13800000001")) ? "111111" : "000000");
    page.findViewById(R.id.login_btn).performClick();
    assertTrue(toastIs("登录短信验证码错误")); // 10011

    page = tab(USSD);
    type(page, R.id.login_mobile_input, "13900000000");
    page.findViewById(R.id.login_btn).performClick();
    assertTrue(toastIs("用户名不存在")); // u/sendUssd 10002
    // the check reaches a backend that knows no such message (u/checkUssd 10021): other ways offered
    type(page, R.id.login_mobile_input, "13800000001");
    page.findViewById(R.id.login_btn).performClick();
    // A second server is started and the client base URL switched after the tap, so the send went
    // to the first server and the following check reaches one with no record of that message.
    BackendServer forgetful = BackendServer.start(0);
    HttpAsyncClient.URL = forgetful.baseUrl();
    Button ussd = (Button) page.findViewById(R.id.login_btn);
    boolean refused = AppHarness.waitFor(() -> "验证失败，请更换其他登录方式".equals(ussd.getText().toString()), 10000);
    // Stopped before the assertion so a failed wait does not leave it running.
    forgetful.stop();
    assertTrue(refused);
    assertFalse(ussd.isEnabled());
    assertFalse(UserAgent.getInstance().isLogin());
    // Empty because no login of user 10001 has succeeded in this test.
    assertTrue(server.state().loginHistory("10001").isEmpty());
  }
}
