/*
 * Reads and writes the unit's string value in UserUnitConfig under its key; putValue returns this
 * for chaining.
 */
package com.unicom.wagarpass.widget.user;

import com.unicom.wagarpass.env.UserUnitConfig;

public class PrefUserUnit extends BaseUserUnit {

    public String getValue() {
        return UserUnitConfig.getInstance().getString(getKey());
    }
    public PrefUserUnit putValue(String value) {
        UserUnitConfig.getInstance().putString(getKey(), value);
        return this;
    }
}
