/*
 * Tests the coupon list screen under Robolectric against the BackendServer field, logged in before
 * each test, checking what the user sees and what the backend records. Each test opens the list
 * through openList, which waits for the first page of two rows. Where a test needs the third
 * coupon, it loads it by pulling the list up. A test opens a coupon's detail page with openPage
 * and claims it with claim, which hands the page's bridge message to the page's WebViewClient
 * through PrivilegePages. Outcomes are read from the intents each screen starts, from toasts, from
 * the list rows, and from the coupons the backend stores for the account.
 */
package com.unicom.wagarpass.privilege;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.unicom.wagarpass.AppHarness;
import com.unicom.wagarpass.R;
import com.unicom.wagarpass.activity.MyCardCouponListActivity_2;
import com.unicom.wagarpass.activity.TabPrivilegeActivity;
import com.unicom.wagarpass.activity.WagarCouponConductSucessActivity;
import com.unicom.wagarpass.activity.WagarPassCouponListActivity;
import com.unicom.wagarpass.activity.WebViewForAppItem;
import java.time.Duration;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import stubserver.BackendServer;
import stubserver.Call;

/** Coupons: the paged list, claiming one from its page, the success page. */
@RunWith(RobolectricTestRunner.class)
public class PrivilegeCouponsTest {
  /**
   * Started in setUp and stopped in tearDown, so each test works against the backend it started
   * itself.
   */
  private BackendServer server;

  @Before
  public void setUp() throws Exception {
    server = AppHarness.startBackend();
    // Runs after the backend is up, so every test starts logged in; the third test later switches
    // to the second account.
    AppHarness.login("13800000001", "abc123");
  }

  @After
  public void tearDown() {
    server.stop();
  }

  private static WagarPassCouponListActivity openList(Intent intent) throws Exception {
    // setup() takes the activity through create, start and resume, which is what sends the first
    // page request.
    WagarPassCouponListActivity list = Robolectric.buildActivity(WagarPassCouponListActivity.class, intent).setup().get();
    ListView view = list.findViewById(R.id.ac_list_view);
    // getChildCount counts the row views laid out on screen, so this waits until the first page's
    // two rows are drawn. If the load never arrives within ten seconds, the test fails here rather
    // than at a later row lookup.
    assertTrue(AppHarness.waitFor(() -> view.getChildCount() == 2, 10000));
    return list;
  }

  /** The user taps the view (a row or its 领取 button); the coupon's page opens. */
  private static WebViewForAppItem openPage(android.app.Activity list, View tapped) {
    tapped.performClick();
    // getNextStartedActivity removes the intent it returns, so a later call sees only screens
    // started after this tap.
    Intent page = shadowOf(list).getNextStartedActivity();
    assertEquals(WebViewForAppItem.class.getName(), page.getComponent().getClassName());
    // Building the page from the intent the list started passes on the list's extras, which choose
    // the coupon the page shows.
    return Robolectric.buildActivity(WebViewForAppItem.class, page).setup().get();
  }

  /** On the coupon's page the user taps 立即领取. */
  private static void claim(WebViewForAppItem page) throws Exception {
    WebView web = page.findViewById(R.id.webview);
    // The page's last loaded URL is the HTML the bridge message is read from, so the claim sent is
    // the one of the coupon this page shows.
    PrivilegePages.tapBridgeButton(web, shadowOf(web).getLastLoadedUrl());
  }

  @Test
  public void browsesAndClaimsACoupon() throws Exception {
    TabPrivilegeActivity tab = PrivilegeTabTest.openTab();
    GridView welfares = tab.findViewById(R.id.tab_privilege_welfare_grid_view);
    // The item at position 1 of the welfare grid is the entry that opens the coupon list.
    welfares.performItemClick(welfares.getChildAt(1), 1, 0);
    WagarPassCouponListActivity list = openList(shadowOf(tab).getNextStartedActivity());
    ListView view = list.findViewById(R.id.ac_list_view);
    String row = PrivilegeTabTest.texts(view.getChildAt(0));
    // Only the start and the end of the row's text are pinned. The full text is the assertion
    // message, so a failure shows what the row held.
    assertTrue(row, row.startsWith("好味餐厅|满100减20|¥|20|剩余：40|") && row.endsWith("|领取|"));
    PrivilegePages.pullUp(list.findViewById(R.id.refresh_view_layout));
    // Load-more appends the next page, so the adapter count grows from the first page's two
    // coupons to three.
    assertTrue(AppHarness.waitFor(() -> view.getCount() == 3, 10000));

    // Tapping the row's own 领取 button, not the row, must also open the detail page.
    WebViewForAppItem page = openPage(list, view.getChildAt(0).findViewById(R.id.btn_coupon_list_receive));
    assertEquals("优惠券详情", ((TextView) page.findViewById(R.id.top_bar_title)).getText().toString());
    claim(page);
    // peekNextStartedActivity leaves the intent in place, so the next line can still take it with
    // its request data.
    assertTrue(AppHarness.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null, 10000));
    Intent success = shadowOf(page).getNextStartedActivityForResult().intent;
    assertEquals(WagarCouponConductSucessActivity.class.getName(), success.getComponent().getClassName());
    // The last entry in account 10001's wallet is the claim just made.
    List<JSONObject> wallet = server.state().claimedCoupons("10001");
    assertEquals("满100减20", wallet.get(wallet.size() - 1).getString("activityName"));

