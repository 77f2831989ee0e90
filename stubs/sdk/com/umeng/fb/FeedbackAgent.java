// Stand-in for the Umeng feedback SDK's FeedbackAgent (discontinued, not served): one in-memory
// conversation per app process, shown by the stand-in ConversationActivity; there is no feedback server.
package com.umeng.fb;

import android.content.Context;
import android.content.Intent;

import com.umeng.fb.model.Conversation;

public class FeedbackAgent {

	private static final Conversation defaultConversation = new Conversation();

	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	public Conversation getDefaultConversation() {
		return defaultConversation;
	}

	public void sync() {
		defaultConversation.sync(null);
	}

	/** Opens the conversation screen. */
	public void startFeedbackActivity() {
		context.startActivity(new Intent(context, ConversationActivity.class));
	}
}
