package com.unicom.wagarpass;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TextView;
import java.util.HashMap;
import java.util.Map;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's side of a TabActivity (MainActivity) under Robolectric, whose ActivityThread cannot launch
 * embedded activities. Use with {@code @Config(shadows = {TabActivityHost.Host.class,
 * TabActivityHost.Tabs.class, TabActivityHost.Specs.class, TabActivityHost.Activities.class})}.
 */
public final class TabActivityHost {
  private TabActivityHost() {}

  /** The framework's own TabActivity: its TabHost is the one of its layout. */
  @Implements(TabActivity.class)
  public static class Host extends ShadowActivityGroup {}

  /** The framework's own TabHost (Robolectric's built-in shadow never starts a tab's activity). */
  @Implements(TabHost.class)
  public static class Tabs extends ShadowViewGroup {}

  /**
   * The framework's own TabSpec, for the same reason; a text indicator is a plain TextView (the
   * framework's indicator layout does not load here).
   */
  @Implements(TabHost.TabSpec.class)
  public static class Specs {
    /**
     * The real TabSpec. Its TabHost is reached through the inner class's synthetic outer field
     * this$0.
     */
    @RealObject private TabHost.TabSpec real;

    @Implementation
    protected TabHost.TabSpec setIndicator(CharSequence label) {
      // A plain TextView stands in as the indicator, built in the TabHost's context.
      TextView indicator = new TextView(((TabHost) ReflectionHelpers.getField(real, "this$0")).getContext());
      indicator.setText(label);
      return real.setIndicator(indicator);
    }
  }

  /**
   * Each tab's activity is built by Robolectric (created, started, resumed, without a window of its
   * own) and its window handed to the TabHost, as LocalActivityManager does on a device.
   */
  @Implements(LocalActivityManager.class)
  public static class Activities {
    private final Map<String, ActivityController<? extends Activity>> started = new HashMap<>();
    private ActivityController<? extends Activity> resumed;

    @Implementation
    protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
      // Each tab id builds its activity once. Later switches to the same id reuse it.
      ActivityController<? extends Activity> c = started.get(id);
      if (c == null) {
        Class<? extends Activity> cls =
            Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // Created, started and post-created, but never made visible, so it gets no window of its
        // own. Its window is returned for the TabHost to show.
        c = Robolectric.buildActivity(cls, intent).create().start().postCreate(null);
        started.put(id, c);
      }
      // Switching tabs pauses the previous activity before resuming the new one. Reselecting the
      // current tab changes nothing.
      if (resumed != c) {
        if (resumed != null) resumed.pause();
        resumed = c.resume();
      }
      return c.get().getWindow();
    }

    @Implementation
    protected Activity getCurrentActivity() {
      // null until a tab has been started.
      return resumed == null ? null : resumed.get();
    }

    @Implementation
    protected Activity getActivity(String id) {
      // null for an id that was never started.
      return started.containsKey(id) ? started.get(id).get() : null;
    }
  }
}
