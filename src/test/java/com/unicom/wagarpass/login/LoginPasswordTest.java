/*
 * Drives the password screens reached from the login screen's second tab under Robolectric, on a
 * simulated hotspot with a local backend and no logged-in user. No activity is really launched:
 * the intent started by each tap is read back and built into a new activity by next. SMS codes are
 * taken from the server's state with lastCode rather than from a message. Outcomes are checked
 * through toasts, screen texts, the server's user records and sent broadcasts.
 */
package com.unicom.wagarpass.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.unicom.wagarpass.AppHarness;
import com.unicom.wagarpass.R;
import com.unicom.wagarpass.activity.AccountInputActivity;
import com.unicom.wagarpass.activity.ForgetPwdActivity;
import com.unicom.wagarpass.activity.SendEmailResultActivity;
import com.unicom.wagarpass.activity.StatementActivity;
import com.unicom.wagarpass.activity.WagarPassFindPasswordActivity;
import com.unicom.wagarpass.activity.WagarPassLoginActivity;
import com.unicom.wagarpass.user.UserAgent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import stubserver.BackendServer;

/** Setting a password, recovering it by SMS or e-mail, and the statement, from the login screen's account tab. */
@RunWith(RobolectricTestRunner.class)
public class LoginPasswordTest {
  private BackendServer server;

  @Before
  public void setUp() throws Exception {
    server = AppHarness.startBackend();
    AppHarness.onHotspot();
    // Logs out explicitly so every screen starts with no user.
    UserAgent.getInstance().logout(RuntimeEnvironment.getApplication());
  }

  @After
  public void tearDown() {
    server.stop();
  }

