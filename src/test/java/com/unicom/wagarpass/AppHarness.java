package com.unicom.wagarpass;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import com.unicom.wagarpass.env.PreferenceBundle;
import com.unicom.wagarpass.env.UserUnitConfig;
import com.unicom.wagarpass.env.WoPlusLifeApplication;
import com.unicom.wagarpass.http.HttpAsyncClient;
import com.unicom.wagarpass.http.HttpListener;
import com.unicom.wagarpass.http.HttpMethod;
import com.unicom.wagarpass.http.HttpRequestParam;
import com.unicom.wagarpass.http.HttpResponseData;
import com.unicom.wagarpass.user.UserAgent;
import com.unicom.wagarpass.utils.ActivityManager;
import com.unicom.wagarpass.utils.ShareManager;
import com.unicom.wagarpass.utils.WifiUtil;
import com.unicom.wagarpass.widget.RefreshView;
import org.json.JSONObject;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import stubserver.BackendServer;

/** Test and start helper: the backend stand-in on a free loopback port, the WiFi state, the main looper. */
public final class AppHarness {
  private AppHarness() {}

  /** A fresh backend stand-in; the app's client is pointed at it as the wagarpass.server setting does. */
  public static BackendServer startBackend() throws Exception {
    BackendServer server = BackendServer.start(0);
    System.setProperty("wagarpass.server", server.baseUrl());
    HttpAsyncClient.URL = server.baseUrl();
    resetApp();
    return server;
  }

  /**
   * Robolectric keeps the app's static state (the app's singletons, the application's login
   * flags) from one test to the next: start each test from a freshly started, logged-out app.
   */
  private static void resetApp() throws Exception {
    for (Class<?> singleton : new Class<?>[] {UserAgent.class, PreferenceBundle.class, UserUnitConfig.class,
        ShareManager.class, ActivityManager.class, WifiUtil.class}) {
      Field instance = singleton.getDeclaredField("instance");
      instance.setAccessible(true);
      instance.set(null, null);
    }
    WoPlusLifeApplication.isLogin = false;
    WoPlusLifeApplication.needLogin = 0;
    WoPlusLifeApplication.mainPageIndex = -1;
    RuntimeEnvironment.getApplication().onCreate();
  }

  /** The device is on the WiFi hotspot ChinaUnicom. */
  public static void onHotspot() {
    Context app = RuntimeEnvironment.getApplication();
    WifiInfo info = ShadowWifiInfo.newInstance();
    shadowOf(info).setSSID("ChinaUnicom");
    shadowOf(info).setBSSID("00:11:22:33:44:55");
    shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
        ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
            true, NetworkInfo.State.CONNECTED));
  }

  /**
   * Precondition for screens behind login: a real u/login (mobile + password) through the app's
   * client, whose reply is applied as the login screen's success path applies it.
   */
  public static void login(String mobile, String password) throws Exception {
    Context app = RuntimeEnvironment.getApplication();
    final HttpResponseData[] reply = new HttpResponseData[1];
    JSONObject param = new JSONObject().put("loginType", 1).put("mobile", mobile)
        .put("password", password).put("isAuto", 0);
    HttpAsyncClient.getInstance().request(new HttpRequestParam(app, HttpMethod.LOGIN_ACTION, param, true,
        new HttpListener() {
          public void onProgress(HttpResponseData data, int percent) {}
          public void onSuccess(HttpResponseData data) { reply[0] = data; }
          public void onFail(HttpResponseData data) { reply[0] = data; }
          public void onTimeOut(HttpResponseData data) { reply[0] = data; }
          public void onNeedLogin(HttpResponseData data) { reply[0] = data; }
        }));
    if (!waitFor(() -> reply[0] != null, 10000) || reply[0].getStatusCode() != 0) {
      throw new AssertionError("login failed for " + mobile);
    }
    UserAgent.getInstance().fromJson(app, new JSONObject().put("account", mobile));
    WoPlusLifeApplication.isLogin = true;
    UserAgent.getInstance().fromJson(app, reply[0].getData());
  }

  /** Runs the main looper (HTTP replies arrive on it) until the condition holds or ms pass. */
  public static boolean waitFor(BooleanSupplier condition, long ms) throws InterruptedException {
    long end = System.currentTimeMillis() + ms;
    while (true) {
      shadowOf(Looper.getMainLooper()).idle();
      if (condition.getAsBoolean()) return true;
      if (System.currentTimeMillis() > end) return false;
      Thread.sleep(20);
    }
  }

  /** The screen shows the app's wait view (a RefreshView on top of its window). */
  public static boolean waitViewShown(Activity a) {
    ViewGroup top = (ViewGroup) a.getWindow().getDecorView();
    for (int i = 0; i < top.getChildCount(); i++) {
      if (top.getChildAt(i) instanceof RefreshView && top.getChildAt(i).getVisibility() == View.VISIBLE) {
        return true;
      }
    }
    return false;
  }

  /** Runs the main looper for ms. */
  public static void settle(long ms) throws InterruptedException {
    waitFor(() -> false, ms);
  }
}
