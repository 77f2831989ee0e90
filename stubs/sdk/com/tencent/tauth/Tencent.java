// Stand-in for the QQ open SDK's Tencent (not served by a registry): there is no QQ app or QQ
// service here, so every share answers the caller's listener with an error saying so.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {

	/** Error code sent when QQ is not available. */
	private static final int ERROR_NOT_AVAILABLE = -6;

	private Tencent() {
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		notAvailable(listener, "QQ分享在此不可用");
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		notAvailable(listener, "QQ空间分享在此不可用");
	}

	/** No QQ screen is ever started, so there is no result to hand on. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	private void notAvailable(IUiListener listener, String message) {
		if (listener != null) {
			listener.onError(new UiError(ERROR_NOT_AVAILABLE, message));
		}
	}
}
