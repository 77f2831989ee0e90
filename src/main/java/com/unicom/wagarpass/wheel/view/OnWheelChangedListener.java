package com.unicom.wagarpass.wheel.view;

/**
 * 滚轮当前项改变的监听
 */
public interface OnWheelChangedListener {
	/**
	 * Called each time the current item of the wheel changes.
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
