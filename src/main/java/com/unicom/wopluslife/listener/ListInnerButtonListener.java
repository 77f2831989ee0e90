package com.unicom.wopluslife.listener;

import android.view.View;

/**
 * Reports a click on a button inside a list row, separate from a click on the row itself.
 */
public interface ListInnerButtonListener {
	
	/**
	 * 
	 * @param position 按钮在listview的位置
	 * @param whichButton view上的按钮
	 */
	void onItemClick(int position, View whichButton);
}
