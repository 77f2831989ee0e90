/*
 * Holds only a creation time in one public, mutable field.
 */
package com.evberia.app.lib.data;

import java.util.Date;

/**
 * 错误记录
 */
public class ErrorInfoVo {

	public Date createAt;
}
