/*
 * Robolectric tests that the login screen's two tabs and the e-mail binding screen refuse
 * malformed mobiles and addresses before any request is answered, that the SMS code button counts
 * down and comes back, and that dragging the activity list loads more or reloads it. Each test
 * gets its own BackendServer, started in setUp and stopped in tearDown. A refusal is shown by the
 * same toast staying latest after a wait, and by the server state recording no code or login.
 * Timed behaviour is driven by idling the main looper rather than by waiting in real time.
 */
package com.unicom.wagarpass.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.unicom.wagarpass.AppHarness;
import com.unicom.wagarpass.R;
import com.unicom.wagarpass.activity.BindingEmailActivity;
import com.unicom.wagarpass.activity.WagarPassLoginActivity;
import com.unicom.wagarpass.activity.WonderfulActivitiesListActivity;
import com.unicom.wagarpass.user.UserAgent;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import stubserver.BackendServer;

/** The input rules (mobile, e-mail) and widget rules (code countdown, pull to refresh) jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class InputRulesTest {
  /**
   * A new server for each test, stopped after it, so codes and logins never carry over between
   * tests.
   */
  private BackendServer server;

  @Before
  public void setUp() throws Exception {
    server = AppHarness.startBackend();
    // Runs only after the backend is up, for every test in this class.
    AppHarness.onHotspot();
  }

  @After
  public void tearDown() {
    server.stop();
  }

  /** Opens the login screen on a tab (0 SMS code, 1 account + password) and returns its page. */
  private static View loginTab(int index) {
    // setup() takes the activity through create, start and resume, so its views and pager exist
    // before the tab header is clicked.
    WagarPassLoginActivity login = Robolectric.buildActivity(WagarPassLoginActivity.class).setup().get();
    ((ViewGroup) login.findViewById(R.id.login_activity_title_view)).getChildAt(index).performClick();
    // Runs what the click posted to the main looper, so the page's fragment exists before it is
    // looked up.
    shadowOf(Looper.getMainLooper()).idle();
    // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so this
    // finds the page of that tab; a page never created gives null and the test fails with a
    // NullPointerException.
    return login.getSupportFragmentManager()
        .findFragmentByTag("android:switcher:" + R.id.login_viewpager + ":" + index).getView();
  }

  /**
   * setText runs any TextWatcher on the field, so validation tied to typing still runs.
   */
  private static void type(View page, int id, String text) {
    ((EditText) page.findViewById(id)).setText(text);
  }

  /** The toast shown right away, still the latest once any reply could have come. */
  private static void refusedWith(String toast) throws Exception {
    // The first check sees the toast the click showed at once; after 500 ms any reply would have
    // shown its own toast, so the same text still being latest means no request was answered.
    assertEquals(toast, ShadowToast.getTextOfLatestToast());
    AppHarness.settle(500);
    assertEquals(toast, ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void loginTabsRefuseMobilesThatAreNotElevenDigitsFromOne() throws Exception {
    View page = loginTab(1);
    // Read from resources, so the test follows whatever text the app ships.
    String invalid = page.getContext().getString(R.string.invalid_phone_num);
    type(page, R.id.login_pwd_input, "abc123");
    // Three cases: ten digits, eleven digits starting with 2, and a letter in the last place.
    for (String mobile : new String[] {"1380000000", "23800000001", "1380000000a"}) {
      type(page, R.id.login_mobile_input, mobile);
      page.findViewById(R.id.login_btn).performClick();
      refusedWith(invalid);
    }

    // A fresh login screen on the SMS code tab, so the other tab's input plays no part.
    View sms = loginTab(0);
    type(sms, R.id.login_mobile_input, "23800000001");
    sms.findViewById(R.id.get_validity_btn).performClick();
    refusedWith(invalid);
    // No code is stored for the refused mobile, so no code was sent.
    assertNull(server.state().lastCode("23800000001"));
    assertFalse(UserAgent.getInstance().isLogin());
    // The login history of "10001" stays empty, so no login was recorded either.
    assertTrue(server.state().loginHistory("10001").isEmpty());
  }

  @Test
  public void emailBindingRefusesMalformedAddresses() throws Exception {
    AppHarness.login("13800000002", "qwe456");
    BindingEmailActivity bind = Robolectric.buildActivity(BindingEmailActivity.class).setup().get();
    TextView bound = bind.findViewById(R.id.email_bind_info);
    // Waits up to 20 s for the binding state to load before typing, so its reply cannot come in
    // between the checks below.
    assertTrue(AppHarness.waitFor(() -> "暂未绑定".equals(bound.getText().toString()), 20000));
    Button getCode = bind.findViewById(R.id.get_validity_btn);
    for (String email : new String[] {"xiaohong.mail.test", "xiaohong@mail", "xiao hong@mail.test"}) {
      ((EditText) bind.findViewById(R.id.bind_email_input)).setText(email);
      // performClick calls the click listener even on a disabled view, so the handler's own check
      // on the address is also tested.
      assertFalse(email, getCode.isEnabled());
      getCode.performClick();
      refusedWith("邮箱输入有误，请查验后重新输入");
    }
    // No code was stored for the logged-in mobile by any of the three refused addresses.
    assertNull(server.state().lastCode("13800000002"));
    ((EditText) bind.findViewById(R.id.bind_email_input)).setText("xiaohong@mail.test");
    assertTrue(getCode.isEnabled());
  }

  @Test
  public void codeButtonComesBackWhenItsSixtySecondsRunOut() throws Exception {
    View page = loginTab(0);
    Button getCode = page.findViewById(R.id.get_validity_btn);
    // The idle label, compared again once the countdown ends.
    String label = getCode.getText().toString();
    type(page, R.id.login_mobile_input, "13800000002");
    getCode.performClick();
    // Waits for the code-sent toast, so the countdown has begun.
    assertTrue(AppHarness.waitFor(() -> page.getContext().getString(R.string.validity_code_sent)
        .equals(ShadowToast.getTextOfLatestToast()), 10000));
    assertFalse(getCode.isEnabled());

    // idleFor moves the looper clock 30 s and runs each tick due in it, so half of the 60 s should
    // be left; on failure the message shows the actual text.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
    assertTrue(getCode.getText().toString(), getCode.getText().toString().startsWith("30"));
    assertFalse(getCode.isEnabled());
    // 30 + 31 = 61 s have passed, one more than the countdown, so the label and the enabled state
    // are back.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
    assertEquals(label, getCode.getText().toString());
    assertTrue(getCode.isEnabled());
  }

  @Test
  public void pullingTheActivityListDownReloadsItsFirstPage() throws Exception {
    AppHarness.login("13800000001", "abc123");
    WonderfulActivitiesListActivity list = Robolectric.buildActivity(WonderfulActivitiesListActivity.class).setup().get();
    ListView view = list.findViewById(R.id.ac_list_view);
    View layout = list.findViewById(R.id.refresh_view_layout);
    // The first page holds two items; the upward drag from 10 px above the bottom then brings the
    // count to 3.
    assertTrue(AppHarness.waitFor(() -> view.getCount() == 2, 10000));
    drag(layout, layout.getHeight() - 10, -20); // pull up: page 2 is added
    assertTrue(AppHarness.waitFor(() -> view.getCount() == 3, 10000));

    // Puts the list back at its first row before the downward drag; the 100 ms settle lets that
    // take effect.
    view.setSelection(0);
    AppHarness.settle(100);
    drag(layout, 10, 20); // pull down: page 1 again replaces the list
    TextView head = layout.findViewById(R.id.state_tv);
    // Read right after the finger lifts, before any reply, so the header must already show its
    // refreshing text.
    assertEquals(list.getString(R.string.refreshing), head.getText().toString());
    // Back to 2, not 5, so the first page replaced the list rather than being added to it.
    assertTrue(AppHarness.waitFor(() -> view.getCount() == 2, 10000));
    assertEquals(list.getString(R.string.refresh_succeed), head.getText().toString());
  }

  /** A finger goes down at y, moves 20 steps of dy and lets go. */
  private static void drag(View layout, float y, float dy) {
    // Every event shares this down time; event times then step 10 ms per move.
    long t = SystemClock.uptimeMillis();
    float x = layout.getWidth() / 2f;
    layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
    // Twenty moves of dy: with dy 20 the finger ends 400 px below y, with -20 it ends 400 px
    // above.
    for (int i = 1; i <= 20; i++) {
      layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + i * dy, 0));
    }
    // The up event lands where the last move did, 300 ms after the down.
    layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y + 20 * dy, 0));
  }
}
