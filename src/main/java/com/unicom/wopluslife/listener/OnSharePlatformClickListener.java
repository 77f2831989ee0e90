/*
 * Callback reporting which share platform was picked, as an integer.
 */
package com.unicom.wopluslife.listener;

public interface OnSharePlatformClickListener {
	void onSharePlatformClick(int whichPlatform);
}
