/*
 * Handles two push broadcasts. A raw-data message is parsed as JSON with a title and content and
 * shown as a notification. A registration-id message is passed, by push service name, to the
 * static GodGetuiPlugin instance, which stores and reports the id. Every failure inside onReceive,
 * such as absent extras or malformed JSON, is printed and dropped.
 */
package com.lanveria.muti.plugins;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.lanveria.godsdk.core.GodSDK;
import com.lanveria.muti.godgetuiplugin.R;

import org.json.JSONObject;

public class GeTuiBroadcastReceiver extends BroadcastReceiver{

    public static final String TAG = GeTuiBroadcastReceiver.class.getName();
    public static StringBuilder payloadData = new StringBuilder();
	/**
	 * Every notification reuses this id, so a new push replaces the one still shown instead of
	 * adding another.
	 */
	private static final int NOTIFY_ID = 1785432;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		try {

			String broadcastAction= intent.getAction();
			GodSDK.getInstance().getDebugger().i("----->godsdkHelper onReceive: broadcastAction=" + broadcastAction);

			Bundle data = intent.getExtras();

			// 接收到透传消息
			if ("com.lanveria.godsdk.action.GodSDKPush.RECEIVE_RAW_DATA".equals(broadcastAction)) {

				String rawData = data.getString("rawData");

				// {"content":"\u663e\u793a\u5185\u5bb9","title":"\u663e\u793a\u6807\u9898"}
				JSONObject jObj = new JSONObject(rawData);
				// A missing "title" or "content" key makes getString throw, which the outer catch
				// swallows, so no notification is shown.
				String title = jObj.getString("title");
				String content = jObj.getString("content");

				System.out.println("LocalPushReceiver onReceive : title = " + title + " content = " + content);

				showNotify(context, title, content);
				
				GodSDK.getInstance().getDebugger().i("----->godsdkHelper onReceive: rawDate=" + rawData);
                System.out.println("----->godsdkHelper onReceive: rawDate= " + rawData);

			} else if ("com.lanveria.godsdk.action.GodSDKPush.RECEIVE_REGISTRATION_ID".equals(broadcastAction)) {

				String pushName = data.getString("pushName");
				
				// If no GodGetuiPlugin has been constructed yet, the registration id is dropped
				// and not retried.
				if (null == GodGetuiPlugin.godGetuiPlugin) {
					
				} else {
					// Only "getuiPush" and "LanveriaPush" are handled; any other push name is
					// ignored, and a null name throws into the outer catch.
					if(pushName.equals("getuiPush")){
						String clientID = data.getString("registrationId");
						GodGetuiPlugin.godGetuiPlugin.sendCid2Lua(clientID, GodGetuiPlugin.GETUI_PUSH_TYPE);

						System.out.println("----->godsdkHelper onReceive: getuiClientId= " + clientID);
					}else if(pushName.equals("LanveriaPush")){
						String clientID = data.getString("registrationId");
						GodGetuiPlugin.godGetuiPlugin.sendCid2Lua(clientID, GodGetuiPlugin.LANVERIA_PUSH_TYPE);

						System.out.println("----->godsdkHelper onReceive: lanveriaClientId= " + clientID);
					}
				}
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void showNotify(Context context, String title, String content){

        NotificationManager notificationManager=(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        
        Intent intent = new Intent();
        // Tapping the notification starts the class of the context the receiver was given, in a
        // new task.
        intent.setClass(context, context.getClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        Notification.Builder builder = new Notification.Builder(context);
        builder.setContentInfo(content);
        builder.setContentText(content);
        builder.setContentTitle(title);
        builder.setSmallIcon(R.drawable.push);
        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(true);
        // The fields set after building repeat the builder's auto-cancel and add the default
        // sound, the default audio stream and ticker text.
        Notification notification = builder.getNotification();
        notification.icon = R.drawable.push;
        notification.defaults = Notification.DEFAULT_SOUND;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.audioStreamType = Notification.STREAM_DEFAULT;
        notification.tickerText = content;

        // Play the notification sound
        notificationManager.notify(NOTIFY_ID,notification);
    }

}