    // 成功页通知列表刷新：已领取，按钮不可再点，剩余减一
    WagarCouponConductSucessActivity done = Robolectric.buildActivity(WagarCouponConductSucessActivity.class, success)
        .setup().get();
    assertEquals("满100减20", ((TextView) done.findViewById(R.id.tv_conduct_success_title)).getText().toString());
    // The list stays open under the success page and is updated in place, so its remaining count
    // drops from 40 to 39 without a reload.
    assertTrue(AppHarness.waitFor(() -> PrivilegeTabTest.texts(view.getChildAt(0)).contains("剩余：39"), 10000));
    assertFalse(view.getChildAt(0).findViewById(R.id.btn_coupon_list_receive).isEnabled());
    assertEquals(View.VISIBLE, view.getChildAt(0).findViewById(R.id.iv_coupon_list_receive).getVisibility());

    done.findViewById(R.id.btn_check_all_coupons).performClick();
    assertEquals(MyCardCouponListActivity_2.class.getName(),
        shadowOf(done).getNextStartedActivity().getComponent().getClassName());
    // A second success screen is built from the same intent, because the first one has already
    // started the card list; each button is then checked on a fresh screen.
    WagarCouponConductSucessActivity again = Robolectric.buildActivity(WagarCouponConductSucessActivity.class, success)
        .setup().get();
    again.findViewById(R.id.btn_go_on).performClick();
    assertEquals(WagarPassCouponListActivity.class.getName(),
        shadowOf(again).getNextStartedActivity().getComponent().getClassName());
  }

  /** Rules: an empty first page empties the list; a refused reload tells the server's reason and ends. */
  @Test
  public void anEmptyOrRefusedReloadIsShown() throws Exception {
    // An intent with no extras opens the list as a plain list of coupons.
    WagarPassCouponListActivity list = openList(new Intent());
    ListView view = list.findViewById(R.id.ac_list_view);
    TextView state = list.findViewById(R.id.state_tv);
    // From here on, the coupons endpoint answers with an empty list on page 1, the same as a list
    // with no coupons at all.
    server.endpoint("life/coupons", call -> Call.obj("couponList", new JSONArray(), "page", 1));
    PrivilegePages.pullDown(list.findViewById(R.id.refresh_view_layout));
    // An empty first page on reload clears the rows shown before, and the empty-state layout
    // appears.
    assertTrue(AppHarness.waitFor(() -> view.getCount() == 0, 10000));
    assertEquals(View.VISIBLE, list.findViewById(R.id.no_item_layout).getVisibility());

    server.endpoint("life/coupons", call -> call.error(30010, "系统繁忙"));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the pull indicator folds away
    PrivilegePages.pullDown(list.findViewById(R.id.refresh_view_layout));
    // The refreshing text is set as soon as the finger lifts, before any reply arrives.
    assertEquals(list.getString(R.string.refreshing), state.getText().toString());
    // Both must hold: the toast carries the server's reason, and the pull indicator has left its
    // refreshing state.
    assertTrue(AppHarness.waitFor(() -> "系统繁忙".equals(ShadowToast.getTextOfLatestToast())
        && !list.getString(R.string.refreshing).equals(state.getText().toString()), 10000));
  }

  @Test
  public void expiredTakenAndSoldOutCouponsAreRefused() throws Exception {
    WagarPassCouponListActivity list = openList(new Intent());
    ListView view = list.findViewById(R.id.ac_list_view);
    PrivilegePages.pullUp(list.findViewById(R.id.refresh_view_layout));
    assertTrue(AppHarness.waitFor(() -> view.getCount() == 3, 10000));
    // setSelection scrolls the third coupon into view so its row view exists.
    view.setSelection(2);
    AppHarness.settle(200);
    // Child indexes count from the first visible row. With position 1 at the top, adapter position
    // 2 is child 1.
    View expired = view.getChildAt(2 - view.getFirstVisiblePosition());
    assertFalse(expired.findViewById(R.id.btn_coupon_list_receive).isEnabled());
    claim(openPage(list, expired)); // 过期券的按钮灰了，点整行仍能打开详情页领取
    assertTrue(AppHarness.waitFor(() -> "卡券已过期".equals(ShadowToast.getTextOfLatestToast()), 10000));

    view.setSelection(0);
    AppHarness.settle(200);
    View lastOne = view.getChildAt(1 - view.getFirstVisiblePosition()); // 满50减10，只剩1张
    WebViewForAppItem page = openPage(list, lastOne);
    claim(page);
    // The first claim on the page succeeds and starts the success screen.
    assertTrue(AppHarness.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null, 10000));
    // A second claim from the same page by the same account is refused.
    claim(page);
    assertTrue(AppHarness.waitFor(() -> "您已领取过该卡券".equals(ShadowToast.getTextOfLatestToast()), 10000));

    AppHarness.login("13800000002", "qwe456");
    // The other account claims the same coupon after the first account took its last copy, so the
    // backend answers that it is sold out.
    claim(page);
    assertTrue(AppHarness.waitFor(() -> "卡券已领完".equals(ShadowToast.getTextOfLatestToast()), 10000));
  }
}
