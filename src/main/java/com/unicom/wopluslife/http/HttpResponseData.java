/*
 * Holds one HTTP exchange: the method, request parameters, listener and outcome status given at
 * construction, plus a reply body filled in from JSON. parseJson reads the reply keys data, ts,
 * status and error into fields and returns this same object so calls can be chained. toJsonString
 * writes those four fields back out under the same keys. Status starts as FAIL and the numeric
 * code as 100 until a constructor, setter or parse replaces them.
 */
package com.unicom.wopluslife.http;

import org.json.JSONObject;

public class HttpResponseData {
    private JSONObject data;
    private HttpMethod method = null;
    private HttpStatus status = HttpStatus.FAIL;
    private JSONObject param;
    private HttpListener listener = null;
    /**
     * Stays 100 until parseJson or setStatusCode runs; a parsed reply without a status key sets it
     * to 0, because optInt falls back to 0.
     */
    private int statusCode = 100;
    private long timestamp;
    private String errorMsg;

    public HttpResponseData(HttpMethod method, JSONObject param, HttpStatus status, HttpListener listener) {
        this.method = method;
        this.param = param;
        this.status = status;
        this.listener = listener;
    }

    /**
     * Leaves param null, for requests that carry no parameters.
     */
    public HttpResponseData(HttpMethod method, HttpStatus status, HttpListener listener) {
        this.method = method;
        this.status = status;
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

    public void setStatus(HttpStatus status) {
        this.status = status;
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

    /**
     * Missing keys give null data, 0 for ts and status, and an empty error string. If the text is
     * not valid JSON, the JSONObject constructor throws, the trace is printed and every field
     * keeps its earlier value; this object is returned either way.
     */
    public HttpResponseData parseJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            data = object.optJSONObject("data");
            timestamp = object.optLong("ts");
            statusCode = object.optInt("status");
            errorMsg = object.optString("error");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Returns an empty string if building the object fails. A null data or errorMsg is passed to
     * put with a null value, which removes the key, so it is left out of the output.
     */
    public String toJsonString() {
        String json = "";
        try {
            JSONObject object = new JSONObject();
            object.put("data", data);
            object.put("ts", timestamp);
            object.put("status", statusCode);
            object.put("error", errorMsg);
            json = object.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
