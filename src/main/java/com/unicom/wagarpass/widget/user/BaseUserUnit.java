package com.unicom.wagarpass.widget.user;

/**
 * One entry of UserUnitConfig: its key, title, icon and the default value read when nothing is
 * stored under the key. An icon of 0 means no icon.
 */
public class BaseUserUnit {
    private String key;
    private String title;
    private int icon = 0;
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
