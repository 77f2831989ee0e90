/*
 * Callback reporting which choice closed a dialog, with a type string.
 */
package com.unicom.wopluslife.listener;

public interface DialogDismissListener {
    void onDismiss(int which, String type);
}
