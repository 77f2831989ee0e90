package com.unicom.wagarpass.wheel.view;

/**
 * 滚轮开始、结束滚动的监听
 */
public interface OnWheelScrollListener {
	/**
	 * Called once when a drag's first move arrives, before that move is applied.
	 */
	void onScrollingStarted(WheelView wheel);

	/**
	 * Called when the wheel has stopped with its current item centred.
	 */
	void onScrollingFinished(WheelView wheel);
}
