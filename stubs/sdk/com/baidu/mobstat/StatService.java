// Stand-in for Baidu Mobstat's StatService (analytics). The served com.baidu.mobstat:mtj-sdk:4.0.7.6
// jar fails the JVM's bytecode verifier (no stackmap frames), so it cannot load on the host: nothing
// is recorded or sent here.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

	public static void onEvent(Context context, String eventId, String label, int acc) {
	}

	public static void onPageStart(Context context, String pageName) {
	}

	public static void onPageEnd(Context context, String pageName) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