  /** Taps a label of the login screen's account + password tab and opens the screen it starts. */
  private static Activity fromLoginScreen(int labelId) {
    // A new login screen is built on each call, and the second child of its title view is the
    // account and password tab.
    WagarPassLoginActivity login = Robolectric.buildActivity(WagarPassLoginActivity.class).setup().get();
    ((ViewGroup) login.findViewById(R.id.login_activity_title_view)).getChildAt(1).performClick();
    // The tag has the android:switcher:<pager id>:<position> form that FragmentPagerAdapter gives
    // its pages, and position 1 is the tab clicked above.
    login.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.login_viewpager + ":1")
        .getView().findViewById(labelId).performClick();
    return next(login);
  }

  /** Opens the screen the activity started last. */
  private static Activity next(Activity from) {
    // getNextStartedActivity also takes the intent off the queue, so each started screen is opened
    // only once.
    Intent intent = shadowOf(from).getNextStartedActivity();
    assertNotNull(intent);
    try {
      // The class name is read from the intent's component, so only explicit intents work here;
      // setup runs the activity through create, start and resume.
      return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
          intent).setup().get();
    } catch (ClassNotFoundException e) {
      throw new AssertionError(e);
    }
  }

  private static void type(Activity a, int id, String text) {
    ((EditText) a.findViewById(id)).setText(text);
  }

  private static String text(Activity a, int id) {
    return ((TextView) a.findViewById(id)).getText().toString();
  }

  private static boolean toastIs(String text) throws InterruptedException {
    // A toast may appear only after an HTTP reply, so its text is polled while the looper runs,
    // for up to ten seconds.
    return AppHarness.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
  }

  /** Gets an SMS code on the find-password screen and submits it with the new password. */
  private void codeAndSubmit(Activity find, String mobile, String password) throws Exception {
    type(find, R.id.login_mobile_input, mobile);
    find.findViewById(R.id.get_validity_btn).performClick();
    // The code has to be sent before lastCode can return it for this mobile number.
    assertTrue(toastIs(find.getString(R.string.validity_code_sent)));
    type(find, R.id.login_valid_code_input, server.state().lastCode(mobile));
    type(find, R.id.login_pwd_input, password);
    find.findViewById(R.id.submit_btn).performClick();
  }

  @Test
  public void setPasswordTheFirstTime() throws Exception {
    Activity find = fromLoginScreen(R.id.setting_pwd_label);
    assertTrue(find instanceof WagarPassFindPasswordActivity);
    assertEquals("设置密码", text(find, R.id.top_bar_title));
    assertEquals(View.VISIBLE, find.findViewById(R.id.layout_read_content).getVisibility());

    codeAndSubmit(find, "13800000004", "first1");
    assertTrue(toastIs(find.getString(R.string.set_pwd_success)));
    assertTrue(find.isFinishing());
    assertEquals("first1", server.state().user("10004").getString("password"));
    assertEquals(1, server.state().user("10004").getIntValue("isSetPwd"));
    // Besides updating the server record, a successful first set broadcasts the safe-page refresh
    // action; a match among any broadcasts sent so far counts.
    assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
        .anyMatch(i -> "com.unisk.woplus.passport.SAFE_PAGE_REFRESH_ACTION".equals(i.getAction())));
  }

  @Test
  public void recoverThePasswordBySms() throws Exception {
    Activity forget = fromLoginScreen(R.id.forget_pwd_label);
    assertTrue(forget instanceof ForgetPwdActivity);
    // SMS recovery reuses the set-password screen, and its title and hidden terms section tell the
    // two modes apart.
    forget.findViewById(R.id.find_pwd_by_mobile).performClick();
    Activity find = next(forget);
    assertEquals("忘记密码", text(find, R.id.top_bar_title));
    assertEquals(View.GONE, find.findViewById(R.id.layout_read_content).getVisibility());

    codeAndSubmit(find, "13800000002", "newpw2");
    assertTrue(toastIs(find.getString(R.string.find_pwd_success)));
    assertEquals("newpw2", server.state().user("10002").getString("password"));
  }

  @Test
  public void recoverThePasswordByEmail() throws Exception {
    Activity forget = fromLoginScreen(R.id.forget_pwd_label);
    forget.findViewById(R.id.find_pwd_by_mail).performClick();
    Activity input = next(forget);
    assertTrue(input instanceof AccountInputActivity);
    type(input, R.id.account_input, "13800000001");
    input.findViewById(R.id.confirm_btn).performClick();
    // The account check needs a server round trip, so the next intent is only peeked at without
    // being taken until it appears, and next then consumes it.
    assertTrue(AppHarness.waitFor(() -> shadowOf(input).peekNextStartedActivity() != null, 10000));

    Activity result = next(input);
    assertTrue(result instanceof SendEmailResultActivity);
    assertEquals(result.getString(R.string.send_mail_succeed), text(result, R.id.send_mail_status));
    // A code recorded by the server for the account's e-mail shows that a mail was sent.
    assertNotNull(server.state().lastCode("xiaoming@mail.test"));
  }

  @Test
  public void readTheStatement() {
    Activity find = fromLoginScreen(R.id.setting_pwd_label);
    find.findViewById(R.id.statement_text_link).performClick();
    Activity statement = next(find);
    assertTrue(statement instanceof StatementActivity);
    assertEquals(statement.getString(R.string.statement_content), text(statement, R.id.statement_content));
  }

  @Test
  public void findPasswordRefusesBadInputAndShowsServerCodes() throws Exception {
    Activity find = fromLoginScreen(R.id.setting_pwd_label);
    // The refusals come in this order: with no code the code check fires first, then with a code a
    // three-letter password fails the length check. Both toasts are read at once, without waiting
    // for a reply.
    type(find, R.id.login_mobile_input, "13800000004");
    type(find, R.id.login_pwd_input, "abc123");
    find.findViewById(R.id.submit_btn).performClick();
    assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
    type(find, R.id.login_valid_code_input, "123456");
    type(find, R.id.login_pwd_input, "abc");
    find.findViewById(R.id.submit_btn).performClick();
    assertEquals(find.getString(R.string.invalid_pwd), ShadowToast.getTextOfLatestToast()); // too short

    find.findViewById(R.id.get_validity_btn).performClick();
    assertTrue(toastIs(find.getString(R.string.validity_code_sent)));
    String code = server.state().lastCode("13800000004");
    // This picks a code that surely differs from the one sent (111111 if the sent code is 000000,
    // otherwise 000000), so the server answers 20002.
    type(find, R.id.login_valid_code_input, code.equals("000000") ? "111111" : "000000");
    type(find, R.id.login_pwd_input, "abc123");
    find.findViewById(R.id.submit_btn).performClick();
    assertTrue(toastIs(find.getString(R.string.wrong_valid_code))); // 20002

    ((android.widget.CheckBox) find.findViewById(R.id.agree_statement_checkbox)).setChecked(false);
    // Unticking the terms box disables submit outright instead of refusing on tap.
    assertFalse(find.findViewById(R.id.submit_btn).isEnabled()); // terms not agreed
    // After every refused attempt, the stored password is still empty.
    assertEquals("", server.state().user("10004").getString("password"));
  }

  @Test
  public void emailRecoveryResultsAndRefusals() throws Exception {
    // The account input screen is opened directly, without the login screen, because only it is
    // tested here.
    Activity input = Robolectric.buildActivity(AccountInputActivity.class).setup().get();
    type(input, R.id.account_input, "13900000000");
    input.findViewById(R.id.confirm_btn).performClick();
    // Three accounts give three server outcomes: unknown user, mail limit reached and no e-mail
    // bound. Only the last moves on to a new screen.
    assertTrue(toastIs("用户名不存在")); // 10002
    type(input, R.id.account_input, "13800000003");
    input.findViewById(R.id.confirm_btn).performClick();
    assertTrue(toastIs("超过邮件发送次数限制，请24小时后再试")); // 20016
    type(input, R.id.account_input, "13800000002");
    input.findViewById(R.id.confirm_btn).performClick();
    assertTrue(AppHarness.waitFor(() -> shadowOf(input).peekNextStartedActivity() != null, 10000));

    Activity result = next(input); // 20014: no e-mail bound, offers SMS recovery
    assertEquals(result.getString(R.string.not_bind_email), text(result, R.id.send_mail_status));
    assertEquals("去找回", text(result, R.id.get_status_btn));
    result.findViewById(R.id.get_status_btn).performClick();
    // The SMS route starts the find-password screen with the type extra set to 1; 0 is only the
    // default used when the extra is absent.
    Intent sms = shadowOf(result).getNextStartedActivity();
    assertEquals(WagarPassFindPasswordActivity.class.getName(), sms.getComponent().getClassName());
    assertEquals(1, sms.getIntExtra("type", 0));
  }
}
