// Stand-in for the Umeng feedback SDK's FeedbackAgent (discontinued, not served): one in-memory
// conversation per app process; there is no feedback screen or server here.
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

import com.umeng.fb.model.Conversation;

public class FeedbackAgent {

	private static final Conversation defaultConversation = new Conversation();

	public FeedbackAgent(Context context) {
	}

	public Conversation getDefaultConversation() {
		return defaultConversation;
	}

	public void sync() {
		defaultConversation.sync(null);
	}

	/** The SDK's own feedback screen is not part of this stand-in. */
	public void startFeedbackActivity() {
		Log.d("FeedbackAgent", "feedback screen not available");
	}
}
