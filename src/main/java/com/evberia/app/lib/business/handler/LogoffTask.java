/*
 * Sends a logoff request through doIPO and reports the outcome to the caller's Handler. A response
 * code of "150" counts as success: run broadcasts an offline intent and sends what=150. Any other
 * result sends what=-1 with a fixed reason. Either way msg.obj carries the LogoffResult as a JSON
 * string. stopCheckOnline works on its own and stops CheckOnlineService only if it is running.
 */
package com.evberia.app.lib.business.handler;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.evberia.app.lib.data.LogoffResult;
import com.alibaba.fastjson.JSON;
import com.evberia.app.lib.service.CheckOnlineService;
import com.evberia.app.lib.util.Logger2;

public class LogoffTask extends BaseRequestTask {

	private int timeout;

	private String urlstr;

	private Handler quitHandler;

	private String params;

	private Context ctx;
	
	private String custcode;

	public LogoffTask(Handler quitHandler, Context ctx,
							String urlstr, String params, int timeout, String custcode) {
		this.quitHandler = quitHandler;
		this.ctx = ctx;
		this.urlstr = urlstr;
		this.params = params;
		this.timeout = timeout;
		this.custcode = custcode;
	}

	@Override
	@SuppressLint("UseValueOf")
	public void run() {
		// The last argument is 2 here, where LogonTask passes 1.
		String result = doIPO(urlstr, params, custcode, timeout, 2);
		String retFlag = "-1";
		LogoffResult logoffResult = new LogoffResult(result);
		if ("150".equals(logoffResult.getResponseCode())) {
			sendLogoutMsg();
			retFlag = logoffResult.getResponseCode();
		} else {
			String reason = "==reason==";
			// The reason is set before serialization below, so it appears in msg.obj.
			logoffResult.setReason(reason);
		}
		Message msg = Message.obtain();
		// retFlag is either "-1" or "150", so the parse cannot throw.
		msg.what = new Integer(retFlag);
		msg.obj = JSON.toJSONString(logoffResult);
		// The message goes to quitHandler's own thread, so the caller handles the result there and
		// not on this task's thread.
		quitHandler.sendMessage(msg);

	}
	
	private void sendLogoutMsg() {
		Logger2.i(this, "============> .sendMsg");
		Intent intent = new Intent();
		intent.setAction("cn.10010.wifi.message.offline");
		ctx.sendBroadcast(intent);
	}	

	public void stopCheckOnline() {
		// Any exception from the check or from stopService is swallowed, so the caller gets no
		// sign that the stop failed.
		try {
			if (isServiceRunning(ctx, CheckOnlineService.selfFullName)) {
				Intent i = new Intent(ctx, CheckOnlineService.class);
				ctx.stopService(i);
			}
		} catch (Exception e) {
		}
	}

}
