// Stand-in for the Umeng SDK's log helper com.umeng.common.message.Log: writes to android.util.Log.
package com.umeng.common.message;

public class Log {

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}
}
