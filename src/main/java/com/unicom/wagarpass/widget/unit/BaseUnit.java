package com.unicom.wagarpass.widget.unit;

/**
 * One menu or settings entry of PreferenceBundle: its key, title, description, icon and the
 * default value read when nothing is stored under the key. An icon of -1 means no icon.
 */
public class BaseUnit {
    private String key;
    private String title;
    private String desc;
    /**
     * -1 means no icon here. BaseUserUnit uses 0 instead.
     */
    private int icon = -1;
    /**
     * A String whatever the stored type. Each unit reads it its own way.
     */
    private String defaultValue;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }
}
