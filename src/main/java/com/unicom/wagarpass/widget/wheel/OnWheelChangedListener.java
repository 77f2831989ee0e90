package com.unicom.wagarpass.widget.wheel;

import com.unicom.wagarpass.wheel.view.WheelView;

/**
 * Listener for when {@link WheelView} changes.
 */
public interface OnWheelChangedListener {
    /**
     * public : onChanged
     * Describe : on wheel view changed, oldValue and newValue.
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
