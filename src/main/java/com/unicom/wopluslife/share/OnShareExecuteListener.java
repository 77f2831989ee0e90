/*
 * Hooks for running code before and after a share executes.
 */
package com.unicom.wopluslife.share;

public interface OnShareExecuteListener {
	void onPreShareExecute();
	
	void onPostShareExecute();
}
