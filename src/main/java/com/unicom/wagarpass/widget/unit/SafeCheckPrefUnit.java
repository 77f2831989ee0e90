package com.unicom.wagarpass.widget.unit;

/**
 * A preference unit shown as title and value in the safe check list; its value is drawn in the
 * unit's text colour.
 */
public class SafeCheckPrefUnit extends PrefUnit {
    /**
     * 0 until set, which as an Android colour int is fully transparent.
     */
    private int textColor = 0;

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
