/*
 * Sends the logon request through doIPO and turns the response code into a Handler message. "200"
 * broadcasts a logged-in intent, starts CheckOnlineService and stores the user, logoff URL and
 * basName through SettingUtility. "201" sets a fixed failure reason. Any other code keeps what=-1
 * and puts the raw response in the reason. The constructor writes urlstr, apParamsMap, ctx and app
 * into static fields, so every instance sees the latest task's values, and the static uploadLog
 * methods post to that shared urlstr.
 */
package com.evberia.app.lib.business.handler;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.evberia.app.lib.data.AppContext;
import com.evberia.app.lib.data.ErrorInfo;
import com.evberia.app.lib.data.LogonResult;
import com.alibaba.fastjson.JSON;
import com.evberia.app.lib.model.WlanLogRecord;
import com.evberia.app.lib.model.RequestHeader;
import com.evberia.app.lib.service.CheckOnlineService;
import com.evberia.app.lib.util.DeviceIDUtil;
import com.evberia.app.lib.util.Logger2;
import com.evberia.app.lib.util.NetUtil;
import com.evberia.app.lib.util.SettingUtility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LogonTask extends BaseRequestTask {

    private final static String METHOD_POST = "POST";

    // login time out
    private int timeout;

	/** 身份认证URL*/
	private static String urlstr;

	private String params;

	private Handler wsmpHandler;

	private String resultXML;

	/**
	 * Static and replaced by each constructor call; run reads "basName" from it on success.
	 */
	private static HashMap<String, String> apParamsMap;
	
	private static AppContext app;
	
	/**
	 * Static so that the static uploadLog(ErrorInfo, int) can read the device MAC through it.
	 */
	private static Context ctx;
	
	private String custcode;

	public LogonTask( AppContext app,
			Handler wsmpHandler, String urlstr, String params,
			HashMap<String, String> apParamsMap, Context ctx,
			String custcode, int timeout) {
		this.wsmpHandler = wsmpHandler;
		LogonTask.urlstr = urlstr;
		this.params = params;
		LogonTask.apParamsMap = apParamsMap;
		LogonTask.ctx = ctx;
		this.custcode = custcode;
		this.timeout = timeout;
		LogonTask.app = app;
	}

	@Override
	public void run() {
        Log.i("==LH==", "=====LH.run()=====");
        Log.i("==LH==", "params length:"+(params != null ? params.length() : 0));
        Log.i("==LH==", "custcode:"+custcode);
        Log.i("==LH==", "timeout:"+timeout);
		// Kept in a field so the failure branch can copy the raw response into the reason.
		resultXML = doIPO(urlstr, params, custcode, timeout, 1);
        Log.i("==LH==", "=====resultXML:"+resultXML);

		LogonResult logonResult = new LogonResult(resultXML);
		int intRetFlag = -1;
		// The broadcast and the service start happen before the logoff URL and basName are stored.
		if ("200".equals(logonResult.getResponseCode())) {
			sendLogonOkMsg(); // 登陆成功广播
			SettingUtility.setUserInfo(custcode); // 存储用户信息，表示已经登陆过
			startCheckOnline(); // 登陆成功后启动查询在线状态服务
			// This parse cannot throw, because the branch has already matched "200".
			intRetFlag = new Integer(logonResult.getResponseCode());
			SettingUtility.setUsername(custcode); // 存储用户信息，表示已经登陆过
			SettingUtility.setLogoffURL(logonResult.getLogoffURL()); // 存储下线url信息
			// apParamsMap must be non-null here, or this line throws a NullPointerException.
			SettingUtility.setBasName(apParamsMap.get("basName")); // 存储AP信息
		} else if ("201".equals(logonResult.getResponseCode())) {
			intRetFlag = new Integer(logonResult.getResponseCode());
			String reason = "\u767b\u5f55\u5931\u8d25";
			logonResult.setReason(reason);
		
		} else {
			// intRetFlag is still -1 at this point, so the error record carries -1 as its code.
			ErrorReporter.createError(1, intRetFlag, "", custcode);
			new Thread(new Runnable() {
				@Override
				public void run() {
				}
			}).start();
			// The raw response text follows a fixed prefix, so the caller sees what the server
			// returned.
			String reason = "====" + resultXML;
			logonResult.setReason(reason);
		}
		// obtainMessage ties the message to wsmpHandler, so sendMessage delivers it on that
		// handler's thread.
		Message msg = wsmpHandler.obtainMessage();
		msg.what = intRetFlag;
		msg.obj = JSON.toJSONString(logonResult);
		wsmpHandler.sendMessage(msg);
	}

	/**
	 * 发送成功登录后的广播
	 */
	private void sendLogonOkMsg() {
		Logger2.i(this, "============> .sendMsg");
		Intent intent = new Intent();
		intent.setAction("cn.10010.wifi.message.logged");
		ctx.sendBroadcast(intent);
	}

	/**
	 * 登录成功后启动查询在线状态服务
	 */
	public void startCheckOnline() {
		// Checking by class name first avoids another startService call on repeated logons.
		if (!isServiceRunning(ctx, CheckOnlineService.selfFullName)) {
			startSrv(CheckOnlineService.selfFullName);
		}
	}

	/**
	 * 启动服务
	 */
	public void startSrv(String serviceFullName) {
		Intent it = new Intent(ctx, CheckOnlineService.class);
		ctx.startService(it);
	}

	/**
	 * 汇报认证信息 在平台短连成功后，需要汇报认证信息。用于后续平台短连的识别.
	 */
	public void doAuthorization(String sessionid, String username,
			HashMap<String, String> apParamsMap) {
		// Values are joined without URL encoding, and a missing key becomes the text "null" in the
		// URL.
		String authUrl = "http://" + apParamsMap.get("gwip")
				+ "/portal/auth";
		String fullUrl = authUrl + "?"
				+ "gwip=" // 网关ip
				+ apParamsMap.get("gwip") + "&" + "ssid=" // 无线网络编号
				+ apParamsMap.get("ssid") + "&" + "apmac=" // 无线AP的mac地址
				+ apParamsMap.get("apmac") + "&" + "apsn=null" + "&" + "token="
				+ apParamsMap.get("token") + "&" + "wlanuserip="
				+ DeviceIDUtil.getLocalWifiIpAddress(ctx) + "&" + "wlanusermac="
				+ DeviceIDUtil.getLocalMacAddress(ctx).toUpperCase() + "&" + "retflag=0" + "&"
				+ "sessionid=" + sessionid + "&" + "custcode=" + username + "&"
				+ "wlanuserfirsturl=" + apParamsMap.get("wlanuserfirsturl");
		NetUtil.getApAuth(fullUrl);
	}
	
	private void wrapDebugInfo(LogonResult resp) {
	}	

	/**
	 * Maps an ErrorInfo onto a WlanLogRecord. opType comes from errorAction and resultCode from
	 * errorCode. The AP fields come from AppContext.apParamsMap, not this class's map.
	 */
	private static String uploadLog(ErrorInfo err, int timeout) {
		RequestHeader head = new RequestHeader();
		head.action = "addPinganResultInfo";
		head.vnoCode = AppContext.vnocode;
		
		WlanLogRecord body = new WlanLogRecord();
		body.custCode = err.custCode;
		body.opType = String.valueOf(err.errorAction);
		body.resultCode = String.valueOf(err.errorCode);
		body.resultInfo = err.reason;
		// createAt becomes epoch milliseconds, so createAt must be non-null; both ErrorReporter
		// builders set it.
		body.req_date = String.valueOf(err.createAt.getTime());
		body.wlanacname = AppContext.apParamsMap.get("wlanacname");
		body.wlanapmac = AppContext.apParamsMap.get("apmac");
		body.mac = DeviceIDUtil.getLocalMacAddress(ctx.getApplicationContext()).toUpperCase();
		
		return uploadLog(head, body, timeout);
	}
	
	public static String uploadLog(RequestHeader head, WlanLogRecord body, int timeout) {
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
			
			// The resulting payload has the shape
			// {"head":{action,vnoCode},"body":{custCode,opType,...}}.
			JSONObject param = new JSONObject();
			param.put("head", head_val);
			param.put("body", body_val);
			
			paramStr = param.toString();
		} catch (JSONException e) {
		}
		// If building the JSON failed, paramStr is still empty and the empty body is posted
		// anyway.
		String result = doUploadErr(urlstr, paramStr, timeout);
		// "999" is returned when the response is empty, is not JSON or lacks head.retflag;
		// otherwise the server's own retflag string is returned.
		String retFlag = "999";
		try {
			JSONObject resultJson = new JSONObject(result);
			retFlag = resultJson.getJSONObject("head").getString("retflag");
			resultJson.getJSONObject("head").getString("reason");
		} catch (Exception e) {
		} finally {
			if (!"0".equals(retFlag)) {
			}
		}
		return retFlag;
	}	

	/**
	 * 上传错误日志 不走IPO，仅用于单纯的上传错误日志，不会写平台错误日志
	 */
	public static String doUploadErr(String urlstr, String params, int timeout) {
		String result = "";
		HttpURLConnection connection = null;
		try {
			URL url = new URL(urlstr);
			connection = (HttpURLConnection) url.openConnection();
			// A timeout of 0 or below falls back to 5000 ms for both connect and read; for
			// example, 3000 gives 3000 ms each.
			connection.setConnectTimeout(timeout > 0 ? timeout : 5000);
			connection.setReadTimeout(timeout > 0 ? timeout : 5000);
			connection.setRequestMethod(METHOD_POST);
			connection.setDoOutput(true);
			connection.connect();
			OutputStream os = connection.getOutputStream();
			// getBytes uses the platform default charset. A null params throws a
			// NullPointerException, which the generic catch absorbs, so the result is "".
			os.write(params.getBytes());
			os.flush();
			os.close();
			InputStream is = connection.getInputStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			String line = br.readLine();
			// readLine strips line endings, so multi-line responses are joined with no separator.
			while (line != null) {
				result += line;
				line = br.readLine();
			}
			return result;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (ProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
		} finally {
			// The finally block disconnects on both the success path and the exception paths.
			if (connection != null) {
				connection.disconnect();
			}
		}
		return result;
	}

}
