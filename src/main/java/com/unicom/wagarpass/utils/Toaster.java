/*
 * Shows toasts through one shared Toast that is reused for every message. Each call resets a
 * one-second timer that cancels the toast and clears it, so quick successive calls replace the
 * text instead of stacking toasts. The next call after the timer fires builds a new Toast.
 */
package com.unicom.wagarpass.utils;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public class Toaster {

	/**
	 * new Handler() binds to the looper of the thread that first loads this class, so that thread
	 * must have one.
	 */
	private static Handler mHandler = new Handler();
	private static Runnable r = new Runnable() {
		public void run() {
			mToast.cancel();
			mToast = null;
		}
	};
	private static Toast mToast;

	public static void toast(Context mContext, int mResId) {
		showToast(mContext, mResId, Toast.LENGTH_SHORT);
	}

	public static void toast(Context mContext, String text) {
		showToast(mContext, text, Toast.LENGTH_SHORT);
	}

	public static void toastLong(Context mContext, int mResId) {
		showToast(mContext, mResId, Toast.LENGTH_LONG);
	}

	public static void toastLong(Context mContext, String text) {
		showToast(mContext, text, Toast.LENGTH_LONG);
	}

	public static void showToast(Context mContext, String text, int duration) {
		// Removing the pending cancel restarts the one-second window. Calls at 0 s and 0.5 s give
		// one toast that is cancelled at 1.5 s, and LENGTH_LONG is cut off in the same way.
		mHandler.removeCallbacks(r);
		if (mToast == null) {
			mToast = Toast.makeText(mContext, text, duration);
		} else {
			mToast.setText(text);
		}
		mHandler.postDelayed(r, 1000);
		mToast.show();
	}

	public static void showToast(Context mContext, int mResId, int duration) {
		mHandler.removeCallbacks(r);
		if (mToast == null) {
			mToast = Toast.makeText(mContext, mResId, duration);
		} else {
			mToast.setText(mResId);
		}
		mHandler.postDelayed(r, 1000);
		mToast.show();
	}

}
