package com.unicom.wagarpass.widget.wheel;

import com.unicom.wagarpass.wheel.view.WheelView;

/**
 * Listener for start and finish of scrolling.
 */
public interface OnWheelScrollListener {
    /**
     * public : onScrollingStarted
     * Describe : Callback method to be invoked when scrolling started.
     */
    void onScrollingStarted(WheelView wheel);
    /**
     * public : onScrollingFinished
     * Describe : Callback method to be invoked when scrolling ended.
     */
    void onScrollingFinished(WheelView wheel);
}
