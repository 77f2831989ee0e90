/*
 * QQ share result listener that only logs: completions print the response, errors print code and
 * message, and cancellation does nothing.
 */
package com.unicom.wopluslife.listener;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.unicom.wopluslife.utils.Logger;

public class QQShareUIListener implements IUiListener {

	@Override
	public void onCancel() {
	}

	@Override
	public void onComplete(Object response) {
		Logger.d(this, "response: " + response);
	}

	@Override
	public void onError(UiError e) {
		Logger.d(this, "code:" + e.errorCode + ", msg:" + e.errorMessage);
	}

}
