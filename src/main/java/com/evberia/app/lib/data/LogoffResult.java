/*
 * Reads a logoff reply through LogonResult.parse and keeps its response code and message. A
 * missing element, or text that is not XML, leaves the field null.
 */
package com.evberia.app.lib.data;

import java.util.HashMap;

/**
 * 门户下线应答（XML）：ResponseCode 150 表示下线成功
 */
public class LogoffResult {

	private String responseCode;

	private String reason;

	public LogoffResult(String resultXML) {
		HashMap<String, String> values = LogonResult.parse(resultXML);
		responseCode = values.get("ResponseCode");
		reason = values.get("ReplyMessage");
	}

	public String getResponseCode() {
		return responseCode;
	}

	public String getReason() {
		return reason;
	}

	/**
	 * Lets a caller replace the portal's message, for example with a local explanation.
	 */
	public void setReason(String reason) {
		this.reason = reason;
	}
}
