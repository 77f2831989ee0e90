/*
 * Plain holder pairing an app name with an integer frequency value; the no-argument constructor
 * leaves them as null and 0.
 */
package com.unicom.wagarpass.widget.unit;

public class UserTagFeatureUnit {

    protected String appName;
    protected int freqValue;

    public UserTagFeatureUnit() {
    }

    public UserTagFeatureUnit(String appName, int freqValue) {
        this.appName = appName;
        this.freqValue = freqValue;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public int getFreqValue() {
        return freqValue;
    }

    public void setFreqValue(int freqValue) {
        this.freqValue = freqValue;
    }
}
