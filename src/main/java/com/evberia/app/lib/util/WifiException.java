/*
 * A checked exception that carries only a message and no cause.
 */
package com.evberia.app.lib.util;

/**
 * WiFi认证过程中的业务异常
 */
public class WifiException extends Exception {

	public WifiException(String message) {
		super(message);
	}
}
