/*
 * A BaseUnit carrying a display text color and a value kept in PreferenceBundle under its key,
 * read and written as a string or as an int.
 */
package com.unicom.wagarpass.widget.unit;

import com.unicom.wagarpass.env.PreferenceBundle;

public class ProfileUnit extends BaseUnit {
    /**
     * Packed ARGB color; the default 0 is fully transparent.
     */
    private int textColor = 0;

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public String getValue() {
        return PreferenceBundle.getInstance().getString(getKey());
    }

    public ProfileUnit putValue(String value) {
        PreferenceBundle.getInstance().putString(getKey(), value);
        return this;
    }

    public int getIntValue() {
        return PreferenceBundle.getInstance().getInt(getKey());
    }

    /**
     * Returns this so calls can be chained.
     */
    public ProfileUnit putIntValue(int value) {
        PreferenceBundle.getInstance().putInt(getKey(), value);
        return this;
    }
}
