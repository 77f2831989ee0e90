/*
 * Callback contract for a network request: progress, success, failure, timeout or a login demand,
 * each receiving the HttpResponseData.
 */
package com.unicom.wagarpass.http;

import org.json.JSONException;

/**
* 类介绍：请求网络监听接口 
*/

public interface HttpListener {

	public void onProgress(HttpResponseData data, int percent);
	
	public void onSuccess(HttpResponseData data) throws JSONException;
	
	public void onFail(HttpResponseData data);
	
	public void onTimeOut(HttpResponseData data);
	
	public void onNeedLogin(HttpResponseData data);
}
