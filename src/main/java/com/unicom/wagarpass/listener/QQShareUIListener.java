/*
 * QQ share callback that only logs: completion logs the response, errors log their code and
 * message through Logger.d, and cancellation does nothing.
 */
package com.unicom.wagarpass.listener;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.unicom.wagarpass.utils.Logger;

/**
 * 类介绍：腾讯QQ分享回调UI监听器
 */
public class QQShareUIListener implements IUiListener {

    @Override
    public void onCancel() { }

    @Override
    public void onComplete(Object response) {
        Logger.d(this, "response: " + response);
    }

    @Override
    public void onError(UiError e) {
        Logger.d(this, "code:" + e.errorCode + ", msg:"
                + e.errorMessage);
    }
}
