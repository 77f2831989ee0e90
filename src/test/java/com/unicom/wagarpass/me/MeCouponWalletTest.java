/*
 * Checks the coupon wallet from end to end. First a coupon is claimed through HttpAsyncClient. The
 * wallet is opened from the me tab, and the test checks that it splits the user's coupons across
 * three pager tabs. A long press on a code copies it to the clipboard, and a tap on a row opens
 * its detail page. setUp starts a backend and logs in 13800000001, whose user id is 10001, before
 * each test; tearDown stops the backend.
 */
package com.unicom.wagarpass.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.unicom.wagarpass.AppHarness;
import com.unicom.wagarpass.R;
import com.unicom.wagarpass.activity.MyCardCouponListActivity_2;
import com.unicom.wagarpass.activity.TabMeActivity;
import com.unicom.wagarpass.activity.WagarPassWebViewActivity;
import com.unicom.wagarpass.http.HttpAsyncClient;
import com.unicom.wagarpass.http.HttpListener;
import com.unicom.wagarpass.http.HttpMethod;
import com.unicom.wagarpass.http.HttpRequestParam;
import com.unicom.wagarpass.http.HttpResponseData;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import stubserver.BackendServer;

/** The coupon wallet: three tabs from u/coupons, copy a code, open a coupon. */
@RunWith(RobolectricTestRunner.class)
public class MeCouponWalletTest {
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

  /** A coupon claimed on the privilege side (u/receiveCoupon, as its web page asks for it). */
  private void claimCoupon(int couponId) throws Exception {
    // A one-element array lets the anonymous listener set a flag that the lambda below reads. It
    // turns true only on success with status code 0, so a failure or timeout shows up as waitFor
    // returning false.
    final boolean[] done = new boolean[1];
    HttpAsyncClient.getInstance().request(new HttpRequestParam(RuntimeEnvironment.getApplication(),
        HttpMethod.GET_USER_COUPON_DATA, new JSONObject().put("couponId", couponId), false, new HttpListener() {
          public void onProgress(HttpResponseData data, int percent) {}
          public void onSuccess(HttpResponseData data) { done[0] = data.getStatusCode() == 0; }
          public void onFail(HttpResponseData data) {}
          public void onTimeOut(HttpResponseData data) {}
          public void onNeedLogin(HttpResponseData data) {}
        }));
    assertTrue(AppHarness.waitFor(() -> done[0], 20000));
  }

  private static ListView listOf(MyCardCouponListActivity_2 wallet, int tab) {
    // Looks each tab up by the FragmentPagerAdapter tag android:switcher:<pager id>:<tab>, so the
    // pager must already have created that tab's fragment and view.
    return (ListView) wallet.getSupportFragmentManager()
        .findFragmentByTag("android:switcher:" + R.id.coupon_viewpager + ":" + tab).getView()
        .findViewById(R.id.fragment_list_view);
  }

  /** The coupon names a tab shows (activity name and code of each row). */
  private static List<String> rows(ListView list) {
    List<String> out = new ArrayList<>();
    ListAdapter adapter = list.getAdapter();
    // A missing adapter gives an empty list instead of throwing. Each row is inflated with a null
    // convertView, so rows off screen are read too.
    for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
      View row = adapter.getView(i, null, list);
      out.add(((TextView) row.findViewById(R.id.coupon_card_name)).getText() + " "
          + ((TextView) row.findViewById(R.id.coupon_no)).getText());
    }
    return out;
  }

  @Test
  public void walletShowsTabsCopiesCodeAndOpensCoupon() throws Exception {
    claimCoupon(101);
    // Entry 3 of user 10001's claimed coupons is the one just claimed. The backend generates its
    // couponNo, so the test reads it back instead of fixing it.
    String claimedNo = server.state().claimedCoupons("10001").get(3).getString("couponNo");

    TabMeActivity me = Robolectric.buildActivity(TabMeActivity.class).setup().get();
    me.findViewById(R.id.user_my_card_coupon).performClick();
    Intent open = shadowOf(me).getNextStartedActivity();
    MyCardCouponListActivity_2 wallet =
        Robolectric.buildActivity(MyCardCouponListActivity_2.class, open).setup().get();
    // Waits until every tab has an adapter, since rows would read an empty list from a tab that
    // has none yet.
    assertTrue(AppHarness.waitFor(() -> listOf(wallet, 0).getAdapter() != null
        && listOf(wallet, 1).getAdapter() != null && listOf(wallet, 2).getAdapter() != null, 20000));

    ListView unused = listOf(wallet, 0);
    // Tab 0 holds both its coupons with the new claim first; tabs 1 and 2 hold one each.
    assertEquals(List.of("满100减20 优惠券码： " + claimedNo, "观影30元券 优惠券码： 880000000003"), rows(unused));
    assertEquals(List.of("午餐立减15元 优惠券码： 880000000001"), rows(listOf(wallet, 1)));
    assertEquals(List.of("咖啡5元券 优惠券码： 880000000002"), rows(listOf(wallet, 2)));

    // 长按券码 ▸ 复制
    View row = unused.getAdapter().getView(1, null, unused);
    // The long press opens a popup with the copy action, which the application shadow returns as
    // its latest popup.
    row.findViewById(R.id.coupon_no).performLongClick();
    PopupWindow copy = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    copy.getContentView().findViewById(R.id.coupon_no_copy).performClick();
    assertEquals("卡券码复制成功！", ShadowToast.getTextOfLatestToast());
    ClipboardManager clipboard =
        (ClipboardManager) wallet.getSystemService(Context.CLIPBOARD_SERVICE);
    // The clip holds only the code, not the label text the row shows before it.
    assertEquals("880000000003", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

    // 点击卡券 ▸ 详情页
    unused.performItemClick(row, 1, 0);
    // Row 1 of tab 0, code 880000000003, opens the web view screen at the coupon page with id 103.
    Intent detail = shadowOf(wallet).getNextStartedActivity();
    assertEquals(WagarPassWebViewActivity.class.getName(), detail.getComponent().getClassName());
    assertTrue(detail.getStringExtra("webview_detail_url").endsWith("/pages/coupon?id=103"));
  }
}
