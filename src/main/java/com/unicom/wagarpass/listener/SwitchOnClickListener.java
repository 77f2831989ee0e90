/*
 * Reports a switch's id and its new on or off state.
 */
package com.unicom.wagarpass.listener;

/**
 * 类介绍：开关控件单击触发监听器
 */
public interface SwitchOnClickListener {

	public void onSwitchChanged(int switchId, boolean isOn);
}
