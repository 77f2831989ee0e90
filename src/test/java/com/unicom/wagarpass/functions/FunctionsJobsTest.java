/*
 * Drives each home function screen under Robolectric against a local BackendServer that is started
 * before every test and stopped after it. Screens behind login are entered only after
 * AppHarness.login, so each one is created with the user already logged in. Each test asserts
 * three things: what the screen shows, which activity its taps start (read from the activity's
 * shadow), and what the server recorded (read through FunctionsApi). The static helpers at the end
 * start screens, read TextViews, run the main looper so layout happens, find MyAppActivity's two
 * lists by the text of their row buttons, and dispatch touch drags for pull-to-refresh and the
 * letter bar.
 */
package com.unicom.wagarpass.functions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.unicom.wagarpass.activity.ServiceListActivity;
import com.unicom.wagarpass.activity.TabPrivilegeActivity;
import com.unicom.wagarpass.activity.UserMobileInfoActivity;
import com.unicom.wagarpass.activity.UserVirturalTagActivity;
import com.unicom.wagarpass.activity.WagarPassWebViewActivity;
import com.unicom.wagarpass.data.AppItem;
import com.unicom.wagarpass.user.UserAgent;
import com.unicom.wagarpass.utils.PreferenceUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;
import stubserver.FunctionsApi;

/** The home functions, each started as the Home/Privilege grid starts it and used as a user does. */
@RunWith(RobolectricTestRunner.class)
public class FunctionsJobsTest {

