package com.unicom.wagarpass.listener;

/**
 * 类介绍：自定义对话框监听器(二个按钮)
 */
public interface CustomTwoButtonDialogOnClickListener {
	
	/**
	 * 取消按钮被单击
	 */
	public void onCancelButtonClick();
	
	/**
	 * 确定按钮被单击
	 */
	public void onConfirmButtonClick();
	
}
