package com.unicom.wagarpass.http;

/**
 * 请求响应的状态码
 */

public enum HttpStatus {
	/**
	 * 成功
	 */
	SUCCESS, 
	/**
	 * 失败(默认)
	 */
	FAIL, 
	/**
	 * 超时
	 */
	TIMEOUT, 
	/**
	 * 参数非法
	 */
	INVALID_PARAM, 
	/**
	 * 空参数
	 */
	NULL_PARAM,
	/**
	 * 无网络
	 */
	NO_NETWORK,
	/**
	 * 需要登录
	 */
	NEED_LOGIN,
	/**
	 * apn状态错误
	 */
	WRONG_APN_TYPE;
}
