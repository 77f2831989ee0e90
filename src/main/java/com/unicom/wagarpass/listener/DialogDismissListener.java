/*
 * Callback run when a dialog closes, given a code and error message.
 */
package com.unicom.wagarpass.listener;

/**
 * 类介绍：对话框关闭监听器
 */
public interface DialogDismissListener {

	public void onDismiss(int code, String errMsg);
	
}
