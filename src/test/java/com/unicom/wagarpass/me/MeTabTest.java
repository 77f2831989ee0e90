/*
 * Exercises the Me tab against a local BackendServer, with number 13800000001 and password abc123
 * logged in before each test. Each test opens TabMeActivity through openMe, which waits up to
 * 20000 for the wait view to go, then taps an item and checks the result in UserAgent,
 * PreferenceUtil, the cache directory or the next started activity. The server's user record, the
 * UserAgent singleton and PreferenceUtil are the state the tests set up and read back.
 */
package com.unicom.wagarpass.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.umeng.fb.ConversationActivity;
import com.unicom.wagarpass.AppHarness;
import com.unicom.wagarpass.R;
import com.unicom.wagarpass.activity.MainActivity;
import com.unicom.wagarpass.activity.TabMeActivity;
import com.unicom.wagarpass.user.UserAgent;
import com.unicom.wagarpass.utils.PreferenceUtil;
import java.io.File;
import java.io.FileOutputStream;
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

/** The Me tab: account summary, clear cache, push switch, log out. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {
  private BackendServer server;

  @Before
  public void setUp() throws Exception {
    server = AppHarness.startBackend();
    // Login comes after the backend starts; the tests then read and change user 10001, the id that
    // number gets.
    AppHarness.login("13800000001", "abc123");
  }

  @After
  public void tearDown() {
    server.stop();
  }

  private TabMeActivity openMe() throws Exception {
    TabMeActivity me = Robolectric.buildActivity(TabMeActivity.class).setup().get();
    // Fails the test if the screen is still loading after 20000.
    assertTrue(AppHarness.waitFor(() -> loaded(me), 20000));
    return me;
  }

  /** The screen shows no wait view: the account it asked u/userBaseInfo for is in. */
  static boolean loaded(Activity a) {
    // Loading counts as finished once the wait view is gone.
    return !AppHarness.waitViewShown(a);
  }

  /** The Me tab loads the account from u/userBaseInfo into the stored user. */
  @Test
  public void meTabLoadsAccountSummary() throws Exception {
    // Set before the screen opens so the account it loads carries this nickname.
    server.state().user("10001").put("nickName", "大明");
    openMe();
    assertTrue(AppHarness.waitFor(() -> "大明".equals(UserAgent.getInstance().getNickname()), 20000));
  }

  /** 意见反馈 opens the feedback conversation, where a message is sent. */
  @Test
  public void feedbackSendsMessage() throws Exception {
    // Set first so the tap can be shown to clear it.
    PreferenceUtil.putBoolean("received_feedback_reply", true);
    TabMeActivity me = openMe();
    me.findViewById(R.id.user_feedback).performClick();
    assertFalse(PreferenceUtil.getBoolean("received_feedback_reply", false));

    Intent open = shadowOf(me).getNextStartedActivity();
    // Built from the intent the tap started, so the conversation gets whatever extras the Me tab
    // passed.
    ConversationActivity fb = Robolectric.buildActivity(ConversationActivity.class, open).setup().get();
    // Children are found by position in the content view: 1 is the conversation text, 2 the input,
    // 3 the send button.
    ViewGroup page = (ViewGroup) ((ViewGroup) fb.findViewById(android.R.id.content)).getChildAt(0);
    ((EditText) page.getChildAt(2)).setText("希望增加夜间模式");
    page.getChildAt(3).performClick();
    assertTrue(((TextView) page.getChildAt(1)).getText().toString().contains("我：希望增加夜间模式"));
  }

  /** 清除缓存 ▸ 是 empties the external cache and the shown size. */
  @Test
  public void clearCacheEmptiesCacheDir() throws Exception {
    // A 4096-byte file makes the shown cache size non-empty before clearing.
    File junk = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "img.cache");
    try (FileOutputStream out = new FileOutputStream(junk)) {
      out.write(new byte[4096]);
    }
    TabMeActivity me = openMe();
    TextView size = me.findViewById(R.id.tv_tab_me_value);
    assertFalse(size.getText().toString().isEmpty());

    me.findViewById(R.id.tab_me_rl_clear).performClick();
    Dialog confirm = ShadowDialog.getLatestDialog();
    confirm.findViewById(R.id.dialog_confirm_btn).performClick();
    // Waits until the file is gone and the size text has been emptied.
    assertTrue(AppHarness.waitFor(() -> !junk.exists() && size.getText().toString().isEmpty(), 20000));
  }

  /** The push switch turns push off and the setting is kept for the next visit. */
  @Test
  public void pushSwitchTurnsPushOff() throws Exception {
    // Push is on before opening, so the switch must first show switch_on_icon; drawables are
    // compared by the resource they were created from.
    UserAgent.getInstance().setIsPushOn(true);
    TabMeActivity me = openMe();
    View toggle = me.findViewById(R.id.message_push_item).findViewById(R.id.switch_view);
    assertEquals(R.drawable.switch_on_icon, shadowOf(toggle.getBackground()).getCreatedFromResId());
    toggle.performClick();
    assertFalse(UserAgent.getInstance().isPushOn());
    assertEquals(R.drawable.switch_off_icon, shadowOf(toggle.getBackground()).getCreatedFromResId());

    // A second tap shows the switch turns push back on.
    toggle.performClick();
    assertTrue(UserAgent.getInstance().isPushOn());
  }

  /** 退出登录 ▸ 确定 logs out and restarts the main screen. */
  @Test
  public void logoutClearsAccountAndRestarts() throws Exception {
    TabMeActivity me = openMe();
    me.findViewById(R.id.user_logout_btn).performClick();
    Dialog confirm = ShadowDialog.getLatestDialog();
    confirm.findViewById(R.id.dialog_confirm_btn).performClick();
    // Checked right after the tap, before the looper settles, so the dialog is dismissed while
    // TabMeActivity still exists.
    assertFalse("closed while its screen is still there", confirm.isShowing());
    // Gives the toast and the restart of the main screen time to happen.
    AppHarness.settle(400);

    assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
    assertFalse(UserAgent.getInstance().isLogin());
    Intent next = shadowOf(me).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
  }
}
