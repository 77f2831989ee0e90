/*
 * Reports navigation bar clicks as NAVIGATION_BUTTON_LEFT (0) or NAVIGATION_BUTTON_RIGHT (1).
 */
package com.unicom.wopluslife.listener;

public interface NavigationBarListener {
	static int NAVIGATION_BUTTON_LEFT = 0;
	static int NAVIGATION_BUTTON_RIGHT = 1;
	
	void OnNavigationButtonClick(int whichButton);
}
