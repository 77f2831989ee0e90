/*
 * Callback reporting the chosen share platform as an int.
 */
package com.unicom.wagarpass.listener;

/**
 * 类介绍：分享单击事件监听器
 */
public interface OnSharePlatformClickListener {

	public void onSharePlatformClick(int which);
	
}
