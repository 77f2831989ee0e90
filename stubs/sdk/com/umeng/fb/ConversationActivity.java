// Stand-in for the Umeng feedback SDK's ConversationActivity: the default conversation's messages
// and a box to send a new one (kept in the in-memory conversation, no feedback server).
package com.umeng.fb;

import java.util.List;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.DevReply;
import com.umeng.fb.model.Reply;

public class ConversationActivity extends Activity implements Conversation.SyncListener {

	private Conversation conversation;
	private TextView replies;
	private EditText input;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		conversation = new FeedbackAgent(this).getDefaultConversation();
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		title.setText("意见反馈");
		replies = new TextView(this);
		input = new EditText(this);
		input.setHint("请输入您的反馈意见");
		Button send = new Button(this);
		send.setText("发送");
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = input.getText().toString().trim();
				if (text.length() > 0) {
					conversation.addUserReply(text);
					input.setText("");
					conversation.sync(ConversationActivity.this);
				}
			}
		});
		root.addView(title);
		root.addView(replies);
		root.addView(input);
		root.addView(send);
		setContentView(root);
		conversation.sync(this);
	}

	@Override
	public void onSendUserReply(List<Reply> sent) {
		StringBuilder text = new StringBuilder();
		for (Reply r : sent) {
			text.append("我：").append(r.content).append('\n');
		}
		replies.setText(text);
	}

	/**
	 * Empty here, so developer replies are never shown, while the Umeng conversation screen lists
	 * them beside the user's own messages.
	 */
	@Override
	public void onReceiveDevReply(List<DevReply> devReplies) {
	}
}
