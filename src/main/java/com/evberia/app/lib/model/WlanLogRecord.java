/*
 * Public, mutable string fields only, with no checks; every value, including req_date, is held as
 * text.
 */
package com.evberia.app.lib.model;

/**
 * 上传平台的认证日志记录
 */
public class WlanLogRecord {

	public String custCode;

	public String opType;

	public String resultCode;

	public String resultInfo;

	public String req_date;

	public String wlanacname;

	public String wlanapmac;

	public String mac;
}