	/**
	 * One server per test: set in setUp and stopped in tearDown, so no test sees another's orders,
	 * bindings or port.
	 */
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		// startBackend also clears the app's singletons and login flags and points the HTTP client
		// at this server's port, so each test starts logged out.
		server = AppHarness.startBackend();
	}

	@After
	public void tearDown() {
		// Without this stop the next test's server would still start, since it asks for any free
		// port, but this one would be left running.
		server.stop();
	}

	/** The gauge and figures of the month's data; 购买流量 opens the purchase page. */
	@Test
	public void dataUsageShowsRestAndUsed() throws Exception {
		AppHarness.login("13800000001", "abc123");
		FlowQueryActivity a = start(FlowQueryActivity.class);
		// The figures are read only after the query layout turns visible, so the reply has been
		// applied before any text is compared.
		assertTrue(AppHarness.waitFor(() -> a.findViewById(R.id.ll_flow_query).getVisibility() == View.VISIBLE, 10000));
		assertEquals("724", text(a, R.id.rest_flow_amount));
		assertEquals("724M", text(a, R.id.tv_flow_rest));
		assertEquals("300M", text(a, R.id.tv_flow_used));
		// The expected strings include their unit suffixes and the one-decimal hours text exactly
		// as rendered; a format change breaks these checks even if the numbers stay the same.
		assertEquals("≈362.0小时", text(a, R.id.flow_web_rest_hours));
		a.findViewById(R.id.btn_flow_buy).performClick();
		// getNextStartedActivity pops the intent queued by the click; a second call would return
		// null.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(WagarPassWebViewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("http://traffic.example/traffic/union?channelCode=sk12", next.getStringExtra("webview_detail_url"));
	}

	/** Number, brand, package, state and pay type of the phone. */
	@Test
	public void phoneInfoShowsPackage() throws Exception {
		AppHarness.login("13800000001", "abc123");
		UserMobileInfoActivity a = start(UserMobileInfoActivity.class);
		assertTrue(AppHarness.waitFor(() -> a.findViewById(R.id.user_package_info).getVisibility() == View.VISIBLE, 10000));
		assertEquals("13800000001", text(a, R.id.mobile_value));
		assertEquals("4G", text(a, R.id.net_type_value));
		assertEquals("4G套餐76元", text(a, R.id.package_value));
		assertEquals("正常", text(a, R.id.state_value));
		assertEquals("后付费", text(a, R.id.pay_type_value));
	}

	/** My apps page by page, unbind one after confirming; a hot app opens its page. */
	@Test
	public void myAppsPageAndUnbind() throws Exception {
		AppHarness.login("13800000001", "abc123");
		MyAppActivity a = start(MyAppActivity.class);
		// appList returns null until a list has rows, so this waits for both tabs: the bound-app
		// list ("解绑") and the hot-app list ("查看").
		assertTrue(AppHarness.waitFor(() -> appList(a, "解绑") != null && appList(a, "查看") != null, 10000));
		ListView mine = appList(a, "解绑");
		assertEquals(5, mine.getAdapter().getCount());
		// The pull-to-refresh layout is the ListView's parent; dragging it up loads page 2, taking
		// the count from 5 to 6.
		pullUp((View) mine.getParent());
		assertTrue(AppHarness.waitFor(() -> mine.getAdapter().getCount() == 6, 10000));

		// Rows exist as children only after a layout pass, so getChildAt(0) would be null without
		// this.
		layout();
		mine.getChildAt(0).findViewById(R.id.app_enter_btn).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("确定解绑此应用？", ((TextView) confirm.findViewById(R.id.tip_content)).getText().toString());
		confirm.findViewById(R.id.dialog_confirm_btn).performClick();
		// The count drops from 6 to 5 only after the toast, and the server's list for user 10001
		// must no longer hold itemId 1.
		assertTrue(AppHarness.waitFor(() -> "解绑成功！".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertEquals(5, mine.getAdapter().getCount());
		assertFalse(FunctionsApi.of(server).myApps("10001").stream().anyMatch(app -> app.getIntValue("itemId") == 1));
		// the next unbind of the first row unbinds the app now shown there
		layout();
		// With item 1 gone, row 0 now shows item 2: unbinding it takes the count from 5 to 4 and
		// removes itemId 2 on the server.
		mine.getChildAt(0).findViewById(R.id.app_enter_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_btn).performClick();
		assertTrue(AppHarness.waitFor(() -> mine.getAdapter().getCount() == 4, 10000));
		assertFalse(FunctionsApi.of(server).myApps("10001").stream().anyMatch(app -> app.getIntValue("itemId") == 2));
		// an app bound elsewhere shows on pulling the list down, at its place on page 1
		FunctionsApi.of(server).myApps("10001").add(0, com.alibaba.fastjson.JSONObject.parseObject(
				"{\"itemId\": 9, \"appIcon\": \"\", \"appName\": \"地图\", \"bindUrl\": \"/functions/app?id=9\"}"));
		// Advances the main looper clock by two seconds, running any task posted with a delay up
		// to then before the drag starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Pulling down reloads page 1: 4 rows plus the new app gives 5, with 地图 first because it
		// was inserted at index 0.
		pullDown((View) mine.getParent());
		assertTrue(AppHarness.waitFor(() -> mine.getAdapter().getCount() == 5, 10000));
		assertEquals("地图", ((AppItem) mine.getAdapter().getItem(0)).getAppName());

		// Switches the pager to the hot-app tab, whose rows carry "查看".
		a.findViewById(R.id.hot_apps_list).performClick();
		ListView hot = appList(a, "查看");
		layout();
		hot.performItemClick(hot.getChildAt(0), 0, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(WagarPassWebViewActivity.class.getName(), next.getComponent().getClassName());
		// The expected URL is the server base with its /txzApp/ part swapped for the app's
		// relative path, so relative app paths are resolved against the server root.
		assertEquals(server.baseUrl().replace("/txzApp/", "/functions/app?id=11"), next.getStringExtra("webview_detail_url"));
	}

	/** Rules: without network the lists offer a reload; a screen rebuilt by the system loads both lists again. */
	@Test
	public void myAppsReloadWithoutNetworkAndAfterRebuild() throws Exception {
		AppHarness.login("13800000001", "abc123");
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// Clearing the active network before the screen is built makes its first load find no
		// connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		ActivityController<MyAppActivity> screen = Robolectric.buildActivity(MyAppActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyAppActivity.class)).setup();
		// Half a second of looper time lets the screen's first load attempt run and show the
		// no-network layout.
		AppHarness.settle(500);
		// "android:switcher:<pager id>:0" is the tag FragmentPagerAdapter gives its first page,
		// which is the bound-app list.
		View mine = screen.get().getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.app_viewpager + ":0").getView();
		assertEquals(View.VISIBLE, mine.findViewById(R.id.no_network_layout).getVisibility());
		// The network must be restored before the reload tap, or the reload would hit the
		// no-network branch again.
		shadowOf(cm).setActiveNetworkInfo(network);
		mine.findViewById(R.id.btn_reload).performClick();
		assertTrue(AppHarness.waitFor(() -> appList(screen.get(), "解绑") != null, 10000));
		assertEquals(View.GONE, mine.findViewById(R.id.no_network_layout).getVisibility());

		// recreate() destroys the activity and builds a new instance; both lists must fill again
		// on that new instance, not on the old one.
		MyAppActivity rebuilt = screen.recreate().get();
		assertTrue(AppHarness.waitFor(() -> appList(rebuilt, "解绑") != null && appList(rebuilt, "查看") != null, 10000));
	}

	/** Pick a data package, buy it for my number; the payment service answers unpaid. */
	@Test
	public void buyDataPackageLeavesOrderUnpaid() throws Exception {
		AppHarness.login("13800000001", "abc123");
		FlowConductActivity a = start(FlowConductActivity.class);
		ListView list = a.findViewById(R.id.flow_list_view);
		// The package list must first hold both of the server's packages; the mobile field is
		// expected to be prefilled with the logged-in number.
		assertTrue(AppHarness.waitFor(() -> list.getAdapter().getCount() == 2, 10000));
		assertEquals("13800000001", text(a, R.id.et_flow_conduct_mobile_input));
		layout();
		// Picks row 1, the second package; the order recorded on the server must carry goodsId 2.
		list.performItemClick(list.getChildAt(1), 1, 1);
		a.findViewById(R.id.btn_now_buy).performClick();
		// The payment reply is unpaid: the server keeps exactly one order, for the logged-in
		// phone, with orderPayState 0.
		assertTrue(AppHarness.waitFor(() -> "未支付".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertEquals(1, FunctionsApi.of(server).orders().size());
		com.alibaba.fastjson.JSONObject order = FunctionsApi.of(server).orders().values().iterator().next();
		assertEquals(2, order.getIntValue("goodsId"));
		assertEquals("13800000001", order.getString("contactPhone"));
		assertEquals(0, order.getIntValue("orderPayState"));
	}

	/** The portrait drawn from my login history: labels name my app, city and phone. */
	@Test
	public void userTagDrawsLoginHistory() throws Exception {
		// 13800000002 lives in 上海: the login from 北京 is an away login, named as a place
		AppHarness.login("13800000002", "qwe456");
		UserVirturalTagActivity a = start(UserVirturalTagActivity.class);
		// The footer turning visible marks that the tag data has been drawn.
		assertTrue(AppHarness.waitFor(() -> a.findViewById(R.id.use_footer_layout).getVisibility() == View.VISIBLE, 10000));
		String labels = text(a, R.id.user_labels);
		// The labels must name the client type and the away city by name; the city code itself
		// must not leak into the text.
		assertTrue(labels, labels.contains("手机客户端") && labels.contains("北京市") && !labels.contains("110100"));
		assertEquals(View.GONE, a.findViewById(R.id.no_result_tips).getVisibility());
	}

	/** All life services in a grid; a service opens its page. */
	@Test
	public void lifeServicesListOpensApp() throws Exception {
		// No login here: this screen is reached logged out.
		ServiceListActivity a = start(ServiceListActivity.class);
		AdapterView<?> grid = a.findViewById(R.id.service_grid_view);
		assertTrue(AppHarness.waitFor(() -> grid.getAdapter().getCount() == 3, 10000));
		layout();
		// Title and tap both use the child at index 1, so the row that is clicked is the one whose
		// title was checked.
		assertEquals("水电缴费", ((TextView) grid.getChildAt(1).findViewById(R.id.service_item_title)).getText().toString());
		grid.performItemClick(grid.getChildAt(1), 1, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals("水电缴费", next.getStringExtra("top_bar_title_text"));
		assertEquals(server.baseUrl().replace("/txzApp/", "/functions/app?id=22"), next.getStringExtra("webview_detail_url"));
	}

	/** A category from the nearby page, its list, the end of the pages, the detail, navigation, dialling. */
	@Test
	public void nearbySearchListsPlaces() throws Exception {
		NearbyMainActivity main = start(NearbyMainActivity.class);
		// The hotel tile starts the search with key 酒店; that same intent then builds the detail
		// screen so it runs that search.
		main.findViewById(R.id.nearby_hotel_list).performClick();
		Intent search = shadowOf(main).getNextStartedActivity();
		assertEquals("酒店", search.getStringExtra("key"));

		NearbyDetailActivity a = Robolectric.buildActivity(NearbyDetailActivity.class, search).setup().get();
		ListView list = a.findViewById(R.id.nearby_detail_list);
		assertTrue(AppHarness.waitFor(() -> list.getAdapter().getCount() == 2, 10000));
		layout();
		View first = list.getChildAt(0);
		assertEquals("金鱼胡同快捷酒店", ((TextView) first.findViewById(R.id.item_name_value)).getText().toString());
		assertEquals("东城区金鱼胡同8号", ((TextView) first.findViewById(R.id.item_address_value)).getText().toString());

		// The list already holds every result, so pulling up only shows the last-page toast.
		pullUp((View) list.getParent());
		assertEquals("已到达最后一页", ShadowToast.getTextOfLatestToast());

		// The first place has no detail page: a toast and no started activity. The second one
		// opens its POI page.
		list.performItemClick(first, 0, 0);
		assertEquals("暂无详情", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(a).getNextStartedActivity());
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent page = shadowOf(a).getNextStartedActivity();
		assertEquals(server.baseUrl().replace("/txzApp/", "/functions/poi?uid=bj008"), page.getStringExtra("webview_detail_url"));

		// no Baidu Map app to navigate with: the refusal is only logged, the list stays as it was
		int toasts = ShadowToast.shownToastCount();
		Dialog shown = ShadowDialog.getLatestDialog();
		first.findViewById(R.id.item_location_text).performClick();
		assertEquals(null, shadowOf(a).getNextStartedActivity());
		assertEquals(toasts, ShadowToast.shownToastCount());
		assertEquals(shown, ShadowDialog.getLatestDialog());
		assertFalse(a.isFinishing());

		first.findViewById(R.id.item_tel_text).performClick();
		Dialog dial = ShadowDialog.getLatestDialog();
		assertEquals("010-65120007", ((TextView) dial.findViewById(R.id.tip_content)).getText().toString());
		// Confirming the dialog starts ACTION_DIAL with a tel: URI built from the number shown.
		dial.findViewById(R.id.dialog_confirm_btn).performClick();
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:010-65120007", call.getData().toString());
	}

	/** Find a city by pinyin or by the letter bar, pick it; the privilege page is told to reload. */
	@Test
	public void chooseServiceCity() throws Exception {
		// The privilege tab is created first, so it is alive to receive the refresh broadcast and
		// show the new city later.
		TabPrivilegeActivity tab = start(TabPrivilegeActivity.class);
		assertEquals("北京市", text(tab, R.id.top_bar_right_text));
		CityListActivity a = start(CityListActivity.class);
		ListView list = a.findViewById(android.R.id.list);
		// The adapter and a single header row (the hot cities) must both exist before taps.
		assertTrue(AppHarness.waitFor(() -> list.getAdapter() != null && list.getHeaderViewsCount() == 1, 10000));
		assertEquals("北京", ((Button) list.findViewById(R.id.hot_city_btn11)).getText().toString());
		// the header row holds no city: a tap on it chooses nothing
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertFalse(a.isFinishing());

		View bar = a.findViewById(R.id.slideBar);
		// 7.5/26 of the bar height is the middle of slot 7 of 26 equal slots, counting from 0;
		// with letters A to Z that slot is H.
		touch(bar, MotionEvent.ACTION_DOWN, bar.getHeight() * 7.5f / 26);
		assertEquals("H", text(a, R.id.float_letter));
		assertEquals(View.VISIBLE, a.findViewById(R.id.float_letter).getVisibility());
		// Lifting the finger hides the floating letter once layout runs, and the list stays
		// scrolled to group H.
		touch(bar, MotionEvent.ACTION_UP, bar.getHeight() * 7.5f / 26);
		layout();
		assertEquals(View.GONE, a.findViewById(R.id.float_letter).getVisibility());
		// the row of the adapter's index of group H (hangzhou; B, C and G come first)
		assertEquals(6, list.getFirstVisiblePosition());

		((EditText) a.findViewById(R.id.city_search_input)).setText("sh");
		layout();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("上海", ((TextView) list.getChildAt(0).findViewById(R.id.city_name)).getText().toString());
		list.performItemClick(list.getChildAt(0), 0, 0);

		// The choice is saved to UserAgent, added to its cookie as city=310100, and announced by
		// broadcast; then the picker finishes.
		assertEquals(310100, UserAgent.getInstance().getServiceCityCode());
		assertEquals("上海", UserAgent.getInstance().getServiceCityName());
		assertTrue(a.isFinishing());
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals("com.unisk.woplus.passport.PRIVILEGE_PAGE_REFRESH_ACTION", sent.get(sent.size() - 1).getAction());
		assertTrue(UserAgent.getInstance().getCookieString().contains("city=310100"));
		// the privilege tab shows the new city and loads its page again, cached under the new city
		assertTrue(AppHarness.waitFor(() -> !PreferenceUtil.getString("上海", "pref_privilege_banner_key", "").isEmpty(), 10000));
		String banner = PreferenceUtil.getString("上海", "pref_privilege_banner_key", "");
		// The cached banner must hold the new city's item and not the other one.
		assertTrue(banner, banner.contains("外滩夜游") && !banner.contains("早茶八折"));
		assertEquals("上海", text(tab, R.id.top_bar_right_text));
	}

	static <T extends Activity> T start(Class<T> screen) {
		// setup() takes the activity through create, start, resume and visible, so views and first
		// requests exist on return.
		return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
	}

	static String text(Activity a, int id) {
		// Throws ClassCastException if the id is not a TextView.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Lets pending layout passes run. */
	static void layout() {
		// Advances the looper clock 100 ms, running layout and other work posted within that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** The app list of MyAppActivity whose rows carry this button text, once it has rows. */
	static ListView appList(Activity a, String button) {
		// Walks the whole window, including pager fragments, so both tabs' lists are found
		// whichever is shown.
		List<ListView> lists = new ArrayList<>();
		collect(a.getWindow().getDecorView(), lists);
		for (ListView l : lists) {
			if (l.getAdapter() != null && l.getAdapter().getCount() > 0) {
				// Row 0 is built fresh from the adapter, so its button text can be read before the
				// list has laid out any children.
				View row = l.getAdapter().getView(0, null, l);
				if (button.equals(((Button) row.findViewById(R.id.app_enter_btn)).getText().toString())) {
					return l;
				}
			}
		}
		// No list has rows yet, or none has this button text; callers poll with waitFor until this
		// turns non-null.
		return null;
	}

	private static void collect(View v, List<ListView> out) {
		// Recursion stops at a ListView, so its row views are not searched for nested lists.
		if (v instanceof ListView) {
			out.add((ListView) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** A finger drags the pull-to-refresh layout down from near its top and lets go. */
	static void pullDown(View layout) {
		// Layout first so the view has its size. The drag goes from y=5 in 40 moves of 20 px to
		// y=805, 800 px in all.
		layout();
		touch(layout, MotionEvent.ACTION_DOWN, 5);
		for (int i = 1; i <= 40; i++) {
			touch(layout, MotionEvent.ACTION_MOVE, 5 + i * 20);
		}
		touch(layout, MotionEvent.ACTION_UP, 805);
	}

	/** A finger drags the pull-to-refresh layout up from near its bottom and lets go. */
	static void pullUp(View layout) {
		layout();
		// Starts 5 px above the bottom and drags 800 px upward in the same 40 steps of 20 px.
		float y = layout.getHeight() - 5;
		touch(layout, MotionEvent.ACTION_DOWN, y);
		for (int i = 1; i <= 40; i++) {
			touch(layout, MotionEvent.ACTION_MOVE, y - i * 20);
		}
		touch(layout, MotionEvent.ACTION_UP, y - 800);
	}

	static void touch(View v, int action, float y) {
		long t = SystemClock.uptimeMillis();
		// Down and event times are the same instant; x is the view's horizontal centre and meta
		// state is 0.
		MotionEvent e = MotionEvent.obtain(t, t, action, v.getWidth() / 2f, y, 0);
		if (v.dispatchTouchEvent(e)) {
			e.recycle();
		}
	}
}
