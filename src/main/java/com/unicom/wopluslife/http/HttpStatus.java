package com.unicom.wopluslife.http;

/**
 * HTTP请求状态
 */
public enum HttpStatus {
    // 成功
    SUCCESS,
    // 失败
    FAIL,
    // 请求超时
    TIMEOUT,
    // 参数不合法
    INVALID_PARAM,
    // 空参数
    NULL_PARAM,
    // 没有网络
    NO_NETWORK
}
