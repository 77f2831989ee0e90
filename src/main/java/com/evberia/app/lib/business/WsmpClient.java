/*
 * Sends portal requests over HTTP. logon and logout build URL-form parameter strings and pass
 * them, with the caller's Handler, to LogonTask and LogoffTask, which are started here. uploadLog
 * builds a JSON request with head and body sections, posts it through doIPO to the URL given at
 * construction, and returns the retflag from the response. encodeFormValue escapes the user values
 * placed in the form strings.
 */
package com.evberia.app.lib.business;

import android.content.Context;
import android.os.Handler;

import com.evberia.app.lib.business.handler.LogonTask;
import com.evberia.app.lib.business.handler.LogoffTask;
import com.evberia.app.lib.data.AppContext;
import com.evberia.app.lib.model.WlanLogRecord;
import com.evberia.app.lib.model.RequestHeader;
import com.evberia.app.lib.util.Logger2;
import com.evberia.app.lib.util.SettingUtility;
import com.evberia.app.lib.util.StringUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WsmpClient {

	private static final String METHOD_POST = "POST";
	private Context ctx;

	/**
	 * The endpoint used by uploadLog; logon and logout take their URLs from the AP parameters or
	 * from settings.
	 */
	private String wsmpurl;
	private AppContext app;

	public WsmpClient(String url, Context ctx, AppContext app) {
		wsmpurl = url;
		this.ctx = ctx;
		this.app = app;
	}

	public String logon(Handler wsmpHandler, HashMap<String, String> apParamsMap, Context ctx, String username,
			String password, String useropenAddress, int timeout) {
		String result = "";
		// loginURL and basName come from apParamsMap; a missing basName is appended as the text
		// "null".
		String loginURL = apParamsMap.get("loginURL");

		StringBuffer params = new StringBuffer();
		// username and password are UTF-8 URL-encoded, so "a b" is sent as "a+b". The address goes
		// out under both useropenAddress and userOpenAddress; each falls back to "jr" when it is
		// empty, so both keys carry the same value.
		params.append("username").append("=").append(encodeFormValue(username)).append("&").append("password").append("=")
				.append(encodeFormValue(password)).append("&").append("useropenAddress").append("=")
				.append((StringUtil.isNotEmpty(useropenAddress)) ? useropenAddress : "jr").append("&")
				.append("userOpenAddress").append("=")
				.append((!StringUtil.isNotEmpty(useropenAddress)) ? "jr" : useropenAddress).append("&").append("basname")
				.append("=").append(apParamsMap.get("basName")).append("&").append("setUserOnline").append("=")
				.append("0");
		// The task gets the ctx parameter, not the field set in the constructor.
		LogonTask logonTask = new LogonTask(app, wsmpHandler, loginURL, params.toString(), apParamsMap, ctx, username,
				timeout);
		logonTask.start();
		// Returns the empty string in every case; the task's outcome is not read here.
		return result;
	}

	public String logout(Handler quitHandler, String username, int timeout) {
		String result = "";
		StringBuffer params = new StringBuffer();
		// basname and the logoff URL are read from SettingUtility, not passed in; username is sent
		// encoded as useronline_id.
		params.append("basname").append("=").append(SettingUtility.getBasName()).append("&")
				.append("useronline_id").append("=").append(encodeFormValue(username));
		String logoffURL = SettingUtility.getLogoffURL();
		LogoffTask logoffTask = new LogoffTask(quitHandler, ctx, logoffURL, params.toString(), timeout, username);
		logoffTask.start();
		return result;
	}

	public String uploadLog(RequestHeader head, WlanLogRecord body, int timeout) {
		String paramStr = "";
		try {
			JSONObject head_val = new JSONObject();
			head_val.put("action", head.action);
			head_val.put("vnoCode", head.vnoCode);

			JSONObject body_val = new JSONObject();
			body_val.put("custCode", body.custCode);
			body_val.put("opType", body.opType);
			body_val.put("resultCode", body.resultCode);
			body_val.put("resultInfo", body.resultInfo);
			body_val.put("wlanacname", body.wlanacname);
			body_val.put("wlanapmac", body.wlanapmac);
			body_val.put("mac", body.mac);
			body_val.put("req_date", body.req_date);

			JSONObject param = new JSONObject();
			param.put("head", head_val);
			param.put("body", body_val);
			paramStr = param.toString();
		} catch (JSONException e) {
			// 可能出现异常，不处理
		}
		// If building the JSON throws, paramStr stays empty and an empty body is still posted.
		String result = doIPO(wsmpurl, paramStr, timeout);
		// Stays "999" when the response is empty, is not JSON, or lacks head.retflag; otherwise
		// the server's retflag is returned as text.
		String retFlag = "999";
		try {
			JSONObject resultJson = new JSONObject(result);
			retFlag = resultJson.getJSONObject("head").getString("retflag");
			String reason = resultJson.getJSONObject("head").getString("reason");
		} catch (Exception e) {
		} finally {
			if ("0".equals(retFlag)) {
			}
		}
		return retFlag;
	}

	/**
	 * 以 POST 方式发送参数并返回响应内容
	 * 
	 * @param urlstr
	 * @param params
	 * @param timeout 毫秒，不大于0时使用5000
	 */
	public String doIPO(String urlstr, String params, int timeout) {
		String result = "";
		HttpURLConnection connection = null;
		try {
			URL url = new URL(urlstr);
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(timeout > 0 ? timeout : 5000);
			connection.setReadTimeout(timeout > 0 ? timeout : 5000);
			connection.setRequestMethod(METHOD_POST);
			connection.setDoOutput(true);
			connection.connect();
			OutputStream os = connection.getOutputStream();
			// getBytes uses the platform default charset.
			os.write(params.getBytes());
			os.flush();
			os.close();
			InputStream is = connection.getInputStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			String line = br.readLine();
			while (line != null) {
				// Lines are joined without separators, so a response of "a", newline, "b" becomes
				// "ab"; each line is also logged.
				result += line;
				Logger2.i(this, line);
				line = br.readLine();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (ProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {

		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		// After any exception, the text read so far is returned, which may be empty or partial.
		return result;
	}

	private static String encodeFormValue(String value) {
		// A null value stays null, and StringBuffer.append writes it as the text "null".
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this unencoded fallback is
			// not expected to run.
			return value;
		}
	}

}
