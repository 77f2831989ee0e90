/*
 * Navigation bar click callback; NAVIGATION_BUTTON_LEFT (0) and NAVIGATION_BUTTON_RIGHT (1) name
 * the values passed as which.
 */
package com.unicom.wagarpass.listener;

/**
 * 类介绍：导航条监听器
 */
public interface NavigationBarListener {

	public static final int NAVIGATION_BUTTON_LEFT = 0;
	
	public static final int NAVIGATION_BUTTON_RIGHT = 1;
	
	public void OnNavigationButtonClick(int which);
	
}
