/*
 * Robolectric tests of the failure and refusal paths in the home functions. Each test runs against
 * a fresh local backend that is started before it and stopped after it. Screens are opened through
 * FunctionsJobsTest.start, and layout() from the same class is called before any list row is
 * reached by child index. Results are read both from the screen (toasts and visibility) and from
 * the backend's recorded state through FunctionsApi.
 */
package com.unicom.wagarpass.functions;

import static com.unicom.wagarpass.functions.FunctionsJobsTest.layout;
import static com.unicom.wagarpass.functions.FunctionsJobsTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.unicom.wagarpass.AppHarness;
import com.unicom.wagarpass.R;
import com.unicom.wagarpass.activity.CityListActivity;
import com.unicom.wagarpass.activity.FlowConductActivity;
import com.unicom.wagarpass.activity.FlowQueryActivity;
import com.unicom.wagarpass.activity.MyAppActivity;
import com.unicom.wagarpass.activity.NearbyDetailActivity;
import com.unicom.wagarpass.activity.NearbyMainActivity;
import com.unicom.wagarpass.activity.UserMobileInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;
import stubserver.FunctionsApi;

/** The rules and error paths the home functions rest on. */
@RunWith(RobolectricTestRunner.class)
public class FunctionsRulesTest {

	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		// startBackend also clears the app's singletons and login flags, so a login in one test
		// does not carry over to the next.
		server = AppHarness.startBackend();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** A number whose package the operator can't tell (1024): both queries show the failure. */
	@Test
	public void queriesShowFailureFor1024() throws Exception {
		AppHarness.login("13800000002", "qwe456");
		FlowQueryActivity flow = start(FlowQueryActivity.class);
		// The latest toast is read only after the no-result view shows, and the package section
		// must then stay hidden.
		assertTrue(AppHarness.waitFor(() -> flow.findViewById(R.id.no_result_found).getVisibility() == View.VISIBLE, 10000));
		assertEquals("查询失败，请稍后再试！", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, flow.findViewById(R.id.ll_flow_query).getVisibility());

		// The same account on the user info screen must also end in the no-result view with its
		// package block hidden.
		UserMobileInfoActivity info = start(UserMobileInfoActivity.class);
		assertTrue(AppHarness.waitFor(() -> info.findViewById(R.id.no_result_found).getVisibility() == View.VISIBLE, 10000));
		assertEquals(View.GONE, info.findViewById(R.id.user_package_info).getVisibility());
	}

	/** Buying needs a chosen package and a valid number; nothing is ordered otherwise. */
	@Test
	public void buyRefusesMissingChoiceAndBadNumber() throws Exception {
		AppHarness.login("13800000001", "abc123");
		FlowConductActivity a = start(FlowConductActivity.class);
		ListView list = a.findViewById(R.id.flow_list_view);
		// Waiting until both packages are listed keeps the taps below from landing on an empty
		// list.
		assertTrue(AppHarness.waitFor(() -> list.getAdapter().getCount() == 2, 10000));
		// The first refusal happens because no row has been chosen yet.
		a.findViewById(R.id.btn_now_buy).performClick();
		assertEquals("请选择流量包", ShadowToast.getTextOfLatestToast());

		layout();
		// With a row now chosen, the seven-digit number leaves only the number check to refuse the
		// purchase.
		list.performItemClick(list.getChildAt(0), 0, 0);
		((EditText) a.findViewById(R.id.et_flow_conduct_mobile_input)).setText("1380000");
		a.findViewById(R.id.btn_now_buy).performClick();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		// The looper is settled so that any order request would have reached the server before the
		// order count is read.
		AppHarness.settle(300);
		assertEquals(0, FunctionsApi.of(server).orders().size());
	}

	/** Unbinding asks first: 取消 keeps the app. */
	@Test
	public void unbindCancelledKeepsApp() throws Exception {
		AppHarness.login("13800000001", "abc123");
		MyAppActivity a = start(MyAppActivity.class);
		assertTrue(AppHarness.waitFor(() -> FunctionsJobsTest.appList(a, "解绑") != null, 10000));
		ListView mine = FunctionsJobsTest.appList(a, "解绑");
		layout();
		// In the list found by its unbind label, this row button only opens the confirm dialog
		// that is read next.
		mine.getChildAt(0).findViewById(R.id.app_enter_btn).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.dialog_cancel_btn).performClick();
		AppHarness.settle(300);
		// Cancelling leaves both sides unchanged: five rows stay on screen and six apps stay on
		// the server for user 10001.
		assertEquals(5, mine.getAdapter().getCount());
		assertEquals(6, FunctionsApi.of(server).myApps("10001").size());
	}

	/** A keyword with no place nearby nor in the city says so. */
	@Test
	public void nearbyKeywordWithoutPlaces() throws Exception {
		// No login is made here; the nearby screens are opened without one.
		NearbyMainActivity main = start(NearbyMainActivity.class);
		TextView tag = main.findViewById(R.id.nearby_item_42);
		assertEquals("洗衣店", tag.getText().toString());
		tag.performClick();
		// Robolectric records a started intent but does not launch it, so the search intent is
		// built into an activity by hand.
		Intent search = shadowOf(main).getNextStartedActivity();
		NearbyDetailActivity a = Robolectric.buildActivity(NearbyDetailActivity.class, search).setup().get();
		TextView none = a.findViewById(R.id.no_poi_found);
		assertTrue(AppHarness.waitFor(() -> none.getVisibility() == View.VISIBLE, 10000));
		assertEquals("在附近未找到与 “洗衣店” 相关的搜索结果", none.getText().toString());
	}

	/** Typing in the city search, and clearing it, while the city list has not come. */
	@Test
	public void citySearchWithoutTheList() throws Exception {
		// With the server stopped first, the city list request fails, and the typing below runs
		// while no list has arrived.
		server.stop();
		CityListActivity a = start(CityListActivity.class);
		EditText search = a.findViewById(R.id.city_search_input);
		search.setText("sh");
		search.setText("");
		layout();
		// Passing means setting and clearing the text threw nothing and the screen stayed open.
		assertFalse(a.isFinishing());
	}
}
