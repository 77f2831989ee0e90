package com.unicom.wagarpass.listener;

/**
 * 类介绍：支付方式选择完成监听器
 */
public interface OnPaySelectClickListener {

    /**
     * Both amounts come in as strings; the receiver has to parse them before doing any arithmetic.
     */
    public void OnPaySelectClickListener(String availableMoney, String needPayToUc);

}
