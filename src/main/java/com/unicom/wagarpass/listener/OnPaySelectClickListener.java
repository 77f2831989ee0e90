package com.unicom.wagarpass.listener;

/**
 * 类介绍：支付方式选择完成监听器
 */
public interface OnPaySelectClickListener {

    /**
     * The chosen pay method's name and the user's order id.
     */
    public void OnPaySelectClickListener(String payMethod, String userOrderId);

}
