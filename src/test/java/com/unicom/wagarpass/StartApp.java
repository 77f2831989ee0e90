/*
 * Boots the app against a local backend on a simulated WiFi hotspot. It opens either the package's
 * launch activity or the activity named by the screen property, with string extras from the extras
 * property. It lets the main looper run for two seconds, prints every visible non-empty text and
 * writes a PNG of the whole window. The finally block stops the server whether the run succeeds or
 * throws.
 */
package com.unicom.wagarpass;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import stubserver.BackendServer;

/**
 * Not a *Test class (surefire skips it): run by {@link StartAppMain}. Starts the backend stand-in on
 * 127.0.0.1, then the launcher activity (or the screen named by -Dscreen=activity.Name, with
 * -Dextras=key=value,...) as the host would, prints the texts on screen and saves a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {TabActivityHost.Host.class, TabActivityHost.Tabs.class, TabActivityHost.Specs.class,
    TabActivityHost.Activities.class})
public class StartApp {
  @Test
  public void start() throws Exception {
    BackendServer server = AppHarness.startBackend();
    Context app = RuntimeEnvironment.getApplication();
    AppHarness.onHotspot();
    // A value of activity.Foo gives class com.unicom.wagarpass.activity.Foo; an empty value keeps
    // the launcher intent.
    String screen = System.getProperty("screen", "");
    Intent intent = screen.isEmpty()
        ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
        : new Intent().setClassName(app, "com.unicom.wagarpass." + screen);
    // Each comma-separated pair splits at its first '=', so a=b=c gives key a and value b=c. Pairs
    // without '=' are skipped, including the empty default, and every extra is put as a string.
    for (String kv : System.getProperty("extras", "").split(",")) {
      if (kv.contains("=")) intent.putExtra(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
    }
    // The class comes from the intent's component, so buildActivity receives the same intent the
    // app would send.
    Class<? extends Activity> cls =
        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    try (ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup()) {
      // Two seconds of looper time let HTTP replies from the backend reach the screen before its
      // texts are read.
      AppHarness.settle(2000);
      View root = c.get().getWindow().getDecorView().getRootView();
      System.out.println("started " + cls.getName() + " against " + server.baseUrl() + "; on screen:");
      printTexts(root);
      String name = cls.getSimpleName();
      File png = new File("target/screen-" + name + ".png");
      // createBitmap throws on a zero width or height, so this step needs the window laid out by
      // setup.
      Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
      root.draw(new Canvas(bitmap));
      try (FileOutputStream out = new FileOutputStream(png)) {
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
      }
      System.out.println("screenshot: " + png.getAbsolutePath());
    } finally {
      server.stop();
    }
  }

  private static void printTexts(View v) {
    // An invisible or gone view is skipped with its whole subtree, so hidden texts are never
    // printed.
    if (v.getVisibility() != View.VISIBLE) return;
    if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
      System.out.println("  " + ((TextView) v).getText());
    }
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) printTexts(((ViewGroup) v).getChildAt(i));
    }
  }
}
