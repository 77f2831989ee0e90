/*
 * Covers the about screen and the authorisation screen that another app starts. On the about
 * screen the test checks the version label, then uses the hidden server picker that logo taps
 * reveal. On the authorisation screen, authorising returns result code 1 with the user id. No
 * session or a cancel return 0, and switching account authorises the account logged in last. Each
 * screen is built from the intent the previous one started, following the real navigation, and
 * each test gets its own backend from setUp.
 */
package com.unicom.wagarpass.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import com.unicom.wagarpass.AppHarness;
import com.unicom.wagarpass.R;
import com.unicom.wagarpass.activity.AboutActivity;
import com.unicom.wagarpass.activity.MainActivity;
import com.unicom.wagarpass.activity.OauthLoginActivity;
import com.unicom.wagarpass.activity.TabMeActivity;
import com.unicom.wagarpass.activity.WagarPassLoginActivity;
import com.unicom.wagarpass.http.HttpAsyncClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import stubserver.BackendServer;

/** About and its hidden server switch; authorising another app. */
@RunWith(RobolectricTestRunner.class)
public class MeAboutOauthTest {
  private BackendServer server;

  @Before
  public void setUp() throws Exception {
    server = AppHarness.startBackend();
  }

  @After
  public void tearDown() {
    server.stop();
  }

  @Test
  public void aboutShowsVersionAndSwitchesServer() throws Exception {
    TabMeActivity me = Robolectric.buildActivity(TabMeActivity.class).setup().get();
    me.findViewById(R.id.user_about).performClick();
    // Built from the intent the me tab started, so the click on user_about is what opens it.
    AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(me).getNextStartedActivity())
        .setup().get();
    assertEquals("V 3.3.3", ((TextView) about.findViewById(R.id.about_version)).getText().toString());

    Spinner servers = about.findViewById(R.id.debug_spanner);
    assertEquals(View.GONE, servers.getVisibility());
    // Five logo taps turn the picker from GONE to VISIBLE.
    for (int i = 0; i < 5; i++) {
      about.findViewById(R.id.about_logo).performClick();
    }
    assertEquals(View.VISIBLE, servers.getVisibility());

