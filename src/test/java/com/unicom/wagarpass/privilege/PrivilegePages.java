package com.unicom.wagarpass.privilege;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * What a user's finger and a web page do on these screens under Robolectric, where a WebView runs
 * no JavaScript: the page's bridge message and links are read from the HTML the stand-in serves
 * and handed to the screen's WebViewClient as the WebView would.
 */
final class PrivilegePages {
  private PrivilegePages() {}

  /** The HTML of a page the stand-in serves. */
  static String html(String url) throws Exception {
    try (InputStream in = new URL(url).openStream()) {
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
  }

  /** The first match of group 1 of the regex in the page. */
  static String find(String url, String regex) throws Exception {
    Matcher m = Pattern.compile(regex).matcher(html(url));
    assertTrue("no " + regex + " in " + url, m.find());
    return m.group(1);
  }

  /** The user taps the page's button: its bridge message goes through the queue url and the fetch. */
  static void tapBridgeButton(WebView web, String pageUrl) throws Exception {
    String message = find(pageUrl, "WebViewJavascriptBridge\\.send\\('([^']*)'\\)");
    assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
        request("wvjbscheme://__WVJB_QUEUE_MESSAGE__")));
    assertNotNull(shadowOf(web).getLastEvaluatedJavascriptCallback());
    String queue = new JSONArray().put(new JSONObject().put("data", message).put("callbackId", "cb_1")).toString();
    shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue(JSONObject.quote(queue));
  }

  /** The user taps a link of the page (tel:, wonative://...). */
  static boolean tapLink(WebView web, String link) {
    return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request(link));
  }

  static WebResourceRequest request(String url) {
    return new WebResourceRequest() {
      public Uri getUrl() { return Uri.parse(url); }
      public boolean isForMainFrame() { return true; }
      public boolean isRedirect() { return false; }
      public boolean hasGesture() { return true; }
      public String getMethod() { return "GET"; }
      public Map<String, String> getRequestHeaders() { return Map.of(); }
    };
  }

  /** A finger drags the pull-to-refresh list down from its top and lets go (reload). */
  static void pullDown(View layout) {
    long t = SystemClock.uptimeMillis();
    float x = layout.getWidth() / 2f;
    layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
    for (int i = 1; i <= 20; i++) {
      layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, 10 + i * 20, 0));
    }
    layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, 410, 0));
  }

  /** A finger drags the pull-to-refresh list up from its bottom and lets go (load more). */
  static void pullUp(View layout) {
    long t = SystemClock.uptimeMillis();
    float x = layout.getWidth() / 2f;
    float y = layout.getHeight() - 10;
    layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
    for (int i = 1; i <= 20; i++) {
      layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 20, 0));
    }
    layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y - 400, 0));
  }
}
