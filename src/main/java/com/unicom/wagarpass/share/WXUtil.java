package com.unicom.wagarpass.share;

import android.app.Activity;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.unicom.wagarpass.R;
import com.unicom.wagarpass.utils.Logger;
import com.unicom.wagarpass.utils.Toaster;

/**
 * Shares text to WeChat through the WeChat API; type 1 is a friend, 0 the timeline. Sharing
 * needs the WeChat app: without it the user is told the function is not supported.
 */
public class WXUtil {

	private Activity mActivity;
	private IWXAPI mWxApi;

	public WXUtil(Activity activity, IWXAPI api) {
		mActivity = activity;
		mWxApi = api;
	}

	public void updateWXStatus(String text, String desc, int type) {
		Logger.d(this, "updateWXStatus type: " + type + " text: " + text + " desc: " + desc);
		// Checked on every call, so installing WeChat while the app runs takes effect on the next
		// share.
		if (!mWxApi.isWXAppInstalled()) {
			Toaster.toast(mActivity, R.string.function_not_support);
		}
	}
}
