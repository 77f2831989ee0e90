/*
 * Reads and writes this unit's string in the shared UserUnitConfig under getKey(); putValue
 * returns this for chaining.
 */
package com.unicom.wopluslife.widget.user;

import com.unicom.wopluslife.env.UserUnitConfig;

public class PrefUserUnit extends BaseUserUnit {

    public String getValue() {
        return UserUnitConfig.getInstance().getString(getKey());
    }

    public PrefUserUnit putValue(String value) {
        UserUnitConfig.getInstance().putString(getKey(), value);
        return this;
    }

}
