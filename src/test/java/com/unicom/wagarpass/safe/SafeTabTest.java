/*
 * Tests the Safe tab and the screens it opens, each test against its own backend with one of two
 * seeded accounts (ids 10001 and 10002). safeTab logs in, opens the tab and waits for the u/safe
 * reply. From there tap and opened follow each started intent to its screen, check its target
 * class, build that screen from the same intent and wait until its opening request has been
 * answered. Input is typed into fields, dialogs are confirmed through their confirm button, and
 * verification codes are read back from the backend's record. Child screens that return a result
 * are built apart from their caller, so the test hands their result back with receiveResult.
 * Outcomes are checked through toasts, view texts, background drawable ids, UserAgent and the
 * backend's stored account fields.
 */
package com.unicom.wagarpass.safe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import com.alibaba.fastjson.JSONArray;
import com.unicom.wagarpass.AppHarness;
import com.unicom.wagarpass.R;
import com.unicom.wagarpass.activity.BindingEmailActivity;
import com.unicom.wagarpass.activity.BindingMobileActivity;
import com.unicom.wagarpass.activity.CheckAuthenticationActivity;
import com.unicom.wagarpass.activity.CurrentEquipmentActivity;
import com.unicom.wagarpass.activity.LocalCityListActivity;
import com.unicom.wagarpass.activity.LockAccountActivity;
import com.unicom.wagarpass.activity.LoginHistoryActivity;
import com.unicom.wagarpass.activity.LoginHistoryDetailActivity;
import com.unicom.wagarpass.activity.LoginVerificationActivity;
import com.unicom.wagarpass.activity.MyAppActivity;
import com.unicom.wagarpass.activity.NotSelfOptActivity;
import com.unicom.wagarpass.activity.AbnormalLoginConfirmActivity;
import com.unicom.wagarpass.activity.PassWordChangeActivity;
import com.unicom.wagarpass.activity.PasswordActivity;
import com.unicom.wagarpass.activity.RealNameAuthentication;
import com.unicom.wagarpass.activity.TabSafeActivity;
import com.unicom.wagarpass.data.CityForLocal;
import com.unicom.wagarpass.data.HistoryItem;
import com.unicom.wagarpass.env.PreferenceBundle;
import com.unicom.wagarpass.service.WifiService;
import com.unicom.wagarpass.user.UserAgent;
import com.unicom.wagarpass.widget.unit.ProfileUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.BackendServer;

/** The Safe tab, screen by screen from the tab after login. */
@RunWith(RobolectricTestRunner.class)
public class SafeTabTest {
  private BackendServer server;

  @Before
  public void setUp() throws Exception {
    // No login here: safeTab logs in, and tests that skip the tab log in themselves.
    server = AppHarness.startBackend();
  }

  @After
  public void tearDown() {
    server.stop();
  }

  /** Logs in and opens the Safe tab once its u/safe reply is shown. */
  private TabSafeActivity safeTab(String mobile, String password) throws Exception {
    AppHarness.login(mobile, password);
    // setup() makes the tab send its u/safe request.
    TabSafeActivity tab = Robolectric.buildActivity(TabSafeActivity.class).setup().get();
    // both seeded passwords are of middle strength: the icon changes once u/safe has answered
    assertTrue(AppHarness.waitFor(() -> image(tab, R.id.iv_save_pwd_strength) == R.drawable.anquan_z, 20000));
    // The password row's title is read from a child view of the included row layout.
    assertEquals("修改密码", ((TextView) tab.findViewById(R.id.safe_password_setting).findViewById(R.id.title))
        .getText().toString());
    return tab;
  }

  /** Taps a view and opens the screen it starts, as the system would. */
  private static <T extends Activity> T tap(Activity from, int viewId, Class<T> next) throws Exception {
    from.findViewById(viewId).performClick();
    // The click must start a screen at once, since opened fails when no intent is waiting.
    return opened(from, next);
  }

