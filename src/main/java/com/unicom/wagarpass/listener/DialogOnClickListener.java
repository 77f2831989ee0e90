/*
 * Reports which button of which dialog was clicked, both as ids.
 */
package com.unicom.wagarpass.listener;

/**
 * 类介绍：对话框按钮单击监听器
 */
public interface DialogOnClickListener {

    public void onDialogButtonClick(int dialogId, int buttonId);

}
