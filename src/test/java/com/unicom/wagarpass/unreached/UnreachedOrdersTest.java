/*
 * Robolectric tests of two order screens against the three orders the BackendServer holds for the
 * user logged in during setUp: two unpaid and one paid. One screen is a single list with an unpaid
 * filter, the other has three tabs (all, unpaid, paid). rows turns each adapter row into one
 * "title count state" string for comparison. delete taps a row's delete button, confirms the
 * dialog and waits for the success toast. Reopening a screen afterwards checks that the deletion
 * reached the server and not just the list on screen.
 */
package com.unicom.wagarpass.unreached;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import com.unicom.wagarpass.AppHarness;
import com.unicom.wagarpass.R;
import com.unicom.wagarpass.activity.MyOrderListActivity;
import com.unicom.wagarpass.activity.MyOrderListActivity_2;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.BackendServer;

/** The order lists nothing opens: u/orders from the stand-in, deleting an order (u/deleteOrder). */
@RunWith(RobolectricTestRunner.class)
public class UnreachedOrdersTest {
  private BackendServer server;

  @Before
  public void setUp() throws Exception {
    server = AppHarness.startBackend();
    // Runs after the server starts, for every test, so both screens load this user's orders.
    AppHarness.login("13800000001", "abc123");
  }

  @After
  public void tearDown() {
    server.stop();
  }

  /** Goods name, count and pay state of each row. */
  private static List<String> rows(ListView list) {
    // An adapter still null gives an empty list, because the loop guard stops at once.
    List<String> out = new ArrayList<>();
    ListAdapter adapter = list.getAdapter();
    for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
      // A null convert view makes the adapter build a fresh row, so rows not laid out on screen
      // are read too.
      View row = adapter.getView(i, null, list);
      // The parts are joined with single spaces; the count text itself carries the "X", giving
      // e.g. "电影兑换券 X 1 未支付".
      out.add(((TextView) row.findViewById(R.id.order_goods_title)).getText() + " "
          + ((TextView) row.findViewById(R.id.order_goods_number)).getText() + " "
          + ((TextView) row.findViewById(R.id.order_goods_payState)).getText());
    }
    return out;
  }

  /** Taps 删除 on a row and confirms; waits for the toast. */
  private static void delete(ListView list, int pos) throws Exception {
    // Clears older toasts, so the wait below matches only this delete's toast, even right after an
    // earlier delete showed the same text.
    ShadowToast.reset();
    // The button is taken from a freshly built row, so its listener has to act on position pos
    // itself.
    list.getAdapter().getView(pos, null, list).findViewById(R.id.order_goods_del_btn).performClick();
    // The dialog must be showing as soon as the click returns, or there is no latest dialog to
    // confirm.
    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    assertTrue(AppHarness.waitFor(() -> "订单信息删除成功！".equals(ShadowToast.getTextOfLatestToast()), 20000));
  }

  private static ListView tab(MyOrderListActivity_2 a, int i) {
    // Finds the tab's page by the pager's fragment tag; from the assertions, 0 lists all orders, 1
    // the unpaid and 2 the paid.
    return (ListView) a.getSupportFragmentManager()
        .findFragmentByTag("android:switcher:" + R.id.order_viewpager + ":" + i).getView()
        .findViewById(R.id.fragment_list_view);
  }

  @Test
  public void orderListShowsOrdersAndDeletesOne() throws Exception {
    Activity a = Robolectric.buildActivity(MyOrderListActivity.class).setup().get();
    ListView list = a.findViewById(R.id.order_list_view);
    // Waits up to 20 s for all three orders to load before reading the rows.
    assertTrue(AppHarness.waitFor(() -> list.getAdapter().getCount() == 3, 20000));
    assertEquals(List.of("电影兑换券 X 1 未支付", "咖啡券两张 X 2 已支付", "蛋糕兑换券 X 1 未支付"), rows(list));
    assertEquals(View.GONE, a.findViewById(R.id.no_item_icon).getVisibility());

    // Deletes the first row; the list drops it as soon as the toast shows.
    delete(list, 0);
    assertEquals(List.of("咖啡券两张 X 2 已支付", "蛋糕兑换券 X 1 未支付"), rows(list));
    // The unpaid filter, applied after the delete, leaves only the cake coupon.
    a.findViewById(R.id.id_tv_unpayed).performClick();
    assertTrue(AppHarness.waitFor(() -> List.of("蛋糕兑换券 X 1 未支付").equals(rows(list)), 20000));

    // 重新打开：服务器上已没有该订单
    Activity again = Robolectric.buildActivity(MyOrderListActivity.class).setup().get();
    ListView list2 = again.findViewById(R.id.order_list_view);
    // A new screen loads from the server again and gets two orders, so the deletion was stored
    // there.
    assertTrue(AppHarness.waitFor(() -> list2.getAdapter().getCount() == 2, 20000));
  }

  @Test
  public void orderTabsShowAllUnpaidPaidAndDeleteOne() throws Exception {
    MyOrderListActivity_2 a = Robolectric.buildActivity(MyOrderListActivity_2.class).setup().get();
    // Each tab loads on its own, so all three adapters must exist before any count is read.
    assertTrue(AppHarness.waitFor(() -> tab(a, 0).getAdapter() != null
        && tab(a, 1).getAdapter() != null && tab(a, 2).getAdapter() != null, 20000));
    assertEquals(3, tab(a, 0).getAdapter().getCount());
    assertEquals(List.of("电影兑换券 X 1 未支付", "蛋糕兑换券 X 1 未支付"), rows(tab(a, 1)));
    assertEquals(List.of("咖啡券两张 X 2 已支付"), rows(tab(a, 2)));

    // Row 1 of the unpaid tab is the cake coupon, leaving only the movie coupon there.
    delete(tab(a, 1), 1);
    assertEquals(List.of("电影兑换券 X 1 未支付"), rows(tab(a, 1)));

    MyOrderListActivity_2 again = Robolectric.buildActivity(MyOrderListActivity_2.class).setup().get();
    assertTrue(AppHarness.waitFor(() -> tab(again, 0).getAdapter() != null, 20000));
    // The reopened all tab lacks the cake coupon, so this screen's delete also reached the server.
    assertEquals(List.of("电影兑换券 X 1 未支付", "咖啡券两张 X 2 已支付"), rows(tab(again, 0)));
  }
}
