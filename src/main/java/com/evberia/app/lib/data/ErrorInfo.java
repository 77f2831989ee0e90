/*
 * A mutable error record with public fields and no behaviour. errorAction takes the same values as
 * doIPO's errorAction.
 */
package com.evberia.app.lib.data;

import java.util.Date;

/**
 * 错误记录
 */
public class ErrorInfo {

	public Date createAt;

	/** 1 登录，2 下线 */
	public int errorAction;

	public String reason;

	public String custCode;

	public int errorCode;

	public String osType;

	public String sdkVersion;
}
