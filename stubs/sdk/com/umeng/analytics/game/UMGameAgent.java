// Stand-in for the Umeng game analytics SDK (UMGameAgent; not served by a registry): analytics
// events go nowhere, every call is accepted and dropped.
package com.umeng.analytics.game;

import android.content.Context;

public class UMGameAgent {

	public static void init(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String eventId) {
	}
}
