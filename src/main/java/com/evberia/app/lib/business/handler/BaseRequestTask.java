/*
 * Base for portal request threads. A subclass runs as its own Thread and calls doIPO once per form
 * POST. Any failure is reported through ErrorReporter and returned as an empty string, so callers
 * check for "" rather than catch exceptions. isServiceRunning lets a task test whether a given
 * service is running.
 */
package com.evberia.app.lib.business.handler;

import android.app.ActivityManager;
import android.content.Context;

import com.evberia.app.lib.util.Logger2;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * 门户请求任务的基类：在自己的线程中运行，doIPO 发送表单并读取应答
 */
public abstract class BaseRequestTask extends Thread {

	/**
	 * 以 POST 表单方式发送 params 到 urlstr 并返回应答内容；失败时记下错误（ErrorReporter）并返回空串
	 *
	 * @param custcode 用户号，记入错误记录
	 * @param timeout 毫秒，不大于0时使用5000，连接和读取各用一次
	 * @param errorAction 1 登录，2 下线
	 */
	public String doIPO(String urlstr, String params, String custcode, int timeout, int errorAction) {
		StringBuilder result = new StringBuilder();
		HttpURLConnection connection = null;
		InputStream is = null;
		OutputStream os = null;
		try {
			URL url = new URL(urlstr);
			connection = (HttpURLConnection) url.openConnection();
			// Connect and read each get the full timeout, so one call can take about twice the
			// value; with 5000 ms that is up to roughly 10 s.
			connection.setConnectTimeout(timeout > 0 ? timeout : 5000);
			connection.setReadTimeout(timeout > 0 ? timeout : 5000);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			os = connection.getOutputStream();
			// params must already be URL-encoded form text; it is sent as UTF-8 bytes.
			os.write(params.getBytes("UTF-8"));
			os.flush();
			os.close();
			// 请求已发出：此后的超时按读取阶段记录
			os = null;
			is = connection.getInputStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			// readLine drops line breaks, so a reply spread over several lines comes back joined
			// into one string.
			String line = br.readLine();
			while (line != null) {
				result.append(line);
				line = br.readLine();
			}
			Logger2.i(this, result.toString());
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.addErrorCode(e, errorAction, custcode, is, os);
			return "";
		} finally {
			// Runs on both success and failure, so the connection is always released.
			if (connection != null) {
				connection.disconnect();
			}
		}
		return result.toString();
	}

	/**
	 * 服务是否在运行
	 *
	 * @param className 服务类全名
	 */
	public boolean isServiceRunning(Context context, String className) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service the system will report.
		List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
		if (services != null) {
			for (ActivityManager.RunningServiceInfo info : services) {
				// This is an exact match on the full class name.
				if (info.service.getClassName().equals(className)) {
					return true;
				}
			}
		}
		return false;
	}
}
