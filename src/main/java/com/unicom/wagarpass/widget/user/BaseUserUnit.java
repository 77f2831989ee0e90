package com.unicom.wagarpass.widget.user;

import com.unicom.wagarpass.widget.unit.BaseUnit;

/**
 * One entry of UserUnitConfig: its key, title, icon and the default value read when nothing is
 * stored under the key. An icon of 0 means no icon.
 */
public class BaseUserUnit extends BaseUnit {

    public BaseUserUnit() {
        // Replaces BaseUnit's -1: for user units 0 means no icon.
        setIcon(0);
    }
}
