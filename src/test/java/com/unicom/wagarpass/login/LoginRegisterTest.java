/*
 * Drives the register screen through its whole flow against a fresh backend. It asks for a code
 * and checks the countdown, then enters the code the backend recorded. A too-short password is
 * refused and the register button stays shielded while the terms are unticked. The last step
 * registers, and then the new account logs in. setUp also calls AppHarness.onHotspot before each
 * test.
 */
package com.unicom.wagarpass.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import com.unicom.wagarpass.AppHarness;
import com.unicom.wagarpass.R;
import com.unicom.wagarpass.activity.RegisterActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import stubserver.BackendServer;

/** The old register screen (nothing opens it): old protocol, code 100 is success. */
@RunWith(RobolectricTestRunner.class)
public class LoginRegisterTest {
  private BackendServer server;

  @Before
  public void setUp() throws Exception {
    // A new backend for each test, stopped in tearDown, so codes and accounts never carry over
    // between tests.
    server = AppHarness.startBackend();
    AppHarness.onHotspot();
  }

  @After
  public void tearDown() {
    server.stop();
  }

  private static boolean toastIs(String text) throws InterruptedException {
    // Polls instead of reading once, because the toast appears only after the asynchronous request
    // answers; it gives false once the 10000 limit passes.
    return AppHarness.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
  }

  @Test
  public void registerANewAccount() throws Exception {
    RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
    ((EditText) reg.findViewById(R.id.register_phone_num_input)).setText("13900000009");
    reg.findViewById(R.id.register_get_validity_btn).performClick();
    assertTrue(toastIs(reg.getString(R.string.validity_code_sent)));
    TextView countDown = (TextView) reg.findViewById(R.id.get_validity_count_down);
    assertEquals(View.VISIBLE, countDown.getVisibility());
    // Only the leading 60 is checked, so whatever text follows the number doesn't matter.
    assertTrue(countDown.getText().toString().startsWith("60"));

    ((EditText) reg.findViewById(R.id.register_validity_input)).setText(server.state().lastCode("13900000009"));
    ((EditText) reg.findViewById(R.id.register_pwd_input)).setText("abc");
    reg.findViewById(R.id.register_btn).performClick();
    // Read at once without waiting, so the password length is checked on the click itself, before
    // any request.
    assertEquals(reg.getString(R.string.invalid_pwd), ShadowToast.getTextOfLatestToast()); // too short

    ((CheckBox) reg.findViewById(R.id.agree_statement_checkbox)).setChecked(false);
    // Unticking the box shows the shield over the register button; tapping the statement text next
    // must tick it again, since the later registration succeeds.
    assertEquals(View.VISIBLE, reg.findViewById(R.id.register_btn_shield).getVisibility()); // terms not agreed
    reg.findViewById(R.id.agree_statement_text).performClick();
    ((EditText) reg.findViewById(R.id.register_pwd_input)).setText("reg123");
    reg.findViewById(R.id.register_btn).performClick();
    assertTrue(toastIs(reg.getString(R.string.register_success)));
    // A successful registration closes the screen.
    assertTrue(reg.isFinishing());
    AppHarness.login("13900000009", "reg123"); // the new account logs in
  }
}
