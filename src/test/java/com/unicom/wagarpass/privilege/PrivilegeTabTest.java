/*
 * Opens the privilege tab against a backend started for each test and checks the page text the tab
 * builds. It then checks which screen or toast each banner, welfare item and app item leads to.
 * texts flattens the visible view tree into one string for matching, and openTab waits until the
 * app grid is filled before any check. No test logs in, so the WiFi item takes its not-logged-in
 * path.
 */
package com.unicom.wagarpass.privilege;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import com.unicom.wagarpass.AppHarness;
import com.unicom.wagarpass.R;
import com.unicom.wagarpass.activity.TabPrivilegeActivity;
import com.unicom.wagarpass.activity.WagarPassCouponListActivity;
import com.unicom.wagarpass.activity.WagarPassLoginActivity;
import com.unicom.wagarpass.activity.WagarPassWebViewActivity;
import com.unicom.wagarpass.data.BannerItemPrivilege;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import stubserver.BackendServer;

/** The privilege tab: its page from life/privilege and what its items open. */
@RunWith(RobolectricTestRunner.class)
public class PrivilegeTabTest {
  private BackendServer server;

  @Before
  public void setUp() throws Exception {
    server = AppHarness.startBackend();
  }

  @After
  public void tearDown() {
    server.stop();
  }

  /** The texts of the visible TextViews under the view, in order, each followed by "|". */
  static String texts(View v) {
    // A TextView ends the recursion and other leaf views add nothing; a hidden child is skipped
    // with everything under it. For example, a group holding A, a hidden B and C gives A|C|.
    if (v instanceof TextView) return ((TextView) v).getText() + "|";
    StringBuilder sb = new StringBuilder();
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) {
        if (g.getChildAt(i).getVisibility() == View.VISIBLE) sb.append(texts(g.getChildAt(i)));
      }
    }
    return sb.toString();
  }

  /** The privilege tab once life/privilege has answered. */
  static TabPrivilegeActivity openTab() throws Exception {
    TabPrivilegeActivity tab = Robolectric.buildActivity(TabPrivilegeActivity.class).setup().get();
    GridView apps = tab.findViewById(R.id.tab_privilege_service_grid_view);
    // The app grid reaching two children marks the page data as applied, so the test doesn't need
    // a fixed delay.
    assertTrue(AppHarness.waitFor(() -> apps.getChildCount() == 2, 10000));
    return tab;
  }

  /** The banner page on screen that shows the item with this title. */
  private static View banner(TabPrivilegeActivity tab, String title) {
    ViewGroup pager = tab.findViewById(R.id.auto_scroll_view);
    for (int i = 0; i < pager.getChildCount(); i++) {
      // Each banner page carries its item as the tag under key R.id.banner_url; pages without that
      // tag are skipped, and null comes back if no title matches.
      BannerItemPrivilege item = (BannerItemPrivilege) pager.getChildAt(i).getTag(R.id.banner_url);
      if (item != null && title.equals(item.getTitle())) return pager.getChildAt(i);
    }
    return null;
  }

  private static void tapItem(GridView grid, int position) {
    // Passes the grid's child at that position, so it only reaches items the grid has laid out.
    grid.performItemClick(grid.getChildAt(position), position, 0);
  }

  @Test
  public void loadsThePrivilegePage() throws Exception {
    TabPrivilegeActivity tab = openTab();
    String page = texts(tab.getWindow().getDecorView());
    assertTrue(page, page.contains("免费WiFi|热点免费上|优惠券|好券天天领|阅读|音乐|精彩活动|"));
    // 热门活动：进行中和即将开始的，已结束的不在首页
    assertTrue(page, page.matches(".*\\|进行中 [-0-9]+截止\\|15人参加\\|即将开始 [-0-9]+开始\\|0人参加\\|查看更多活动\\|"));
    assertNotNull(banner(tab, "开学季 领券享优惠"));
  }

  @Test
  public void opensBannerWelfareAndAppItems() throws Exception {
    TabPrivilegeActivity tab = openTab();
    // Page links use the /pages/ path on the same host as the API base URL.
    String pages = server.baseUrl().replace("/txzApp/", "/pages/");

    banner(tab, "开学季 领券享优惠").performClick();
    Intent web = shadowOf(tab).getNextStartedActivity();
    assertEquals(WagarPassWebViewActivity.class.getName(), web.getComponent().getClassName());
    assertEquals(pages + "ad?id=1", web.getStringExtra("webview_detail_url"));
    assertEquals("开学季 领券享优惠", web.getStringExtra("top_bar_title_text"));

    GridView welfares = tab.findViewById(R.id.tab_privilege_welfare_grid_view);
    tapItem(welfares, 0); // 免费WiFi，未登录
    // The toast is set when the tap happens, so no wait is needed before reading it.
    assertEquals("使用免费Wifi需要登录", ShadowToast.getTextOfLatestToast());
    assertEquals(WagarPassLoginActivity.class.getName(),
        shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
    tapItem(welfares, 1); // 优惠券，不需登录
    assertEquals(WagarPassCouponListActivity.class.getName(),
        shadowOf(tab).getNextStartedActivity().getComponent().getClassName());

    // Position 1 of the app grid opens its item as a web page titled with the app's name.
    tapItem((GridView) tab.findViewById(R.id.tab_privilege_service_grid_view), 1);
    Intent app = shadowOf(tab).getNextStartedActivity();
    assertEquals(WagarPassWebViewActivity.class.getName(), app.getComponent().getClassName());
    assertEquals(pages + "app?id=2", app.getStringExtra("webview_detail_url"));
    assertEquals("音乐", app.getStringExtra("top_bar_title_text"));
  }
}
