/*
 * Edits each personal-info field through its own screen or dialog and, after each save, checks the
 * user record held by the backend. The test then uploads a cropped gallery image as the avatar and
 * reads the stored image back. setUp logs in, opens the info screen from the me tab and waits
 * until the name row shows the stored nickname. The second test covers a blank nickname that is
 * never saved and a future birthday that is refused. NATIVE graphics mode makes Bitmap encoding
 * and decoding real, so image sizes can be measured.
 */
package com.unicom.wagarpass.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.alibaba.fastjson.JSONObject;
import com.unicom.wagarpass.AppHarness;
import com.unicom.wagarpass.R;
import com.unicom.wagarpass.activity.EditInfoActivity;
import com.unicom.wagarpass.activity.GenderPickerActivity;
import com.unicom.wagarpass.activity.LocalCityListActivity;
import com.unicom.wagarpass.activity.TabMeActivity;
import com.unicom.wagarpass.activity.UserInfoActivity;
import com.unicom.wagarpass.data.CityForLocal;
import com.unicom.wagarpass.user.UserAgent;
import com.unicom.wagarpass.wheel.view.WheelView;
import com.unicom.wagarpass.widget.crop.CropImageActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.LocalDate;
import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.BackendServer;

/** Personal info: each field goes to u/modifyUserBaseInfo alone; the avatar is stored by the server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeProfileTest {
  private BackendServer server;
  /**
   * The backend's record for user 10001; the assertions rely on it reflecting each later save
   * without a new request.
   */
  private JSONObject user;
  /**
   * Kept so the test can pause and resume the info screen to make it redisplay saved data.
   */
  private ActivityController<UserInfoActivity> infoScreen;
  private UserInfoActivity info;

  @Before
  public void setUp() throws Exception {
    server = AppHarness.startBackend();
    AppHarness.login("13800000001", "abc123");
    user = server.state().user("10001");
    TabMeActivity me = Robolectric.buildActivity(TabMeActivity.class).setup().get();
    me.findViewById(R.id.user_individual).performClick();
    infoScreen = Robolectric.buildActivity(UserInfoActivity.class, shadowOf(me).getNextStartedActivity()).setup();
    info = infoScreen.get();
    // The stored nickname in the name row shows the info screen has loaded the user.
    assertTrue(AppHarness.waitFor(() -> "小明".equals(row(R.id.profile_name)), 20000));
  }

  @After
  public void tearDown() {
    server.stop();
  }

  private String row(int id) {
    // Every profile row holds a child with id value that carries the displayed text.
    return ((TextView) info.findViewById(id).findViewById(R.id.value)).getText().toString();
  }

  private <T extends Activity> T next(Class<T> screen) {
    // Builds whichever screen the info screen started last from its intent; the class passed in
    // must match that intent.
    return Robolectric.buildActivity(screen, shadowOf(info).getNextStartedActivity()).setup().get();
  }

  @Test
  public void editsEachFieldAndAvatar() throws Exception {
    // 昵称
    info.findViewById(R.id.profile_name).performClick();
    EditInfoActivity edit = next(EditInfoActivity.class);
    ((EditText) edit.findViewById(R.id.value_input)).setText("大明");
    edit.findViewById(R.id.top_bar_right_text).performClick();
    assertTrue(AppHarness.waitFor(edit::isFinishing, 20000));
    assertEquals("大明", user.getString("nickName"));

    // 性别
    info.findViewById(R.id.profile_sex).performClick();
    GenderPickerActivity gender = next(GenderPickerActivity.class);
    gender.findViewById(R.id.gender_female_item).performClick();
    assertTrue(AppHarness.waitFor(gender::isFinishing, 20000));
    // Choosing the female item saves gender 1.
    assertEquals(1, user.getIntValue("gender"));

    // 出生日期
    info.findViewById(R.id.profile_age_constellation).performClick();
    Dialog birth = ShadowDialog.getLatestDialog();
    ((WheelView) birth.findViewById(R.id.wv_birth_year)).setCurrentItem(1991 - 1950);
    birth.findViewById(R.id.btn_myinfo_sure).performClick();
    assertTrue(AppHarness.waitFor(() -> "1991-05-01".equals(user.getString("birthday")), 20000));

    // 地区
    info.findViewById(R.id.profile_area).performClick();
    LocalCityListActivity cities = next(LocalCityListActivity.class);
    EditText search = cities.findViewById(R.id.city_search_input);
    search.setText("bei");
    // Filtering and then clearing the search should bring back the full list, which is searched
    // next.
    search.setText("");
    ListView list = cities.findViewById(R.id.list);
    // Entries with id -1 are passed over; the first other entry is tapped, and its id is what
    // regionCode must become.
    int pos = 0;
    while (((CityForLocal) list.getAdapter().getItem(pos)).getId() == -1) {
      pos++;
    }
    CityForLocal city = (CityForLocal) list.getAdapter().getItem(pos);
    list.performItemClick(list.getAdapter().getView(pos, null, list), pos, 0);
    assertTrue(AppHarness.waitFor(cities::isFinishing, 20000));
    assertEquals(city.getId(), user.getIntValue("regionCode"));

    // 头像：相册 ▸ 裁剪 ▸ 上传
    info.findViewById(R.id.profile_photo).performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.crop_gallery).performClick();
    // The gallery pick is started for a result, which the test answers itself with a file URI.
    Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
    assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
    File photo = new File(info.getCacheDir(), "gallery.png");
    try (FileOutputStream out = new FileOutputStream(photo)) {
      // A 600 by 400 PNG; the avatar stored after cropping is expected to be 400 by 400.
      Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    Intent cropRequest = shadowOf(info).getNextStartedActivityForResult().intent;
    CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropRequest).setup().get();
    crop.findViewById(R.id.btn_done).performClick();
    // The crop screen's own result code and intent go back to the info screen as if that screen
    // had returned.
    shadowOf(info).receiveResult(cropRequest, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    assertTrue(AppHarness.waitFor(() -> !user.getString("avatarImg").isEmpty(), 20000));
    // The server stores the URL first; the local UserAgent must then hold the same value.
    assertTrue(AppHarness.waitFor(() -> user.getString("avatarImg").equals(UserAgent.getInstance().getAvatarImg()), 20000));
    try (InputStream in = new URL(user.getString("avatarImg")).openStream()) {
      Bitmap stored = BitmapFactory.decodeStream(in);
      assertEquals(400, stored.getWidth());
      assertEquals(400, stored.getHeight());
    }

    // 返回个人信息页，各行显示新资料
    infoScreen.pause().resume();
    assertTrue(AppHarness.waitFor(() -> "大明".equals(row(R.id.profile_name)) && "女".equals(row(R.id.profile_sex))
        && "1991-05-01".equals(row(R.id.profile_age_constellation)), 20000));
  }

  @Test
  public void emptyNicknameIsNotSentAndServerRefusalIsShown() throws Exception {
    info.findViewById(R.id.profile_name).performClick();
    EditInfoActivity edit = next(EditInfoActivity.class);
    ((EditText) edit.findViewById(R.id.value_input)).setText("   ");
    edit.findViewById(R.id.top_bar_right_text).performClick();
    // settle(300) leaves time for any save; the screen staying open with the old nickname shows
    // that input made only of spaces is not sent.
    AppHarness.settle(300);
    assertFalse(edit.isFinishing());
    assertEquals("小明", user.getString("nickName"));

    // 生日不能晚于今天：本年 12 月 31 日
    Assume.assumeFalse(LocalDate.now().getDayOfYear() == LocalDate.now().lengthOfYear());
    info.findViewById(R.id.profile_age_constellation).performClick();
    Dialog birth = ShadowDialog.getLatestDialog();
    ((WheelView) birth.findViewById(R.id.wv_birth_year)).setCurrentItem(LocalDate.now().getYear() - 1950);
    ((WheelView) birth.findViewById(R.id.wv_birth_month)).setCurrentItem(11);
    ((WheelView) birth.findViewById(R.id.wv_birth_day)).setCurrentItem(30);
    birth.findViewById(R.id.btn_myinfo_sure).performClick();
    assertTrue(AppHarness.waitFor(() -> "生日不能晚于今天".equals(ShadowToast.getTextOfLatestToast()), 20000));
    // The refusal leaves the stored birthday at its starting value.
    assertEquals("1990-05-01", user.getString("birthday"));
  }
}
