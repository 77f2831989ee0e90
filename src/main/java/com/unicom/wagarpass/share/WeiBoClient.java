package com.unicom.wagarpass.share;

import android.app.Activity;

import com.unicom.wagarpass.R;
import com.unicom.wagarpass.utils.Logger;
import com.unicom.wagarpass.utils.Toaster;

/**
 * Sina Weibo sharing. No Weibo client or SDK is available here, so a share tells the user the
 * function is not supported; the listener (may be null) still hears the start and the end.
 */
public class WeiBoClient {

	private Activity mActivity;

	private WeiBoClient(Activity activity) {
		mActivity = activity;
	}

	/**
	 * A client for the given activity; the app key would register the app with Weibo.
	 */
	public static WeiBoClient getInstance(Activity activity, String appKey) {
		// Builds a new client on every call; nothing is cached between calls.
		return new WeiBoClient(activity);
	}

	public void shareImageByUrl(String title, String imageUrl, OnShareExecuteListener listener) {
		if (listener != null) {
			// The start and end callbacks always come in pairs, even though no share happens, so a
			// listener that shows progress always closes it.
			listener.onPreShareExecute();
		}
		Logger.d(this, "shareImageByUrl title: " + title + " image: " + imageUrl);
		Toaster.toast(mActivity, R.string.function_not_support);
		if (listener != null) {
			listener.onPostShareExecute();
		}
	}
}
