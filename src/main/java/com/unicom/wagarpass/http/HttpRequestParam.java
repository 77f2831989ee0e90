/*
 * Bundles everything needed to issue one request: the Context, the HttpMethod endpoint, the JSON
 * parameters, an encryption flag and the HttpListener to notify.
 */
package com.unicom.wagarpass.http;

import android.content.Context;

import org.json.JSONObject;

/**
* 类介绍：网络请求参数封装 
*/

public class HttpRequestParam {
	/**
	 * 是否加密
	 */
	private boolean encrypt = false;
	/**
	 * 请求方法名
	 */
	private HttpMethod method = null;
	/**
	 *请求参数
	 */
	private JSONObject jsonParam = null;
	/**
	 * 请求监听器
	 */
	private HttpListener listener = null;
	/**
	 * 请求上下文
	 */
	private Context context = null;
	
	/**
	 * Sets all five fields at once; no argument is checked, so a null param or listener is stored
	 * as is.
	 */
	public HttpRequestParam(Context context,HttpMethod method,JSONObject param,boolean encrypt,HttpListener listener){
		this.context = context;
		this.method = method;
		this.jsonParam = param;
		this.encrypt = encrypt;
		this.listener = listener;
	}
	
	public Context getContext() {
		return context;
	}
	/**
	 * Every field stays mutable after construction, so one instance can be pointed at another
	 * method or parameter set between requests.
	 */
	public void setContext(Context context) {
		this.context = context;
	}
	public HttpMethod getMethod() {
		return method;
	}
	public void setMethod(HttpMethod method) {
		this.method = method;
	}
	public JSONObject getJsonParam() {
		return jsonParam;
	}
	public void setJsonParam(JSONObject jsonParam) {
		this.jsonParam = jsonParam;
	}
	public boolean isEncrypt() {
		return encrypt;
	}
	public void setEncrypt(boolean encrypt) {
		this.encrypt = encrypt;
	}
	public HttpListener getListener() {
		return listener;
	}
	public void setListener(HttpListener listener) {
		this.listener = listener;
	}
	
}