    // Entry 3 is the test environment: selecting it rewrites the static HttpAsyncClient.URL, shows
    // the switch toast and starts MainActivity. settle(200) lets the selection callback run before
    // the checks.
    servers.setSelection(3);
    AppHarness.settle(200);
    assertEquals("http://test.example/txzApp/", HttpAsyncClient.URL);
    assertEquals("切换至测试环境", ShadowToast.getTextOfLatestToast());
    assertEquals(MainActivity.class.getName(),
        shadowOf(about).getNextStartedActivity().getComponent().getClassName());
  }

  private static Intent fromPartner() {
    // Shaped as a partner app would send it: an explicit component in this package and
    // SSO_Login_Data JSON holding the app's display name and an empty icon.
    return new Intent().setClassName("com.unicom.wagarpass", OauthLoginActivity.class.getName())
        .putExtra("SSO_Login_Data", "{\"appName\":\"阅读\",\"appIcon\":\"\"}");
  }

  @Test
  public void authoriseReturnsUserIdToPartner() throws Exception {
    AppHarness.login("13800000001", "abc123");
    // resolveActivity reads the manifest; without exported set, no other app could start the
    // screen.
    assertTrue("another app may start it", RuntimeEnvironment.getApplication().getPackageManager()
        .resolveActivity(fromPartner(), 0).activityInfo.exported);
    OauthLoginActivity oauth = Robolectric.buildActivity(OauthLoginActivity.class, fromPartner()).setup().get();
    TextView account = oauth.findViewById(R.id.user_account);
    // The labels are read only after MeTabTest.loaded reports the screen loaded, with a 20000
    // limit.
    assertTrue(AppHarness.waitFor(() -> MeTabTest.loaded(oauth), 20000));
    assertEquals("13800000001", account.getText().toString());
    assertEquals("阅读", ((TextView) oauth.findViewById(R.id.app_name)).getText().toString());

    // a volume key is no cancel
    oauth.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
    // Had the key press counted as a cancel, the result below would be 0 instead of 1 with a
    // userId.
    oauth.findViewById(R.id.oauth_login_btn).performClick();
    ShadowActivity result = shadowOf(oauth);
    assertTrue(oauth.isFinishing());
    // 1 equals Activity.RESULT_FIRST_USER; the 0 in the other tests is RESULT_CANCELED.
    assertEquals(1, result.getResultCode());
    // 10001 is the backend's id for 13800000001; the switch test expects 10002 for 13800000002.
    assertEquals("10001", result.getResultIntent().getStringExtra("userId"));
  }

  @Test
  public void cancelOrNoSessionReturnsZero() throws Exception {
    // 未登录：用户信息取不到，授权登录返回 0；不带应用信息也能打开
    Robolectric.buildActivity(OauthLoginActivity.class, new Intent()).setup();
    // Still not logged in, so this screen's user lookup finds no session.
    OauthLoginActivity oauth = Robolectric.buildActivity(OauthLoginActivity.class, fromPartner()).setup().get();
    assertTrue(AppHarness.waitFor(() -> MeTabTest.loaded(oauth), 20000));
    oauth.findViewById(R.id.oauth_login_btn).performClick();
    assertEquals(0, shadowOf(oauth).getResultCode());

    // 取消授权：900001
    AppHarness.login("13800000001", "abc123");
    OauthLoginActivity again = Robolectric.buildActivity(OauthLoginActivity.class, fromPartner()).setup().get();
    assertTrue(AppHarness.waitFor(() -> MeTabTest.loaded(again), 20000));
    again.findViewById(R.id.login_cancel).performClick();
    // Unlike authorising, a cancel puts info rather than userId into the result intent.
    assertEquals(0, shadowOf(again).getResultCode());
    assertEquals("900001", shadowOf(again).getResultIntent().getStringExtra("info"));
  }

  /** 切换账号: log in as another account on the login screen, come back and authorise that one. */
  @Test
  public void switchAccountAuthorisesTheOtherAccount() throws Exception {
    AppHarness.login("13800000001", "abc123");
    // Kept as a controller so the screen can be stopped and later restarted, as when the login
    // screen covers it and then returns.
    ActivityController<OauthLoginActivity> screen = Robolectric.buildActivity(OauthLoginActivity.class, fromPartner()).setup();
    OauthLoginActivity oauth = screen.get();
    assertTrue(AppHarness.waitFor(() -> MeTabTest.loaded(oauth), 20000));
    oauth.findViewById(R.id.change_account).performClick();
    Intent next = shadowOf(oauth).getNextStartedActivity();
    assertEquals(WagarPassLoginActivity.class.getName(), next.getComponent().getClassName());

    // Stopping it before the login screen opens matches the real lifecycle, so the later restart
    // goes through the screen's restart and resume steps.
    screen.pause().stop();
    WagarPassLoginActivity login = Robolectric.buildActivity(WagarPassLoginActivity.class, next).setup().get();
    ((ViewGroup) login.findViewById(R.id.login_activity_title_view)).getChildAt(1).performClick();
    AppHarness.settle(50);
    // FragmentPagerAdapter tags its fragments android:switcher:<pager id>:<position>, so this
    // finds the fragment at position 1.
    View page = login.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.login_viewpager + ":1").getView();
    ((EditText) page.findViewById(R.id.login_mobile_input)).setText("13800000002");
    ((EditText) page.findViewById(R.id.login_pwd_input)).setText("qwe456");
    page.findViewById(R.id.login_btn).performClick();
    assertTrue(AppHarness.waitFor(login::isFinishing, 10000));

    screen.restart().resume();
    TextView account = oauth.findViewById(R.id.user_account);
    // Both conditions are polled together because the label and the load state can each lag behind
    // the resume.
    assertTrue(AppHarness.waitFor(() -> "13800000002".equals(account.getText().toString()) && MeTabTest.loaded(oauth), 20000));
    // Coming back from the login screen leaves the authorisation screen open for the user to
    // authorise.
    assertFalse(oauth.isFinishing());
    oauth.findViewById(R.id.oauth_login_btn).performClick();
    assertEquals(1, shadowOf(oauth).getResultCode());
    assertEquals("10002", shadowOf(oauth).getResultIntent().getStringExtra("userId"));
  }
}
