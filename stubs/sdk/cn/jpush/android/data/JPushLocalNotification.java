// Stand-in for the JPush SDK's JPushLocalNotification (no registry serves the Android SDK):
// the fields of a local notification that JPushInterface.addLocalNotification posts.
package cn.jpush.android.data;

public class JPushLocalNotification {

	/** Picks a notification style in JPush; every local notification looks the same here. */
	private int builderId;
	private String title;
	private String content;
	private long notificationId;

	public void setBuilderId(int builderId) {
		this.builderId = builderId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	public void setNotificationId(long notificationId) {
		this.notificationId = notificationId;
	}

	public long getNotificationId() {
		return notificationId;
	}
}
