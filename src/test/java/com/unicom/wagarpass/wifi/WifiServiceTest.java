/*
 * Robolectric tests of WifiServiceActivity's switch: on the hotspot with a valid WiFi password it
 * connects and then disconnects; with a wrong password it fails; off the hotspot it shows a dialog
 * pointing to the instructions. WifiInterface.checkEnv(0) is read after each step: 0 while on the
 * hotspot without authentication, 1 once online. loginWithWifiPassword is package-visible and
 * static, so WifiHotspotNoticeTest uses it in its setUp as well. Every test prepares the WiFi
 * environment after starting the server, before logging in.
 */
package com.unicom.wagarpass.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;
import com.evberia.app.lib.business.WifiInterface;
import com.unicom.wagarpass.AppHarness;
import com.unicom.wagarpass.R;
import com.unicom.wagarpass.activity.WifiInstructionActivity;
import com.unicom.wagarpass.activity.WifiServiceActivity;
import com.unicom.wagarpass.env.WoPlusLifeApplication;
import com.unicom.wagarpass.http.HttpAsyncClient;
import com.unicom.wagarpass.http.HttpListener;
import com.unicom.wagarpass.http.HttpMethod;
import com.unicom.wagarpass.http.HttpRequestParam;
import com.unicom.wagarpass.http.HttpResponseData;
import com.unicom.wagarpass.user.UserAgent;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.BackendServer;

/** Free WiFi screen: switching on/off through the hotspot's portal stand-in, and the instructions. */
@RunWith(RobolectricTestRunner.class)
public class WifiServiceTest {
  private BackendServer server;

  @Before
  public void setUp() throws Exception {
    server = AppHarness.startBackend();
    // Runs once the server is up and before any login, in each test.
    WoPlusLifeApplication.initWifiEnv(RuntimeEnvironment.getApplication());
  }

  @After
  public void tearDown() {
    server.stop();
  }

  /** Logged in, with the WiFi password the home page fetches (u/wifiAuthorizeCode), applied as it applies it. */
  static void loginWithWifiPassword() throws Exception {
    AppHarness.login("13800000001", "abc123");
    // A one-element array lets the anonymous listener hand its reply out, since a captured local
    // must be effectively final.
    final HttpResponseData[] reply = new HttpResponseData[1];
    // Requests GET_TEM_CODE_FOR_WIFI with an empty JSON object and false as the fourth argument.
    HttpAsyncClient.getInstance().request(new HttpRequestParam(RuntimeEnvironment.getApplication(),
        HttpMethod.GET_TEM_CODE_FOR_WIFI, new JSONObject(), false, new HttpListener() {
          // Only onSuccess stores the reply; a failure, timeout or login demand leaves it null, so
          // the wait times out after 10 s and the assertion fails.
          public void onProgress(HttpResponseData data, int percent) {}
          public void onSuccess(HttpResponseData data) { reply[0] = data; }
          public void onFail(HttpResponseData data) {}
          public void onTimeOut(HttpResponseData data) {}
          public void onNeedLogin(HttpResponseData data) {}
        }));
    assertTrue(AppHarness.waitFor(() -> reply[0] != null, 10000));
    // fromJson takes the reply's data into UserAgent, where the password check below reads it.
    UserAgent.getInstance().fromJson(RuntimeEnvironment.getApplication(), reply[0].getData());
    // The password must be non-empty; a null one fails here with a NullPointerException.
    assertTrue(UserAgent.getInstance().getWifi_password().length() > 0);
  }

  /**
   * Calling equals on the expected text makes a missing toast (null) give false instead of
   * throwing.
   */
  private static boolean toastIs(String text) {
    return text.equals(ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void switchingOnConnectsAndOffDisconnects() throws Exception {
    loginWithWifiPassword();
    // The hotspot is set after the login, so the password request above is answered first.
    AppHarness.onHotspot();
    WifiServiceActivity activity = Robolectric.buildActivity(WifiServiceActivity.class).setup().get();
    assertEquals(0, WifiInterface.checkEnv(0)); // 门户重定向：在热点上，未认证

    // The first tap connects, and the wait allows up to 20 s for the success toast.
    activity.findViewById(R.id.switch_view).performClick();
    assertTrue(AppHarness.waitFor(() -> toastIs("连接成功"), 20000));
    assertEquals(1, WifiInterface.checkEnv(0)); // 探测地址不再被重定向：已上网

    // A second tap on the same switch disconnects, and checkEnv goes back to 0.
    activity.findViewById(R.id.switch_view).performClick();
    assertTrue(AppHarness.waitFor(() -> toastIs("连接断开成功"), 20000));
    assertEquals(0, WifiInterface.checkEnv(0));
  }

  @Test
  public void aWrongWifiPasswordIsRefusedByThePlatform() throws Exception {
    loginWithWifiPassword();
    // Overwrites the fetched password after login, so the platform is expected to refuse the
    // connection.
    UserAgent.getInstance().setWifi_password("000000");
    AppHarness.onHotspot();
    WifiServiceActivity activity = Robolectric.buildActivity(WifiServiceActivity.class).setup().get();

    activity.findViewById(R.id.switch_view).performClick();
    assertTrue(AppHarness.waitFor(() -> toastIs("连接失败，请重试"), 20000));
    // Still 0: the failed connect left the device unauthenticated on the hotspot.
    assertEquals(0, WifiInterface.checkEnv(0));
  }

  @Test
  public void offTheHotspotTheInstructionsAreShown() throws Exception {
    // onHotspot is not called in this test, so the switch finds no hotspot.
    loginWithWifiPassword();
    WifiServiceActivity activity = Robolectric.buildActivity(WifiServiceActivity.class).setup().get();

    activity.findViewById(R.id.switch_view).performClick();
    // Waits up to 10 s for any dialog, then checks its tip text.
    assertTrue(AppHarness.waitFor(() -> ShadowDialog.getLatestDialog() != null, 10000));
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertEquals("请按照使用说明免费上网", ((TextView) dialog.findViewById(R.id.dialog_one_tip)).getText().toString());

    // The instruction entry starts WifiInstructionActivity, and getNextStartedActivity takes that
    // intent off the queue.
    activity.findViewById(R.id.opt_instruction).performClick();
    Intent next = shadowOf(activity).getNextStartedActivity();
    assertEquals(WifiInstructionActivity.class.getName(), next.getComponent().getClassName());
    WifiInstructionActivity instructions = Robolectric.buildActivity(WifiInstructionActivity.class, next).setup().get();
    // Steps 2 and 3 of the instructions name the SSID and the switch.
    assertTrue(((TextView) instructions.findViewById(R.id.step_02)).getText().toString().contains("ChinaUnicom"));
    assertTrue(((TextView) instructions.findViewById(R.id.step_03)).getText().toString().contains("打开开关"));
  }
}
