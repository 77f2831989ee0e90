/*
 * Holds only a creation time in one public, mutable field.
 */
package com.evberia.app.lib.data;

import java.util.Date;

/**
 * 告知记录
 */
public class GzInfo {

	public Date createAt;
}
