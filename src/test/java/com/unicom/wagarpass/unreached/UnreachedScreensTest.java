/*
 * Robolectric tests that open screens directly, some with the extras their intent carries, and
 * check what each shows from the server or from those extras. setUp starts a BackendServer and
 * logs in, so screens that fetch data get this user's coupons and goods. The screens covered are
 * the coupon list, order submission, a goods column list, and four screens that only need their
 * top bar to work.
 */
package com.unicom.wagarpass.unreached;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import com.unicom.wagarpass.AppHarness;
import com.unicom.wagarpass.R;
import com.unicom.wagarpass.activity.AtrributionQueryActivity;
import com.unicom.wagarpass.activity.GoodsListActivity;
import com.unicom.wagarpass.activity.IndividualActivity;
import com.unicom.wagarpass.activity.MyCardCouponListActivity;
import com.unicom.wagarpass.activity.MyCollectionActivity;
import com.unicom.wagarpass.activity.NoResultFoundActivity;
import com.unicom.wagarpass.activity.WagarPassSubmitOrdersActivity;
import com.unicom.wagarpass.data.DiscoveryData;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import stubserver.BackendServer;

/** The other screens nothing opens, each started from the intent that would open it. */
@RunWith(RobolectricTestRunner.class)
public class UnreachedScreensTest {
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

  /**
   * Fails with a ClassCastException if the view is not a TextView and a NullPointerException if
   * the id is absent from the layout.
   */
  private static String text(Activity a, int id) {
    return ((TextView) a.findViewById(id)).getText().toString();
  }

  @Test
  public void couponListShowsUnusedCoupons() throws Exception {
    Activity a = Robolectric.buildActivity(MyCardCouponListActivity.class).setup().get();
    ListView list = a.findViewById(R.id.coupon_list_view);
    // Waits for a non-empty list before checking the exact count, so a count of 0 read before
    // loading cannot pass or fail the test early.
    assertTrue(AppHarness.waitFor(() -> list.getAdapter().getCount() > 0, 20000));
    assertEquals(1, list.getAdapter().getCount());
    assertEquals("观影30元券", ((TextView) list.getAdapter().getView(0, null, list)
        .findViewById(R.id.coupon_card_name)).getText().toString());
  }

  @Test
  public void submitOrderShowsGoodsAndCountsUpToMax() {
    // Every extra is a string, price and max included; the assertions expect the price "35" shown
    // as ￥35.0.
    Intent i = new Intent(RuntimeEnvironment.getApplication(), WagarPassSubmitOrdersActivity.class)
        .putExtra("id", "5").putExtra("title", "电影兑换券").putExtra("price", "35")
        .putExtra("intr", "").putExtra("max", "2");
    Activity a = Robolectric.buildActivity(WagarPassSubmitOrdersActivity.class, i).setup().get();
    assertEquals("电影兑换券", text(a, R.id.tv_submit_order_name));
    assertEquals("￥35.0", text(a, R.id.tv_submit_order_price));
    // The mobile comes from the logged-in user, not from the intent.
    assertEquals("13800000001", text(a, R.id.tv_submit_order_mobile_number));

    // Two taps on the right control must leave the count at 2, the max, and the total at 2 × 35 =
    // ￥70.0.
    a.findViewById(R.id.tv_submit_order_right).performClick();
    a.findViewById(R.id.tv_submit_order_right).performClick();
    assertEquals("2", text(a, R.id.tv_submit_order_middle));
    assertEquals("￥70.0", text(a, R.id.tv_submit_total_price));
  }

  private static Intent goods(int colId) {
    // An inner class, so it needs a DiscoveryData instance to be created; colId picks the column
    // and "精选好物" becomes the screen's title.
    DiscoveryData.DiscoveryItem item = new DiscoveryData().new DiscoveryItem(colId, 1, "精选好物", "", "", "");
    return new Intent(RuntimeEnvironment.getApplication(), GoodsListActivity.class)
        .putExtra("intent_extra_discovery_goods_list", item);
  }

  @Test
  public void goodsListShowsColumnGoodsAndRefusesUnknownColumn() throws Exception {
    Activity a = Robolectric.buildActivity(GoodsListActivity.class, goods(7)).setup().get();
    ListView list = a.findViewById(R.id.collect_list_view);
    assertTrue(AppHarness.waitFor(() -> list.getAdapter() != null, 20000));
    assertEquals("精选好物", text(a, R.id.top_bar_title));
    // Column 7 holds two goods, and the second one's title is checked below.
    assertEquals(2, list.getAdapter().getCount());
    assertEquals("下午茶套餐", ((TextView) list.getAdapter().getView(1, null, list)
        .findViewById(R.id.goods_item_title)).getText().toString());

    // Column 99 is unknown to the server; only the toast it brings is checked.
    Robolectric.buildActivity(GoodsListActivity.class, goods(99)).setup();
    assertTrue(AppHarness.waitFor(() -> "栏目不存在".equals(ShadowToast.getTextOfLatestToast()), 20000));
  }

  /** The empty screens: each shows its top bar with its title, and back closes it. */
  @Test
  public void emptyScreensOpenWithTheirTitleAndClose() {
    // Four screens, each built the same way, with no intent extras.
    for (Class<? extends Activity> screen : java.util.Arrays.asList(MyCollectionActivity.class,
        IndividualActivity.class, AtrributionQueryActivity.class, NoResultFoundActivity.class)) {
      Activity a = Robolectric.buildActivity(screen).setup().get();
      // The top bar shows the activity's own title.
      assertEquals(a.getTitle().toString(), text(a, R.id.top_bar_title));
      a.findViewById(R.id.top_bar_left_btn).performClick();
      // The left button must finish the activity, which isFinishing reports.
      assertTrue(a.isFinishing());
    }
  }
}
