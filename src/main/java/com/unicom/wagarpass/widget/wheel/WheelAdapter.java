package com.unicom.wagarpass.widget.wheel;

/**
 * Adapter supplying the items of a wheel.
 */
public interface WheelAdapter {

    int getItemsCount();

    /**
     * public : getItem
     * Describe : Get item's text.
     */
    String getItem(int index);

    /**
     * Longest item length, which the wheel may use to size itself.
     */
    int getMaximumLength();

}
