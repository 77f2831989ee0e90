/*
 * Static shorthands that show a toast from either a string resource id or literal text, in short
 * or long duration; each call creates and shows a new Toast at once.
 */
package com.unicom.wopluslife.utils;

import android.content.Context;
import android.widget.Toast;

public class Toaster {
    
    public static void toast(Context context, int msgResId) {
        Toast.makeText(context, msgResId, Toast.LENGTH_SHORT).show();
    }
    
    public static void toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void toastLong(Context context, int msgResId) {
        Toast.makeText(context, msgResId, Toast.LENGTH_LONG).show();
    }
    
    public static void toastLong(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
