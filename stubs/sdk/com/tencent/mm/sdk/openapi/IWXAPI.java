// Stand-in for the legacy WeChat SDK's IWXAPI (com.tencent.mm.sdk.openapi; the served SDK uses
// another package): the calls the app makes on the WeChat API.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean isWXAppInstalled();
}
