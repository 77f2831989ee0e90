// Stand-in for the Umeng push SDK's PushAgent (the served one needs callbacks and native libs):
// no push connection; onAppStart, enable and disable do nothing.
package com.umeng.message;

import android.content.Context;

public class PushAgent {

	private static PushAgent instance;

	private PushAgent() {
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	/** Start statistics of the push SDK: nothing to record here. */
	public void onAppStart() {
	}

	public void enable() {
	}

	public void disable() {
	}
}
