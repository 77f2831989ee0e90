/*
 * A BaseUnit with a warning icon id, where -1 means none, and a packed ARGB text color that
 * defaults to 0, which is fully transparent.
 */
package com.unicom.wagarpass.widget.unit;

public class SafeCenterUnit extends BaseUnit {
    private int warnIcon = -1;

    public int getWarnIcon() {
        return warnIcon;
    }

    public void setWarnIcon(int warnIcon) {
        this.warnIcon = warnIcon;
    }

    private int textColor = 0;

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
