// Stand-in for the legacy WeChat SDK's WXAPIFactory: hands out an IWXAPI for a machine without the
// WeChat app (registration succeeds, the app is never installed).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			@Override
			public boolean isWXAppInstalled() {
				return false;
			}
		};
	}
}
