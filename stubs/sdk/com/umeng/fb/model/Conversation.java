// Stand-in for the Umeng feedback SDK's Conversation: keeps the user's replies in memory for the
// app process; sync reports them as sent and never brings developer replies (no feedback server).
package com.umeng.fb.model;

import java.util.ArrayList;
import java.util.List;

public class Conversation {

	public interface SyncListener {
		void onReceiveDevReply(List<DevReply> devReplies);

		void onSendUserReply(List<Reply> replies);
	}

	private final List<Reply> userReplies = new ArrayList<Reply>();

	public synchronized void addUserReply(String content) {
		userReplies.add(new Reply(content));
	}

	public void sync(SyncListener listener) {
		List<Reply> sent;
		synchronized (this) {
			sent = new ArrayList<Reply>(userReplies);
		}
		if (listener != null) {
			listener.onSendUserReply(sent);
			listener.onReceiveDevReply(new ArrayList<DevReply>());
		}
	}
}
