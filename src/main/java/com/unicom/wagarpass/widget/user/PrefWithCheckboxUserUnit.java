package com.unicom.wagarpass.widget.user;

import com.unicom.wagarpass.env.UserUnitConfig;

/**
 * A switch kept as a boolean in UserUnitConfig under the unit's key; its default value is the
 * string "true" or "false".
 */
public class PrefWithCheckboxUserUnit extends BaseUserUnit {
    /**
     * getDesc/setDesc here use this field, so BaseUnit's own desc stays unset.
     */
    private String desc;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean getValue() {
        return UserUnitConfig.getInstance().getBoolean(getKey());
    }

    /**
     * Returns this so a put can be chained with other calls.
     */
    public PrefWithCheckboxUserUnit putValue(boolean value) {
        UserUnitConfig.getInstance().putBoolean(getKey(), value);
        return this;
    }
}