  private static <T extends Activity> T opened(Activity from, Class<T> next) throws Exception {
    // Takes the intent off the queue, so a second opened call on the same screen expects a newer
    // start.
    Intent intent = shadowOf(from).getNextStartedActivity();
    assertNotNull("nothing started from " + from, intent);
    assertEquals(next.getName(), intent.getComponent().getClassName());
    // Building from the started intent hands the new screen the caller's extras.
    T screen = Robolectric.buildActivity(next, intent).setup().get();
    assertTrue(AppHarness.waitFor(() -> loaded(screen), 20000));
    return screen;
  }

  /** The screen shows no wait view: what it asked the server for on opening is shown. */
  private static boolean loaded(Activity a) {
    // Until the wait view is hidden, fields the screen fills from its reply may still hold their
    // initial values.
    return !AppHarness.waitViewShown(a);
  }

  private static boolean toast(String text) throws Exception {
    // Polls the latest toast for up to 20 s, so server replies that arrive later still match.
    return AppHarness.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 20000);
  }

  private static String text(Activity a, int id) {
    return ((TextView) a.findViewById(id)).getText().toString();
  }

  private static void type(Activity a, int id, String value) {
    ((EditText) a.findViewById(id)).setText(value);
  }

  private static void confirmLatestDialog() {
    Dialog dialog = ShadowDialog.getLatestDialog();
    // Takes the most recent dialog, so it must be called right after the action that shows the
    // dialog.
    dialog.findViewById(R.id.dialog_confirm_btn).performClick();
  }

  /** The adapter behind a list that may carry header views. */
  private static ListAdapter items(ListView list) {
    ListAdapter a = list.getAdapter();
    // ListView wraps its adapter in a HeaderViewListAdapter once header or footer views are added.
    // Unwrapping gives positions that count data rows only.
    return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
  }

  /** The row the user sees at a position, bound by the list's adapter. */
  private static View row(ListView list, int position) {
    // Binds a new row view (convertView null), so a row can be checked without scrolling. Clicks
    // on it reach the listeners that getView sets.
    return items(list).getView(position, null, list);
  }

  private String code(String target) {
    // The last code the backend recorded as sent to this mobile number; it is null until a send
    // request has been handled.
    String code = server.state().lastCode(target);
    assertNotNull("no code sent to " + target, code);
    return code;
  }

  /** Opens the ID-type wheel and confirms its first type (身份证). */
  private static void chooseIdCard(Activity a) {
    a.findViewById(R.id.et_user_auth_card_type).performClick();
    // The wheel's confirm button picks its first entry.
    ShadowDialog.getLatestDialog().findViewById(R.id.btn_myinfo_sure).performClick();
    assertEquals("身份证", text(a, R.id.et_user_auth_card_type));
  }

  private static int image(Activity a, int id) {
    // The background drawable's source resource id, compared with R.drawable ids to tell which
    // icon is shown.
    return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
  }

  private static int switchImage(Activity a, int itemId) {
    View sw = a.findViewById(itemId).findViewById(R.id.switch_view);
    // The switch_view inside an item layout; its background shows whether the switch is on or off.
    return shadowOf(sw.getBackground()).getCreatedFromResId();
  }

  /** The overview shows bound e-mail, real name and password state, and opens the app list. */
  @Test
  public void overviewShowsSecurityState() throws Exception {
    TabSafeActivity tab = safeTab("13800000001", "abc123");
    assertEquals(R.drawable.iconfont_youxiangrenzheng, image(tab, R.id.iv_save_email));
    assertEquals(R.drawable.iconfont_yirenzheng, image(tab, R.id.iv_save_shimingrenzheng));
    // Account 10001 is stored as real-name verified, which UserAgent holds as 1.
    assertEquals(1, UserAgent.getInstance().getRealNameAuth());
    // 保存时实名状态写入它自己的单元，不是自动登录的单元
    assertEquals("1", ((ProfileUnit) PreferenceBundle.getInstance()
        .getUnit(PreferenceBundle.UNIT_REAL_NAME_AUTH)).getValue());

    tab.findViewById(R.id.safe_my_app_list).performClick();
    Intent apps = shadowOf(tab).getNextStartedActivity();
    assertEquals(MyAppActivity.class.getName(), apps.getComponent().getClassName());
    // The app list is opened with comeFrom 2.
    assertEquals(2, apps.getIntExtra("comeFrom", 0));
  }

  /** Bind an e-mail with the code sent to the account's mobile; the screen shows it again. */
  @Test
  public void bindEmail() throws Exception {
    // Account 10002 has no e-mail bound.
    TabSafeActivity tab = safeTab("13800000002", "qwe456");
    BindingEmailActivity bind = tap(tab, R.id.layout_email_setting, BindingEmailActivity.class);
    assertTrue(AppHarness.waitFor(() -> "暂未绑定".equals(text(bind, R.id.email_bind_info)), 20000));

    type(bind, R.id.bind_email_input, "xiaohong@mail.test");
    // The code goes to the account's mobile number, not to the typed e-mail address.
    bind.findViewById(R.id.get_validity_btn).performClick();
    assertTrue(toast(bind.getString(R.string.validity_code_sent)));
    type(bind, R.id.bind_email_valid_code_input, code("13800000002"));
    bind.findViewById(R.id.btn_bind_email_submit).performClick();
    // Waits for a dialog that has the single-tip view, because other dialogs may be the latest
    // before it.
    assertTrue(AppHarness.waitFor(() -> ShadowDialog.getLatestDialog() != null
        && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_one_tip) != null, 20000));
    assertEquals("请登录邮箱，进行绑定激活", ((TextView) ShadowDialog.getLatestDialog()
        .findViewById(R.id.dialog_one_tip)).getText().toString());
    assertEquals("xiaohong@mail.test", server.state().user("10002").getString("email"));

    // Reopening the screen from the tab must show the newly stored address, read back from the
    // server.
    BindingEmailActivity again = tap(tab, R.id.layout_email_setting, BindingEmailActivity.class);
    assertTrue(AppHarness.waitFor(() -> "xiaohong@mail.test".equals(text(again, R.id.email_bind_info)), 20000));
  }

  /** Rules: an e-mail of another account and a wrong code are refused with the server's reason. */
  @Test
  public void bindEmailRefusals() throws Exception {
    TabSafeActivity tab = safeTab("13800000002", "qwe456");
    BindingEmailActivity bind = tap(tab, R.id.layout_email_setting, BindingEmailActivity.class);
    // This address already belongs to the other account.
    type(bind, R.id.bind_email_input, "xiaoming@mail.test");
    bind.findViewById(R.id.get_validity_btn).performClick();
    assertTrue(toast(bind.getString(R.string.validity_code_sent)));
    type(bind, R.id.bind_email_valid_code_input, code("13800000002"));
    bind.findViewById(R.id.btn_bind_email_submit).performClick();
    assertTrue(toast("邮箱已被使用"));

    type(bind, R.id.bind_email_input, "xiaohong@mail.test");
    // Picks a code that cannot be the one sent. If the sent code is 000000 the test types 111111,
    // otherwise it types 000000.
    type(bind, R.id.bind_email_valid_code_input, "000000".equals(code("13800000002")) ? "111111" : "000000");
    bind.findViewById(R.id.btn_bind_email_submit).performClick();
    assertTrue(toast("验证码错误"));
    // Neither refused attempt stores an address.
    assertEquals("", server.state().user("10002").getString("email"));
  }

  /** Change the password with the old one; the new one is the account's password. */
  @Test
  public void changePassword() throws Exception {
    TabSafeActivity tab = safeTab("13800000001", "abc123");
    PassWordChangeActivity change = tap(tab, R.id.safe_password_setting, PassWordChangeActivity.class);
    assertEquals("13800000001", text(change, R.id.tx_user_mobile));
    type(change, R.id.et_old_pwd_input, "abc123");
    type(change, R.id.et_new_pwd_input, "Abc12345");
    change.findViewById(R.id.btn_change_pwd_submit).performClick();
    assertTrue(toast("密码修改成功！"));
    // A successful change closes the screen.
    assertTrue(change.isFinishing());
    assertEquals("Abc12345", server.state().user("10001").getString("password"));
  }

  /** Rules: empty fields, a too short new password and a wrong old one are refused. */
  @Test
  public void changePasswordRefusals() throws Exception {
    TabSafeActivity tab = safeTab("13800000001", "abc123");
    PassWordChangeActivity change = tap(tab, R.id.safe_password_setting, PassWordChangeActivity.class);
    change.findViewById(R.id.btn_change_pwd_submit).performClick();
    // Empty fields are refused before any request, so the toast is checked at once without
    // waiting.
    assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
    type(change, R.id.et_old_pwd_input, "abc123");
    type(change, R.id.et_new_pwd_input, "12");
    change.findViewById(R.id.btn_change_pwd_submit).performClick();
    // A two-character new password is refused locally with the invalid-password message.
    assertEquals(change.getString(R.string.invalid_pwd), ShadowToast.getTextOfLatestToast());
    type(change, R.id.et_old_pwd_input, "wrong1");
    type(change, R.id.et_new_pwd_input, "Abc12345");
    change.findViewById(R.id.btn_change_pwd_submit).performClick();
    // Only the wrong old password reaches the server, whose reason is shown.
    assertTrue(toast("原密码错误"));
    // None of the refused attempts changes the stored password.
    assertEquals("abc123", server.state().user("10001").getString("password"));
  }

  /** Real-name authentication: name, ID type from the wheel, ID number; shown as verified. */
  @Test
  public void realNameAuthentication() throws Exception {
    TabSafeActivity tab = safeTab("13800000002", "qwe456");
    RealNameAuthentication auth = tap(tab, R.id.layout_identity_setting, RealNameAuthentication.class);
    assertTrue(AppHarness.waitFor(() -> "暂未认证".equals(text(auth, R.id.tx_auth_status)), 20000));

    type(auth, R.id.et_user_auth_name, "李小红");
    chooseIdCard(auth);
    type(auth, R.id.et_user_auth_number, "110101199003077777");
    auth.findViewById(R.id.btn_user_auth_submit).performClick();
    // The server refuses this ID number, and the screen shows the failure.
    assertTrue(toast("实名认证失败"));

    type(auth, R.id.et_user_auth_number, "440106198503125676");
    auth.findViewById(R.id.btn_user_auth_submit).performClick();
    assertTrue(toast("实名认证成功！"));
    assertTrue(AppHarness.waitFor(() -> "已认证".equals(text(auth, R.id.tx_auth_status)), 20000));
    assertEquals("重新认证", text(auth, R.id.btn_user_auth_submit));
    // After success the entered values are shown as hints in the fields.
    assertEquals("李小红", ((EditText) auth.findViewById(R.id.et_user_auth_name)).getHint().toString());
    assertEquals("身份证", ((EditText) auth.findViewById(R.id.et_user_auth_card_type)).getHint().toString());
    assertFalse(UserAgent.getInstance().getRealNameAuthTime().isEmpty());
    // The ID type chosen from the wheel's first entry is stored as 1.
    assertEquals("1", server.state().user("10002").getString("idcardType"));
  }

  /** The current device and the others; deleting one removes it for good. */
  @Test
  public void devicesAndDeletingOne() throws Exception {
    TabSafeActivity tab = safeTab("13800000001", "abc123");
    CurrentEquipmentActivity devices = tap(tab, R.id.safe_my_current_equipment, CurrentEquipmentActivity.class);
    ListView list = devices.findViewById(R.id.device_list);
    // Waits for five adapter items; the positions checked below are 0 to 4.
    assertTrue(AppHarness.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5, 20000));
    assertEquals("当前设备", ((TextView) row(list, 0).findViewById(R.id.login_device_title)).getText().toString());
    assertEquals("我的设备", ((TextView) row(list, 2).findViewById(R.id.login_device_title)).getText().toString());
    assertEquals("测试机 B", ((TextView) row(list, 3).findViewById(R.id.device_model)).getText().toString());
    View phoneA = row(list, 4);
    assertEquals("测试机 A", ((TextView) phoneA.findViewById(R.id.device_model)).getText().toString());
    // The current device's row has its delete action hidden.
    assertEquals(View.GONE, row(list, 1).findViewById(R.id.device_action).getVisibility());

    // The delete action asks for confirmation before sending the request.
    phoneA.findViewById(R.id.device_action).performClick();
    confirmLatestDialog();
    assertTrue(toast("删除成功！"));
    // The deleted device leaves the list once the reply arrives, without reopening the screen.
    assertEquals(4, list.getAdapter().getCount());
    JSONArray left = server.state().user("10001").getJSONArray("devices");
    // The backend's device list for the account no longer holds the deleted phone.
    assertFalse(left.toJSONString().contains("测试机 A"));
  }

  /** The login history by day, today's login first, and the detail of one. */
  @Test
  public void loginHistoryAndDetail() throws Exception {
    LoginHistoryDetailActivity detail = openRemoteDetail();
    assertEquals("异常登录", text(detail, R.id.login_state));
    assertEquals("网页版", text(detail, R.id.login_source_text));
    assertEquals("时间 ： 2015/08/06 21:30", text(detail, R.id.login_time));
    assertEquals("地点 ： 南京( IP : 203.0.113.7 ）", text(detail, R.id.login_location));
  }

  /** A normal login's detail leaves the time of the last abnormal login as it was. */
  @Test
  public void normalLoginDetailKeepsLastAbnormalTime() throws Exception {
    TabSafeActivity tab = safeTab("13800000001", "abc123");
    LoginHistoryActivity history = tap(tab, R.id.safe_my_login_history, LoginHistoryActivity.class);
    ListView list = history.findViewById(R.id.login_history_list);
    assertTrue(AppHarness.waitFor(() -> list.getAdapter() != null, 20000));
    // Read before the detail opens, so the comparison shows that opening a normal login changes
    // nothing.
    String last = UserAgent.getInstance().getLastAbLoginTime();
    // Position 1 holds today's normal login.
    row(list, 1).findViewById(R.id.item_layout_bg).performClick();
    assertEquals("正常登录", text(opened(history, LoginHistoryDetailActivity.class), R.id.login_state));
    assertEquals(last, UserAgent.getInstance().getLastAbLoginTime());
  }

  /** Safe ▸ 登录历史: today's login, then the seeded remote login from 南京, whose detail opens. */
  private LoginHistoryDetailActivity openRemoteDetail() throws Exception {
    TabSafeActivity tab = safeTab("13800000001", "abc123");
    LoginHistoryActivity history = tap(tab, R.id.safe_my_login_history, LoginHistoryActivity.class);
    ListView list = history.findViewById(R.id.login_history_list);
    assertTrue(AppHarness.waitFor(() -> list.getAdapter() != null, 20000));
    ListAdapter rows = items(list);
    // Four rows: today's login at position 1, a date at position 2, and the remote login at
    // position 3.
    assertEquals(4, rows.getCount());
    View today = row(list, 1);
    assertEquals("【北京市】", ((TextView) today.findViewById(R.id.login_location)).getText().toString());
    assertEquals("2015-08-06", ((TextView) row(list, 2).findViewById(R.id.history_date)).getText().toString());
    View remote = row(list, 3);
    assertEquals("【南京】", ((TextView) remote.findViewById(R.id.login_location)).getText().toString());
    // The remote login is marked with the abnormal-login icon.
    assertEquals(View.VISIBLE, remote.findViewById(R.id.abnormal_login_tip_icon).getVisibility());
    remote.findViewById(R.id.item_layout_bg).performClick();
    return opened(history, LoginHistoryDetailActivity.class);
  }

  /** "Not me" offers locking the account and changing the password. */
  @Test
  public void notMeOffersLockAndPassword() throws Exception {
    LoginHistoryDetailActivity detail = openRemoteDetail();
    NotSelfOptActivity notMe = tap(detail, R.id.self_login_no_abnormal, NotSelfOptActivity.class);
    // Each tap takes its own intent off the queue, so both screens are opened from the same not-me
    // screen in turn.
    tap(notMe, R.id.lock_account, LockAccountActivity.class);
    tap(notMe, R.id.modify_password, PassWordChangeActivity.class);
  }

  /** "It was me" marks the login as normal on the detail screen. */
  @Test
  public void confirmItWasMe() throws Exception {
    LoginHistoryDetailActivity detail = openRemoteDetail();
    detail.findViewById(R.id.self_login_yes_abnormal).performClick();
    confirmLatestDialog();
    // The detail screen shows the login as normal right after confirming, with no wait.
    assertEquals("正常登录", text(detail, R.id.login_state));
  }

  /** Change the bound mobile: code to the old number, then the new number and its code. */
  @Test
  public void changeBoundMobile() throws Exception {
    TabSafeActivity tab = safeTab("13800000001", "abc123");
    BindingMobileActivity bind = tap(tab, R.id.safe_bind_mobile, BindingMobileActivity.class);
    // The first step shows the current number and sends the code to it.
    assertEquals("13800000001", text(bind, R.id.bing_mobile_tx));
    bind.findViewById(R.id.get_validity_btn).performClick();
    assertTrue(toast(bind.getString(R.string.validity_code_sent)));
    String oldCode = code("13800000001");
    type(bind, R.id.bind_mobile_valid_code_input, "000000".equals(oldCode) ? "111111" : "000000");
    bind.findViewById(R.id.btn_bind_mobile_submit).performClick();
    assertTrue(toast("验证码错误"));
    type(bind, R.id.bind_mobile_valid_code_input, oldCode);
    bind.findViewById(R.id.btn_bind_mobile_submit).performClick();
    // The button's text changes once the old number's code is accepted, which opens the step for
    // the new number.
    assertTrue(AppHarness.waitFor(() -> "立即更改".equals(text(bind, R.id.btn_bind_mobile_submit)), 20000));

    type(bind, R.id.bind_mobile_input, "13900000009");
    bind.findViewById(R.id.get_validity_btn).performClick();
    assertTrue(toast(bind.getString(R.string.validity_code_sent))); // its toast comes before the bind's
    // The toast can come before the backend records the code, so the test also waits for the code.
    assertTrue(AppHarness.waitFor(() -> server.state().lastCode("13900000009") != null, 20000));
    type(bind, R.id.bind_mobile_valid_code_input, code("13900000009"));
    bind.findViewById(R.id.btn_bind_mobile_submit).performClick();
    assertTrue(toast("绑定完成！"));
    assertEquals("13900000009", server.state().user("10001").getString("mobile"));
    // The logged-in account name follows the new number.
    assertEquals("13900000009", UserAgent.getInstance().getAccount());
  }

  /** Locking needs a fresh real-name check (CheckAuthenticationActivity); unlocking right after does not. */
  @Test
  public void lockAndUnlockAccount() throws Exception {
    // Removes the lock field so the account starts unlocked. Locking stores 0 here and unlocking
    // stores 1.
    server.state().user("10001").remove("thirdLogin"); // never locked
    TabSafeActivity tab = safeTab("13800000001", "abc123");
    LockAccountActivity lock = tap(tab, R.id.safe_account_lock, LockAccountActivity.class);
    // Gives the screen time to set the switch from its reply.
    AppHarness.settle(300);
    assertEquals(R.drawable.switch_off_icon, switchImage(lock, R.id.lock_account_item));

    lock.findViewById(R.id.lock_account_item).findViewById(R.id.switch_view).performClick();
    confirmLatestDialog();
    // peek keeps the request intent for receiveResult below, while opened then takes it off the
    // queue.
    Intent request = shadowOf(lock).peekNextStartedActivity();
    CheckAuthenticationActivity check = opened(lock, CheckAuthenticationActivity.class);
    type(check, R.id.et_user_auth_name, "王小明");
    chooseIdCard(check);
    type(check, R.id.et_user_auth_number, "110105199005011230");
    check.findViewById(R.id.btn_user_auth_submit).performClick();
    // The first ID number is refused, so the check screen stays open.
    assertTrue(toast("实名认证失败"));
    type(check, R.id.et_user_auth_number, "11010519900501123X");
    check.findViewById(R.id.btn_user_auth_submit).performClick();
    // A passing check finishes the screen with its result.
    assertTrue(AppHarness.waitFor(check::isFinishing, 20000));
    // Hands the check screen's result back to the lock screen, which then sends the lock request.
    shadowOf(lock).receiveResult(request, shadowOf(check).getResultCode(), shadowOf(check).getResultIntent());
    assertTrue(toast("锁定成功！"));
    assertEquals(0, server.state().user("10001").getIntValue("thirdLogin"));

    LockAccountActivity again = tap(tab, R.id.safe_account_lock, LockAccountActivity.class);
    // Reopening reads the lock state back from the server, so the switch is now on.
    assertTrue(AppHarness.waitFor(() -> switchImage(again, R.id.lock_account_item) == R.drawable.switch_on_icon, 20000));
    again.findViewById(R.id.lock_account_item).findViewById(R.id.switch_view).performClick();
    // Unlocking sends its request at once, with no dialog and no real-name check.
    assertTrue(toast("解锁成功！"));
    assertEquals(1, server.state().user("10001").getIntValue("thirdLogin"));
  }

  /** Login protection by frequent places, with a place chosen from the city list. */
  @Test
  public void loginProtectionWithFrequentPlace() throws Exception {
    TabSafeActivity tab = safeTab("13800000001", "abc123");
    LoginVerificationActivity verify = tap(tab, R.id.safe_login_verification, LoginVerificationActivity.class);
    assertEquals(R.drawable.switch_on_icon, switchImage(verify, R.id.complete_protect_item));
    // With complete protection on, the frequent-place layout is hidden.
    assertEquals(View.GONE, verify.findViewById(R.id.location_layout).getVisibility());

    verify.findViewById(R.id.frequent_protect_item).findViewById(R.id.switch_view).performClick();
    assertTrue(toast("设置成功！"));
    assertEquals(0, server.state().user("10001").getIntValue("loginProtect"));
    // Switching to frequent-place protection stores 0 and shows the place slots.
    assertEquals(View.VISIBLE, verify.findViewById(R.id.location_layout).getVisibility());

    verify.findViewById(R.id.frequent_place_1).performClick();
    // Kept for receiveResult, as the city list returns the chosen place to this screen.
    Intent request = shadowOf(verify).peekNextStartedActivity();
    LocalCityListActivity cities = opened(verify, LocalCityListActivity.class);
    ListView list = cities.findViewById(R.id.list);
    int beijing = -1;
    // The search skips adapter items that are not CityForLocal and stops at the first city named
    // 北京.
    for (int i = 0; i < list.getAdapter().getCount() && beijing < 0; i++) {
      Object item = list.getAdapter().getItem(i);
      if (item instanceof CityForLocal && "北京".equals(((CityForLocal) item).getName())) {
        beijing = i;
      }
    }
    list.performItemClick(null, beijing, 0);
    // The chosen city fills slot 10 of the hot-city buttons.
    assertEquals("北京", text(cities, R.id.hot_city_btn10));
    list.performItemClick(null, beijing, 0);
    // Choosing the same city again is refused.
    assertEquals("该城市已选择！", ShadowToast.getTextOfLatestToast());
    cities.findViewById(R.id.top_bar_right_text).performClick();
    assertTrue(AppHarness.waitFor(cities::isFinishing, 20000));
    // The stored places are three comma-separated slots, with only the first filled.
    assertEquals("110000,,", server.state().user("10001").getString("commonLoginPlace"));
    shadowOf(verify).receiveResult(request, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
    assertTrue(AppHarness.waitFor(() -> "北京".equals(text(verify, R.id.frequent_place_1)), 20000));

    LoginVerificationActivity again = tap(tab, R.id.safe_login_verification, LoginVerificationActivity.class);
    assertTrue(AppHarness.waitFor(() -> "北京".equals(text(again, R.id.frequent_place_1)), 20000));
    // A fresh screen reads both the place and the protection switch back from the server.
    assertEquals(R.drawable.switch_on_icon, switchImage(again, R.id.frequent_protect_item));
  }

  /** A remote-login push message opens the confirmation; 查看详情 leads to the history and that login's detail. */
  @Test
  public void remoteLoginMessageLeadsToDetail() throws Exception {
    AppHarness.login("13800000001", "abc123");
    HistoryItem item = new HistoryItem().fromJson(new org.json.JSONObject()
        .put("loginAppName", "网页版").put("loginIp", "203.0.113.9").put("remoteLogin", 1)
        .put("loginRegion", "南京").put("loginTime", "09:15").put("loginDeviceType", "pc")
        .put("detailLoginTime", "2015-08-07 09:15:00"));
    // The service is created before the broadcast is sent.
    Robolectric.buildService(WifiService.class).create();
    // The broadcast is limited to the app's own package.
    RuntimeEnvironment.getApplication().sendBroadcast(
        new Intent("com.unisk.woplus.passport.LOGIN_MESSAGE_RECEIVED_ACTION")
            .setPackage(RuntimeEnvironment.getApplication().getPackageName())
            .putExtra("historyItem", item).putExtra("tips", "您的账号于09:15在南京登录"));
    // Gives the broadcast time to be delivered and handled before the started screen is read.
    AppHarness.settle(100);
    Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(AbnormalLoginConfirmActivity.class.getName(), started.getComponent().getClassName());
    // Checks that the broadcast did not start the confirmation screen twice.
    assertNull("one message starts one screen", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    AbnormalLoginConfirmActivity confirm = Robolectric.buildActivity(AbnormalLoginConfirmActivity.class, started)
        .setup().get();
    assertEquals("您的账号于09:15在南京登录", text(confirm, R.id.tip_content));
    LoginHistoryActivity history = tap(confirm, R.id.dialog_confirm_btn, LoginHistoryActivity.class);
    // The history screen opens the login's detail by itself, with no tap, for the login carried in
    // the message.
    LoginHistoryDetailActivity detail = opened(history, LoginHistoryDetailActivity.class);
    // The detail shows the region and IP carried in the message's history item.
    assertEquals("地点 ： 南京( IP : 203.0.113.9 ）", text(detail, R.id.login_location));
  }

  /** PasswordActivity (no route leads to it): a code to the account's mobile sets a new password. */
  @Test
  public void setPasswordByCode() throws Exception {
    AppHarness.login("13800000002", "qwe456");
    PasswordActivity set = Robolectric.buildActivity(PasswordActivity.class).setup().get();
    // The mobile field is filled in from the logged-in account.
    assertEquals("13800000002", text(set, R.id.et_user_mobile_input));
    set.findViewById(R.id.get_validity_btn).performClick();
    assertTrue(toast(set.getString(R.string.validity_code_sent)));
    String code = code("13800000002");
    type(set, R.id.et_new_pwd_input, "newpass88");
    type(set, R.id.et_valid_code_input, "000000".equals(code) ? "111111" : "000000");
    set.findViewById(R.id.btn_set_pwd_submit).performClick();
    // A wrong code is refused with the wrong-code message, and the password stays unchanged.
    assertTrue(toast(set.getString(R.string.wrong_valid_code)));
    type(set, R.id.et_valid_code_input, code);
    set.findViewById(R.id.btn_set_pwd_submit).performClick();
    assertTrue(toast(set.getString(R.string.set_pwd_success)));
    assertEquals("newpass88", server.state().user("10002").getString("password"));
  }
}
