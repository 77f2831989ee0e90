// Stand-in for the JPush SDK's JPushInterface (no registry serves the Android SDK): nothing leaves
// the machine; local notifications are really posted to and cancelled from the NotificationManager.
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import cn.jpush.android.data.JPushLocalNotification;

import java.util.HashSet;
import java.util.Set;

public class JPushInterface {

	private static final String CHANNEL_ID = "jpush_local";

	/** Ids of the local notifications posted and not cleared yet. */
	private static final Set<Integer> postedIds = new HashSet<Integer>();

	/** Page statistics of the push SDK: nothing is recorded here. */
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	/** There is no push connection to stop or resume here. */
	public static void stopPush(Context context) {
	}

	public static void resumePush(Context context) {
	}

	/** There is no push server to register the alias with. */
	public static void setAlias(Context context, int sequence, String alias) {
	}

	/**
	 * Posts the notification under its notification id (a later one with the same id replaces
	 * it); tapping it opens the app's launcher screen.
	 */
	public static void addLocalNotification(Context context, JPushLocalNotification local) {
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		int id = (int) local.getNotificationId();
		int icon = context.getApplicationInfo().icon;
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "JPush",
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
				.setContentTitle(local.getTitle())
				.setContentText(local.getContent())
				.setAutoCancel(true);
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (launch != null) {
			builder.setContentIntent(PendingIntent.getActivity(context, id, launch,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		}
		nm.notify(id, builder.build());
		synchronized (postedIds) {
			postedIds.add(id);
		}
	}

	/** Cancels every local notification posted through addLocalNotification. */
	public static void clearLocalNotifications(Context context) {
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		synchronized (postedIds) {
			for (Integer id : postedIds) {
				nm.cancel(id);
			}
			postedIds.clear();
		}
	}

	/** All notifications of the push SDK are the local ones here. */
	public static void clearAllNotifications(Context context) {
		clearLocalNotifications(context);
	}
}
