package com.unicom.wagarpass.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.unicom.wagarpass.activity.AbnormalLoginConfirmActivity;
import com.unicom.wagarpass.activity.MainActivity;
import com.unicom.wagarpass.utils.Logger;

/**
 * 登录消息接收器：收到 LOGIN_MESSAGE_RECEIVED_ACTION 后打开消息指定的页面。
 * 带 go2OtherPage（1 登录记录 / 2 免费WiFi）的消息打开首页并由首页跳转；
 * 带 historyItem（及 tips）的异地登录提醒打开异地登录确认页。
 */
public class JPushLoginReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.d(this, "login message: " + intent.getAction());
		Intent i = new Intent();
		// go2OtherPage is checked first, so a message that also carries historyItem goes to
		// MainActivity.
		if (intent.getIntExtra("go2OtherPage", 0) != 0) {
			// MainActivity reads go2OtherPage and historyItem in onCreate, so it is started anew.
			i.setClass(context, MainActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		} else if (intent.hasExtra("historyItem")) {
			i.setClass(context, AbnormalLoginConfirmActivity.class);
			// If the confirm page is already on top, it receives the message through onNewIntent
			// instead of a second copy being opened.
			i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		} else {
			return;
		}
		// Passes on go2OtherPage, historyItem and tips as the message carries them.
		i.putExtras(intent);
		// The receiver is declared in the manifest, so the context is not an activity: a new task.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}
}
