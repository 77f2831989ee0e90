/*
 * Covers the Wonderful activities list reached from the privilege tab, using PrivilegeTabTest to
 * open the tab and read row texts and PrivilegePages to pull the list and tap the page's bridge
 * button. The list shows two rows from its first page and a third after pulling up; tapping a row
 * starts WebViewForAppItem, whose bridge button joins the activity. Joining starts the success
 * screen for a result, records a coupon for user 10001 on the server, and makes the list refresh
 * its counts. A refused reload and the non-joinable cases are checked as well.
 */
package com.unicom.wagarpass.privilege;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.ListView;
import com.unicom.wagarpass.AppHarness;
import com.unicom.wagarpass.R;
import com.unicom.wagarpass.activity.TabPrivilegeActivity;
import com.unicom.wagarpass.activity.WagarCouponConductSucessActivity;
import com.unicom.wagarpass.activity.WebViewForAppItem;
import com.unicom.wagarpass.activity.WonderfulActivitiesListActivity;
import com.unicom.wagarpass.data.ActivityItem;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import stubserver.BackendServer;

/** Wonderful activities: the paged list and joining one from its page. */
@RunWith(RobolectricTestRunner.class)
public class PrivilegeActivitiesTest {
  private BackendServer server;

  @Before
  public void setUp() throws Exception {
    server = AppHarness.startBackend();
    AppHarness.login("13800000001", "abc123");
  }

  @After
  public void tearDown() {
    server.stop();
  }

  /** The activity list once page 1 is shown. */
  private static WonderfulActivitiesListActivity openList() throws Exception {
    WonderfulActivitiesListActivity list = Robolectric.buildActivity(WonderfulActivitiesListActivity.class).setup().get();
    ListView view = list.findViewById(R.id.ac_list_view);
    // Two drawn rows mean the first page has loaded.
    assertTrue(AppHarness.waitFor(() -> view.getChildCount() == 2, 10000));
    return list;
  }

  /** The activity's page, opened by tapping its row. */
  private static WebViewForAppItem openRow(WonderfulActivitiesListActivity list, int position) {
    ListView view = list.findViewById(R.id.ac_list_view);
    // The row view, its position and an id of 0 are passed as the list would on a real tap.
    view.performItemClick(view.getChildAt(position), position, 0);
    Intent page = shadowOf(list).getNextStartedActivity();
    assertEquals(WebViewForAppItem.class.getName(), page.getComponent().getClassName());
    return Robolectric.buildActivity(WebViewForAppItem.class, page).setup().get();
  }

  @Test
  public void browsesActivitiesAndJoinsOne() throws Exception {
    TabPrivilegeActivity tab = PrivilegeTabTest.openTab();
    tab.findViewById(R.id.tab_privilege_wonderful_activities).performClick();
    assertEquals(WonderfulActivitiesListActivity.class.getName(),
        shadowOf(tab).getNextStartedActivity().getComponent().getClassName());

    WonderfulActivitiesListActivity list = openList();
    ListView view = list.findViewById(R.id.ac_list_view);
    // Row texts joined with "|": the first row is ongoing with 15 joined, the second upcoming with
    // 0.
    assertTrue(PrivilegeTabTest.texts(view).matches("进行中 [-0-9]+截止\\|15人参加\\|即将开始 [-0-9]+开始\\|0人参加\\|"));
    PrivilegePages.pullUp(list.findViewById(R.id.refresh_view_layout));
    // getCount counts adapter items, so 3 means the second page was appended.
    assertTrue(AppHarness.waitFor(() -> view.getCount() == 3, 10000));
    assertEquals("周末观影季", ((ActivityItem) view.getItemAtPosition(0)).getMainTitle());
    assertEquals("夏日美食节", ((ActivityItem) view.getItemAtPosition(2)).getMainTitle());

    WebViewForAppItem page = openRow(list, 0);
    assertEquals("活动列表", ((TextView) page.findViewById(R.id.top_bar_title)).getText().toString());
    WebView web = page.findViewById(R.id.webview);
    String url = shadowOf(web).getLastLoadedUrl();
    // Row 0 must open the page for activity 201.
    assertTrue(url, url.endsWith("/pages/activity?id=201"));
    PrivilegePages.tapBridgeButton(web, url);
    assertTrue(AppHarness.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null, 10000));
    // The success screen is started for a result, so it is taken from the for-result queue.
    Intent success = shadowOf(page).getNextStartedActivityForResult().intent;
    assertEquals(WagarCouponConductSucessActivity.class.getName(), success.getComponent().getClassName());
    // The latest claimed coupon of user 10001 carries the joined activity's name.
    java.util.List<com.alibaba.fastjson.JSONObject> wallet = server.state().claimedCoupons("10001");
    assertEquals("周末观影季", wallet.get(wallet.size() - 1).getString("activityName"));

