/*
 * Sends every request as a JSON POST from a pooled background thread and reports the outcome on
 * the main thread. request builds a response object that starts as FAIL, checks the network, then
 * hands the URL, body and cookie to a worker. The worker calls post, parses the reply and picks a
 * status, and deliver sets that status and dispatches it to one listener callback. One shared
 * instance serves the whole app.
 */
package com.unicom.wagarpass.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.unicom.wagarpass.user.UserAgent;
import com.unicom.wagarpass.utils.Logger;
import com.unicom.wagarpass.utils.NetWorkUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
* 类介绍：异步网络请求客户端，POST JSON到 URL + path + name，回调在主线程执行
*/

public class HttpAsyncClient {

	/**
	 * 服务器地址，可由系统属性 wagarpass.server 指定
	 */
	public static String URL = System.getProperty("wagarpass.server", "http://prod.example/txzApp/");

	/**
	 * 服务器"会话未知/cookie过期"的返回码
	 */
	private static final int CODE_NEED_LOGIN = 102;

	/**
	 * Applied to connect and to read separately, so a slow server can take longer than 15 seconds
	 * in total before a timeout.
	 */
	private static final int TIMEOUT_MS = 15000;

	private static HttpAsyncClient instance = null;

	/**
	 * The cached pool starts one thread per concurrent request. The threads are daemons, so
	 * pending requests do not keep the process alive.
	 */
	private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "HttpAsyncClient");
			t.setDaemon(true);
			return t;
		}
	});

	/**
	 * Bound to the main looper, so every listener callback runs on the UI thread whichever worker
	 * finished.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static synchronized HttpAsyncClient getInstance() {
		if (instance == null) {
			instance = new HttpAsyncClient();
		}
		return instance;
	}

	private HttpAsyncClient() {
	}

	/**
	 * 发起请求；encrypt标记只记录，不做处理
	 */
	public void request(final HttpRequestParam param) {
		final HttpResponseData response = new HttpResponseData(param.getContext(), param.getMethod(),
				param.getJsonParam(), HttpStatus.FAIL, param.getListener());
		// A null context skips the network check and goes straight to sending.
		Context context = param.getContext();
		if (context != null && !NetWorkUtils.isNetworkAvailable(context)) {
			deliver(response, HttpStatus.NO_NETWORK);
			return;
		}
		// The URL is plain concatenation, so the base address must end with a slash and the method
		// path must supply any separator between path and name.
		final String url = URL + param.getMethod().getPath() + param.getMethod().getName();
		// A request without parameters still sends "{}".
		final JSONObject json = param.getJsonParam() == null ? new JSONObject() : param.getJsonParam();
		final String body = json.toString();
		// The cookie is read on the calling thread, so it reflects the session when request is
		// called, not when the worker runs.
		final String cookie = "wo_plus_base=" + UserAgent.getInstance().getCookieString();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				HttpStatus status;
				try {
					String reply = post(url, body, cookie);
					// 不是JSON对象的回复按失败处理
					new JSONObject(reply);
					response.parseJson(reply);
					// Only server code 102 becomes NEED_LOGIN. Any other code, including error
					// codes, arrives as SUCCESS, so onSuccess must check the code itself.
					status = response.getStatusCode() == CODE_NEED_LOGIN ? HttpStatus.NEED_LOGIN : HttpStatus.SUCCESS;
				} catch (SocketTimeoutException e) {
					status = HttpStatus.TIMEOUT;
				} catch (ConnectException | UnknownHostException e) {
					status = HttpStatus.NO_NETWORK;
				} catch (IOException | JSONException e) {
					Logger.d(HttpAsyncClient.this, url + " failed: " + e);
					status = HttpStatus.FAIL;
				}
				deliver(response, status);
			}
		});
	}

	private static String post(String url, String body, String cookie) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new java.net.URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			conn.setRequestProperty("Cookie", cookie);
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes(StandardCharsets.UTF_8));
			out.close();
			int code = conn.getResponseCode();
			// Replies of 400 and above are read from the error stream, so a JSON error body still
			// reaches the parser. When there is no body, the IOException ends as FAIL.
			InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			if (in == null) {
				throw new IOException("HTTP " + code);
			}
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) != -1;) {
				buf.write(b, 0, n);
			}
			in.close();
			return buf.toString("UTF-8");
		} finally {
			// Runs on both success and failure, so no connection is left open after post returns.
			conn.disconnect();
		}
	}

	/**
	 * 在主线程按状态回调监听器
	 */
	private void deliver(final HttpResponseData response, final HttpStatus status) {
		// The status is stored before posting, so the response already carries it when any
		// callback runs. A missing listener means the status is recorded and nothing is called.
		response.setStatus(status);
		final HttpListener listener = response.getListener();
		if (listener == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				switch (status) {
				case SUCCESS:
					try {
						// A JSONException thrown by the listener is only logged. It does not turn
						// into onFail.
						listener.onSuccess(response);
					} catch (JSONException e) {
						Logger.d(HttpAsyncClient.this, response.getMethod() + " reply not handled: " + e);
					}
					break;
				case TIMEOUT:
					listener.onTimeOut(response);
					break;
				case NEED_LOGIN:
					listener.onNeedLogin(response);
					break;
				// FAIL and NO_NETWORK both end here.
				default:
					listener.onFail(response);
					break;
				}
			}
		});
	}
}
