/*
 * Turns a login reply into three strings by first flattening the XML into a map from element name
 * to text; LogoffResult reuses the same parser. Any element that is absent yields null.
 */
package com.evberia.app.lib.data;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.HashMap;

/**
 * 门户登录应答（XML）：ResponseCode 200 成功、201 失败；成功时带 LogoffURL；ReplyMessage 为说明
 */
public class LogonResult {

	private String responseCode;

	private String logoffURL;

	private String reason;

	public LogonResult(String resultXML) {
		HashMap<String, String> values = parse(resultXML);
		responseCode = values.get("ResponseCode");
		logoffURL = values.get("LogoffURL");
		reason = values.get("ReplyMessage");
	}

	/**
	 * 取出应答中各元素的文本，元素名为键；内容为空或不是XML时返回已取到的部分
	 */
	static HashMap<String, String> parse(String xml) {
		HashMap<String, String> values = new HashMap<String, String>();
		if (xml == null || xml.length() == 0) {
			return values;
		}
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			String tag = null;
			// Only text that follows a start tag is kept, and each end tag clears tag, so text
			// between elements is ignored. For example, <R><ResponseCode>200</ResponseCode></R>
			// maps ResponseCode to 200. A repeated element keeps its last value.
			for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
				if (type == XmlPullParser.START_TAG) {
					tag = parser.getName();
				} else if (type == XmlPullParser.TEXT && tag != null) {
					// Trimmed, so surrounding whitespace and newlines in the XML do not leak into
					// values such as the response code.
					values.put(tag, parser.getText().trim());
				} else if (type == XmlPullParser.END_TAG) {
					tag = null;
				}
			}
		} catch (Exception e) {
		}
		return values;
	}

	public String getResponseCode() {
		return responseCode;
	}

	public String getLogoffURL() {
		return logoffURL;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}
}
