/*
 * A BaseUnit whose value is read from and written to the PreferenceBundle singleton under the
 * unit's key on each call, never held in a field.
 */
package com.unicom.wagarpass.widget.unit;

import com.unicom.wagarpass.env.PreferenceBundle;

public class PrefUnit extends BaseUnit {
    public String getValue() {
        return PreferenceBundle.getInstance().getString(getKey());
    }

    public PrefUnit putValue(String value) {
        PreferenceBundle.getInstance().putString(getKey(), value);
        return this;
    }
}
