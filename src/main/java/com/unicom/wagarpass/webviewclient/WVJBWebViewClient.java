package com.unicom.wagarpass.webviewclient;

import android.annotation.TargetApi;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * JavaScript bridge between a web page and the screen showing it. After each page load a small
 * script gives the page {@code WebViewJavascriptBridge.send(data, responseCallback)}: send queues
 * the message and navigates a hidden frame to {@code wvjbscheme://__WVJB_QUEUE_MESSAGE__}; the
 * client catches that url, fetches the queue from the page and hands each message's data to the
 * handler. What the handler answers goes back to the page's responseCallback.
 */
public class WVJBWebViewClient extends WebViewClient {

	private static final String TAG = "WVJB";
	private static final String SCHEME = "wvjbscheme";
	private static final String QUEUE_HAS_MESSAGE = "__WVJB_QUEUE_MESSAGE__";

	private static final String BRIDGE_JS = "(function(){"
			+ "if(window.WebViewJavascriptBridge){return;}"
			+ "var queue=[],callbacks={},uid=0,frame=document.createElement('iframe');"
			+ "frame.style.display='none';document.documentElement.appendChild(frame);"
			+ "window.WebViewJavascriptBridge={"
			+ "send:function(data,cb){var m={data:data};"
			+ "if(cb){var id='cb_'+(++uid);callbacks[id]=cb;m.callbackId=id;}"
			+ "queue.push(m);frame.src='" + SCHEME + "://" + QUEUE_HAS_MESSAGE + "';},"
			+ "_fetchQueue:function(){var s=JSON.stringify(queue);queue=[];return s;},"
			+ "_handleMessageFromJava:function(m){var cb=callbacks[m.responseId];"
			+ "if(cb){delete callbacks[m.responseId];cb(m.responseData);}}};"
			+ "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
			+ "document.dispatchEvent(e);})();";

	/** Takes one message from the page; the callback answers it. */
	public interface WVJBHandler {
		void request(Object data, WVJBResponseCallback callback);
	}

	public interface WVJBResponseCallback {
		void callback(Object data);
	}

	protected WebView webView;
	private WVJBHandler handler;
	private boolean logging = false;

	public WVJBWebViewClient(WebView webView, WVJBHandler handler) {
		this.webView = webView;
		this.handler = handler;
		// The injected bridge script and the queue fetch both need JavaScript.
		webView.getSettings().setJavaScriptEnabled(true);
	}

	public void enableLogging() {
		logging = true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// Injected after every load. The script's guard makes a second run on the same page do
		// nothing. Until it runs the page has no bridge, so pages should wait for
		// WebViewJavascriptBridgeReady.
		view.evaluateJavascript(BRIDGE_JS, null);
		super.onPageFinished(view, url);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Every url with the bridge scheme is swallowed, never loaded. Only the queue url triggers
		// a fetch.
		if (url != null && url.startsWith(SCHEME)) {
			if (url.contains(QUEUE_HAS_MESSAGE)) {
				flushMessageQueue();
			}
			return true;
		}
		return super.shouldOverrideUrlLoading(view, url);
	}

	/**
	 * Newer WebViews ask here first: bridge urls are taken before a subclass's url override sees
	 * them, every other url goes to shouldOverrideUrlLoading(WebView, String).
	 */
	@TargetApi(24)
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
		String url = request.getUrl().toString();
		if (url.startsWith(SCHEME)) {
			if (url.contains(QUEUE_HAS_MESSAGE)) {
				flushMessageQueue();
			}
			return true;
		}
		// Non-bridge urls go through the String overload, so a subclass that overrides only that
		// one still sees them.
		return shouldOverrideUrlLoading(view, url);
	}

	/**
	 * The fetch is asynchronous. Messages are handed to the handler in onReceiveValue, not before
	 * this returns.
	 */
	private void flushMessageQueue() {
		webView.evaluateJavascript("WebViewJavascriptBridge._fetchQueue();",
				new ValueCallback<String>() {
					@Override
					public void onReceiveValue(String value) {
						dispatchQueue(value);
					}
				});
	}

	/**
	 * The value is the script's result as JSON: a string holding the JSON array of queued
	 * messages.
	 */
	private void dispatchQueue(String value) {
		try {
			// evaluateJavascript returns the result JSON-encoded, so the queue arrives as a quoted
			// string. It is decoded once here, then parsed as an array. Any non-string result,
			// such as null when the bridge is absent, is ignored.
			Object result = new JSONTokener(value).nextValue();
			if (!(result instanceof String)) {
				return;
			}
			// _fetchQueue empties the page queue before returning, so each message is delivered at
			// most once. A batch that fails to parse is only logged.
			JSONArray messages = new JSONArray((String) result);
			for (int i = 0; i < messages.length(); i++) {
				JSONObject message = messages.getJSONObject(i);
				log("RCVD", message);
				// A missing callbackId stays null, which makes the response callback a no-op.
				handler.request(message.opt("data"),
						new ResponseCallback(message.optString("callbackId", null)));
			}
		} catch (JSONException e) {
			Log.w(TAG, "bad message queue: " + value, e);
		}
	}

	private void log(String action, Object message) {
		if (logging) {
			Log.i(TAG, action + ": " + message);
		}
	}

	/** Answers one message; without a callback id the page asked for no answer. */
	private class ResponseCallback implements WVJBResponseCallback {
		private final String callbackId;

		ResponseCallback(String callbackId) {
			this.callbackId = callbackId;
		}

		@Override
		public void callback(Object data) {
			if (callbackId == null) {
				return;
			}
			try {
				JSONObject response = new JSONObject();
				response.put("responseId", callbackId);
				// A null answer removes the key, so the page callback receives undefined.
				response.put("responseData", data);
				log("SEND", response);
				// The JSON object text is used directly as a JavaScript object literal. The page
				// deletes the callback on its first answer, so later answers to the same id are
				// ignored.
				webView.evaluateJavascript("WebViewJavascriptBridge._handleMessageFromJava("
						+ response + ");", null);
			} catch (JSONException e) {
				Log.w(TAG, "cannot answer " + callbackId, e);
			}
		}
	}
}
