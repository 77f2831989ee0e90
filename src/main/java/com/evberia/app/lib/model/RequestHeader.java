/*
 * Two public, mutable string fields with no behaviour or validation.
 */
package com.evberia.app.lib.model;

/**
 * 平台请求报文头
 */
public class RequestHeader {

	public String action;

	public String vnoCode;
}
