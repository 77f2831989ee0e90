package com.unicom.wagarpass.listener;

/**
 * 类介绍：自定义对话框监听器(一个按钮)
 */
public interface CustomOneButtonDialogOnClickListener {

    /**
     * 确定按钮被单击
     */
    public void onConfirmButtonClick();

}
