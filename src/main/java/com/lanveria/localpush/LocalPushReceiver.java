/*
 * After a reboot, schedules the next reminder again; when the alarm fires, shows the current
 * reminder and then schedules the next.
 */
package com.lanveria.localpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class LocalPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		//系统开机重启后
		if (action.equals(LocalPushConstant.BOOT_COMPLETE)) {
			// Alarms are cleared on reboot, so the alarm is set again here.
			LocalPushManager.getInstance(context).addPush(false, 0, 0);
			Log.i("mahjong", "重新启动完毕");
		} else if (action.equals(LocalPushConstant.START_PUSH)) { //收到推送广播
			Log.i("mahjong", "收到推送广播");
			// This must come before addPush, because it advances the counter that addPush reads.
			LocalPushManager.getInstance(context).startPush(intent);
			LocalPushManager.getInstance(context).addPush(false, 0, 0);
		}
	}
}