    // 成功页通知列表刷新，参加人数加一；成功页 ▸ 继续：回到活动列表
    WagarCouponConductSucessActivity done = Robolectric.buildActivity(WagarCouponConductSucessActivity.class, success)
        .setup().get();
    assertEquals("周末观影季", ((TextView) done.findViewById(R.id.tv_conduct_success_title)).getText().toString());
    // The count in the list goes from 15 to 16 once the success screen is up.
    assertTrue(AppHarness.waitFor(() -> PrivilegeTabTest.texts(view).contains("|16人参加|"), 10000));
    done.findViewById(R.id.btn_go_on).performClick();
    assertEquals(WonderfulActivitiesListActivity.class.getName(),
        shadowOf(done).getNextStartedActivity().getComponent().getClassName());
  }

  /** Rules: a refused reload tells the server's reason and ends. */
  @Test
  public void aRefusedReloadIsShown() throws Exception {
    WonderfulActivitiesListActivity list = openList();
    TextView state = list.findViewById(R.id.state_tv);
    // Replaced after the first page loaded, so only the reload gets error 30010.
    server.endpoint("life/activities", call -> call.error(30010, "系统繁忙"));
    PrivilegePages.pullDown(list.findViewById(R.id.refresh_view_layout));
    // The state text switches to refreshing at once, before any answer.
    assertEquals(list.getString(R.string.refreshing), state.getText().toString());
    // Done once the server's message is toasted and the state text has left refreshing.
    assertTrue(AppHarness.waitFor(() -> "系统繁忙".equals(ShadowToast.getTextOfLatestToast())
        && !list.getString(R.string.refreshing).equals(state.getText().toString()), 10000));
  }

  @Test
  public void onlyOngoingActivitiesCanBeJoinedHereAndThirdPartyOnesSendNoRequest() throws Exception {
    WonderfulActivitiesListActivity list = openList();
    WebView upcoming = openRow(list, 1).findViewById(R.id.webview);
    String page = PrivilegePages.html(shadowOf(upcoming).getLastLoadedUrl());
    // The upcoming activity's page has no bridge script, so it offers no way to join.
    assertTrue(page.contains("即将开始") && !page.contains("WebViewJavascriptBridge"));

    ListView view = list.findViewById(R.id.ac_list_view);
    PrivilegePages.pullUp(list.findViewById(R.id.refresh_view_layout));
    assertTrue(AppHarness.waitFor(() -> view.getCount() == 3, 10000));
    // Scrolls so the third item is drawn, then opens the last drawn row.
    view.setSelection(2);
    AppHarness.settle(200);
    WebViewForAppItem ended = openRow(list, view.getChildCount() - 1);
    WebView web = ended.findViewById(R.id.webview);
    // Tapping the bridge button here must start nothing and show no toast; the page still shows 88
    // joined.
    PrivilegePages.tapBridgeButton(web, shadowOf(web).getLastLoadedUrl());
    AppHarness.settle(1000);
    assertNull(shadowOf(ended).getNextStartedActivity());
    assertNull(ShadowToast.getLatestToast());
    assertTrue(PrivilegePages.html(shadowOf(web).getLastLoadedUrl()).contains("已有88人参加"));
  }
}
