package com.unicom.wagarpass.widget.wheel;

/**
 * Receives the chosen city id together with the names making up the selection.
 */
public interface OnWheelConfirmListener {

    /**
     * Callback method to be invoked when selection changed
     */
    void onWheelConfirm(int cityId, String[] city);

}
