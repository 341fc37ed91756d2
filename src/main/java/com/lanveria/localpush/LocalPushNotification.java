/*
 * Builds and posts one notification that opens the Game activity when tapped, using whichever
 * notification API the running Android version supports.
 */
package com.lanveria.localpush;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.lanveria.kwxmj.Game;
import com.lanveria.kwxmj.R;

/**
 * 通知栏消息发送
 *
 */
public class LocalPushNotification {

	/**
	 * A fixed ID, so each new notification replaces the one still shown.
	 */
	private final static int NOTIFY_ID = 1785433;
	private NotificationManager nm;
	private Context context = null;
	public LocalPushNotification(Context context) {
		nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		this.context = context;
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void showNotification(String tickerText, String contentTitle, String contentText) {
		Notification notify = null;
		Intent intent = new Intent(context, Game.class);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent for every
		// notification.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// API 11 and up uses Notification.Builder. build() exists only from API 16, so versions
		// before that call getNotification(). Below API 11, the legacy constructor and
		// setLatestEventInfo are used.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			Notification.Builder builder = new Notification.Builder(context);
			builder.setSmallIcon(R.drawable.push).
			setTicker(tickerText).
			setContentTitle(contentTitle).
			setContentText(contentText).
			setContentIntent(pendingIntent).
			setWhen(System.currentTimeMillis()).
			setAutoCancel(true);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				notify = builder.build();
			} else {
				notify = builder.getNotification();
			}
		} else {
		    notify = new Notification(R.drawable.push, tickerText, System.currentTimeMillis());
		    notify.setLatestEventInfo(context,contentTitle, contentText,pendingIntent);
		    // Auto-cancel, set on both paths, removes the notification once it is tapped.
		    notify.flags=Notification.FLAG_AUTO_CANCEL;
		}
		if (notify != null) {
			nm.notify(NOTIFY_ID, notify);
		}
	}
}
