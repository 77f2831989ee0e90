/*
 * Robolectric tests of what WifiService does when it finds the ChinaUnicom hotspot: with no
 * running processes listed it posts a notification, otherwise it starts WifiDialogConfirmActivity.
 * The popup's cancel stores today's date, and its confirm opens WifiServiceActivity, which
 * connects. A scan-results broadcast notifies only when the hotspot's SSID is in the results, and
 * a connectivity broadcast shows a toast. setUp prepares the WiFi environment, logs in with the
 * WiFi password, puts the device on the hotspot and resets two UserAgent settings, in that order.
 */
package com.unicom.wagarpass.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import com.unicom.wagarpass.AppHarness;
import com.unicom.wagarpass.R;
import com.unicom.wagarpass.activity.WifiDialogConfirmActivity;
import com.unicom.wagarpass.activity.WifiServiceActivity;
import com.unicom.wagarpass.env.WoPlusLifeApplication;
import com.unicom.wagarpass.service.WifiService;
import com.unicom.wagarpass.user.UserAgent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import stubserver.BackendServer;

/** WifiService's background check finding the hotspot: a notification, or the popup when the app is in front. */
@RunWith(RobolectricTestRunner.class)
public class WifiHotspotNoticeTest {
  private BackendServer server;
  /**
   * The one application that system services, broadcasts and started activities are read from in
   * every test.
   */
  private final Application app = RuntimeEnvironment.getApplication();

  @Before
  public void setUp() throws Exception {
    server = AppHarness.startBackend();
    WoPlusLifeApplication.initWifiEnv(app);
    WifiServiceTest.loginWithWifiPassword();
    AppHarness.onHotspot();
    // A date long past, unlike today's date, which the popup's cancel stores; a put-off left by an
    // earlier test therefore does not carry over.
    UserAgent.getInstance().setNotNotifyDate("1970-01-01");
    UserAgent.getInstance().setWifiNotification(false);
  }

  @After
  public void tearDown() {
    server.stop();
  }

  private static void startCheck() {
    // create followed by startCommand (flags 0, start id 1) runs the service as a started service,
    // which is what starts the check.
    Robolectric.buildService(WifiService.class).create().startCommand(0, 1);
  }

  @Test
  public void inTheBackgroundTheCheckPostsANotification() throws Exception {
    // An empty list of running processes, so the check is expected to take the notification path
    // instead of the popup.
    shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(new ArrayList<>());
    NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    startCheck();
    // Waits up to 20 s for the check to post any notification.
    assertTrue(AppHarness.waitFor(() -> !shadowOf(nm).getAllNotifications().isEmpty(), 20000));
    Notification n = shadowOf(nm).getAllNotifications().get(0);
    assertTrue(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("发现ChinaUnicom免费Wifi"));
  }

  @Test
  public void thePopupConnectsOrIsPutOffForADay() throws Exception {
    // No process list is set in this test, and the check is expected to start the popup instead of
    // notifying.
    startCheck();
    // peek leaves the intent queued, so getNextStartedActivity below still returns it.
    assertTrue(AppHarness.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 20000));
    Intent popup = shadowOf(app).getNextStartedActivity();
    assertEquals(WifiDialogConfirmActivity.class.getName(), popup.getComponent().getClassName());

    // The same popup intent builds two instances, one cancelled and one confirmed.
    WifiDialogConfirmActivity cancelled = Robolectric.buildActivity(WifiDialogConfirmActivity.class, popup).setup().get();
    cancelled.findViewById(R.id.dialog_cancel_btn).performClick();
    assertTrue(cancelled.isFinishing());
    // Both sides format the current date as yyyy-MM-dd in the default time zone, so they agree,
    // barring a run across midnight.
    assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), UserAgent.getInstance().getNotNotifyDate());

    WifiDialogConfirmActivity confirmed = Robolectric.buildActivity(WifiDialogConfirmActivity.class, popup).setup().get();
    confirmed.findViewById(R.id.dialog_confirm_btn).performClick();
    // The confirm click starts WifiServiceActivity, read from the confirmed instance's own started
    // intents.
    Intent wifi = shadowOf(confirmed).getNextStartedActivity();
    assertEquals(WifiServiceActivity.class.getName(), wifi.getComponent().getClassName());
    // Only opening the screen with that intent is needed for the success toast.
    Robolectric.buildActivity(WifiServiceActivity.class, wifi).setup();
    assertTrue(AppHarness.waitFor(() -> "连接成功".equals(ShadowToast.getTextOfLatestToast()), 20000));
  }

  @Test
  public void aScanFindingTheHotspotNotifiesAndANetworkChangeIsToasted() throws Exception {
    // Created but not started, so no check runs; the broadcasts below are expected to reach
    // receivers the service sets up in onCreate.
    Robolectric.buildService(WifiService.class).create();
    NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);

    // A scan with only the SSID "Home" must post nothing.
    shadowOf(wifi).setScanResults(Arrays.asList(ShadowScanResult.newInstance("Home", "aa:bb:cc:dd:ee:ff", "", -50, 2412)));
    app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
    // 100 ms lets the broadcast be delivered and handled before the check.
    AppHarness.settle(100);
    assertTrue(shadowOf(nm).getAllNotifications().isEmpty());

    // The same scan broadcast with the ChinaUnicom SSID now posts the notification read below.
    shadowOf(wifi).setScanResults(Arrays.asList(ShadowScanResult.newInstance("ChinaUnicom", "00:11:22:33:44:55", "", -40, 2437)));
    app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
    AppHarness.settle(100);
    assertEquals("发现可用wifi", shadowOf(nm).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());

    // A connectivity change broadcast while the service is alive shows the network toast.
    app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    AppHarness.settle(100);
    assertEquals("当前已切换为WiFi网络", ShadowToast.getTextOfLatestToast());
  }
}
