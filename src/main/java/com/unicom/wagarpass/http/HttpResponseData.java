/*
 * Holds the outcome of one request: the request's endpoint, parameters, listener and context, an
 * HttpStatus, and the server's data, timestamp, code and message once parseJson has filled them
 * from the reply text. toJsonString writes those reply fields back out as a JSON string.
 */
package com.unicom.wagarpass.http;

import android.content.Context;

import org.json.JSONObject;

/**
* 类介绍：网络请求响应数据封装 
*/

public class HttpResponseData {
	/**
	 * 服务器返回的数据
	 */
	private JSONObject data;
	/**
	 * 请求中的param
	 */
	private JSONObject param;
	/**
	 * 请求方法名
	 */
	private HttpMethod method = null;
	/**
	 * 请求返回的状态
	 */
	private HttpStatus status = HttpStatus.FAIL;
	/**
	 * 请求监听器
	 */
	private HttpListener listener = null;
	/**
	 * 服务器返回的状态码
	 */
	private int statusCode = 0;
	/**
	 * 时间戳
	 */
	private long timestamp;
	/**
	 * 错误消息
	 */
	private String errorMsg;
	/**
	 * 请求上下文
	 */
	private Context context;
	
	
	/**
	 * Only constructor that sets context; the other two leave it null, and the three-argument one
	 * also leaves param null.
	 */
	public HttpResponseData(Context context,HttpMethod method,JSONObject param,HttpStatus httpStatus,HttpListener listener){
		this.context = context;
		this.method = method;
		this.param = param;
		this.status = httpStatus;
		this.context = context;
		this.listener = listener;
	}
	
	public HttpResponseData(HttpMethod method,JSONObject param,HttpStatus httpStatus,HttpListener listener){
		this.method = method;
		this.param = param;
		this.status = httpStatus;
		this.listener = listener;
	}
	
	public HttpResponseData(HttpMethod method,HttpStatus httpStatus,HttpListener listener){
		this.method = method;
		this.status = httpStatus;
		this.listener = listener;
	}
	
	public JSONObject getParam() {
		return param;
	}
	
	public void setParam(JSONObject param) {
		this.param = param;
	}
	
	public JSONObject getData() {
		return data;
	}
	
	public void setData(JSONObject data) {
		this.data = data;
	}
	
	public HttpStatus getStatus() {
		return status;
	}
	
	public void setStatus(HttpStatus httpStatus) {
		this.status = httpStatus;
	}
	
	public HttpListener getListener() {
		return listener;
	}
	
	public void setListener(HttpListener listener) {
		this.listener = listener;
	}

	public HttpMethod getMethod() {
		return method;
	}

	public void setMethod(HttpMethod method) {
		this.method = method;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	//Json字符串转换为对象
	public HttpResponseData parseJson(String responseStr){
		// Malformed JSON makes the JSONObject constructor throw; the exception is printed, every
		// reply field keeps its previous value, and this is still returned.
		try {
			JSONObject jsonOBJ = new JSONObject(responseStr);
			// The opt readers never throw on a missing key: absent keys give null data, 0 for ts
			// and code, and an empty message, so {"code":200} sets statusCode to 200 and leaves
			// data null.
			this.data = jsonOBJ.optJSONObject("data");
			this.timestamp = jsonOBJ.optLong("ts");
			// Only the numeric code is read here; the HttpStatus field is not touched and stays as
			// it was constructed.
			this.statusCode = jsonOBJ.optInt("code");
			this.errorMsg = jsonOBJ.optString("message");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}
	
	//对象转JSON字符串
	public String toJsonString(){
		String result = "";
		try {
			JSONObject jsonOBJ = new JSONObject();
			// Keys differ from those parseJson reads (status and error instead of code and
			// message), and put with a null value drops the key, so a null data or errorMsg is
			// simply absent from the output.
			jsonOBJ.put("data", this.data);
			jsonOBJ.put("ts", this.timestamp);
			jsonOBJ.put("status", this.statusCode);
			jsonOBJ.put("error", this.errorMsg);
			result = jsonOBJ.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
