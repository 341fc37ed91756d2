/*
 * Schedules one local reminder at a time with AlarmManager and shows it when the alarm fires.
 * addPush picks the next time and text, keeping the text in the shared LocalPushData, then
 * replaces the pending alarm. When the alarm is delivered, LocalPushReceiver calls startPush to
 * bump the push counter and show the notification, then calls addPush again. The counter steps
 * through DAY_ARR offsets from the creation time; past its end, a random tip is scheduled instead.
 */
package com.lanveria.localpush;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.lanveria.utils.CommonUtils;

import java.util.Calendar;
import java.util.Random;

/**
 * 推送管理入口
 *
 */
public class LocalPushManager {
	
	private Context context = null;
	/**
	 * Built once from the first context passed to getInstance; later contexts are ignored.
	 */
	private static LocalPushManager mInstance = null;
	private LocalPushData localPushData;
	private LocalPushNotification localPushNotification = null;
	
	private LocalPushManager(Context context) {
		this.context = context;
		localPushData = new LocalPushData(context);
		localPushNotification= new LocalPushNotification(context);
	}
	
	/**
	 * 计算本次登录推出的下次推送时间
	 * @param isNewUser
	 * @param currentTime
	 * @param lastLoginTime
	 * @return 距下次推送的毫秒数
	 */
	private int calNextPushTime(boolean isNewUser, long currentTime, long lastLoginTime) {
		Calendar nextPushCal = null;
		if (isNewUser) {
			// 注册时间
			localPushData.setCreateTime(currentTime * 1000);
			// 是否新用户
			localPushData.setNewUser(isNewUser);
			// 此次登录时间
			localPushData.setLastLoginTime(lastLoginTime);
			// 推送次数，此时应该设为0
			localPushData.setPushTimes(0);
			// 设置第一次的推送文案
			localPushData.setPushText(LocalPushConstant.TIPS_MAP.get(LocalPushConstant.DAY_ARR[0]));
			// currentTime is taken in seconds here and scaled to milliseconds, both for the stored
			// creation time and for the first offset of DAY_ARR[0] days.
			nextPushCal = getNextPushCalendar(currentTime * 1000, LocalPushConstant.DAY_ARR[0]);
			System.out.println("new User, next calendar:" + nextPushCal.getTimeInMillis());
			
		} else {
			int pushTimes = localPushData.getPushTimes();
			// True once the counter has gone past the last DAY_ARR index, e.g. pushTimes 3 or more
			// with three entries.
			if (pushTimes > LocalPushConstant.DAY_ARR.length - 1) {
				localPushData.setNewUser(false);
				if (lastLoginTime != 0) {
					// 此次登录时间
					localPushData.setLastLoginTime(lastLoginTime);
					Random random = new Random();
					random.setSeed(System.currentTimeMillis());
					localPushData.setPushText(LocalPushConstant.TIPS[random.nextInt(LocalPushConstant.TIPS.length)]);
					nextPushCal = getNextPushCalendar(localPushData.getLastLoginTime(), 4);
				} else {
					// 从不登录
					Random random = new Random();
					random.setSeed(System.currentTimeMillis());
					localPushData.setPushText(LocalPushConstant.TIPS[random.nextInt(LocalPushConstant.TIPS.length)]);
					// The receiver always passes 0 for lastLoginTime, so after the schedule ends
					// each push lands one day after the previous run, at the fixed time of day.
					nextPushCal = getNextPushCalendar(System.currentTimeMillis(), 1);
				}
			} else {
				localPushData.setPushText(LocalPushConstant.TIPS_MAP.get(LocalPushConstant.DAY_ARR[pushTimes]));
				// Measured from the stored creation time rather than from now, so every step
				// targets a fixed day.
				nextPushCal = getNextPushCalendar(localPushData.getCreateTime(), LocalPushConstant.DAY_ARR[pushTimes]);
			}
		}
		// Narrowed to int, which holds delays up to 2,147,483,647 ms (about 24.8 days); the value
		// is negative when the target time has already passed.
		int timeMills = (int) (nextPushCal.getTimeInMillis() - System.currentTimeMillis());
		return timeMills;
	}
	
	/**
	 * 单例
	 * @param context
	 * @return
	 */
	public static LocalPushManager getInstance(Context context) {
		if (mInstance == null) {
			synchronized (LocalPushManager.class) {
				if (mInstance == null) {
					mInstance = new LocalPushManager(context);
				}
			}
		}
		return mInstance;
	}
	
	/**
	 * 获取下次推送时间，固定在当天12:02:00
	 * @param fromTimeMillis
	 * @param days
	 * @return
	 */
	private Calendar getNextPushCalendar(long fromTimeMillis, int days) {
		Calendar nextCal = Calendar.getInstance();
		// This is int arithmetic: 24*3600*1000 = 86,400,000, so days must stay at or below 24;
		// 4 days gives 345,600,000 ms.
		nextCal.setTimeInMillis(fromTimeMillis + days * 24 * 3600 * 1000);
		// Moves the time to 12:02:00 local on that day, which may be before fromTimeMillis + days
		// days.
		nextCal.set(Calendar.HOUR_OF_DAY, LocalPushConstant.HOUR_OF_DAY);
		nextCal.set(Calendar.MINUTE, LocalPushConstant.MINUTE);
		nextCal.set(Calendar.SECOND, LocalPushConstant.SECOND);
		// MILLISECOND is not reset, so the result keeps the sub-second part of fromTimeMillis.
		return nextCal;
	}
	
	/**
	 * 添加推送
	 * @param timeMills
	 */
	public void addAlarmNotifier(int timeMills) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE); 
		Intent intent = new Intent(context, LocalPushReceiver.class);
		intent.setAction(LocalPushConstant.START_PUSH);
		intent.putExtra("tickerText", localPushData.getPushText());
		intent.putExtra("contentText", localPushData.getPushText());
		intent.putExtra("contentTitle", CommonUtils.getAppName(context));
		// Request code 0 with FLAG_UPDATE_CURRENT reuses any matching pending intent and replaces
		// its extras with this text.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Log.i("mahjong",  "addAlarmNotifier，delayTime:" + timeMills);
		// RTC_WAKEUP uses wall-clock time and wakes the device; a past trigger time fires right
		// away.
		alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + timeMills, pendingIntent);
	}
	
	/**
	 * 添加推送，供外部调用
	 * @param isNewUser
	 * @param currentTime
	 * @param lastLoginTime
	 */
	public void addPush(boolean isNewUser, long currentTime, long lastLoginTime) {
		// Must run first, because it stores the push text that addAlarmNotifier reads; the old
		// alarm is then cancelled before the new one is set.
		int timeMills = calNextPushTime(isNewUser, currentTime, lastLoginTime);
		cancelAlarm();
		addAlarmNotifier(timeMills);
	}
	
	/**
	 * 关闭推送
	 */
	public void cancelAlarm() {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent sender = new Intent(LocalPushConstant.START_PUSH);
		sender.setClass(context, LocalPushReceiver.class);
		// Same action, component and request code as in addAlarmNotifier, so it matches that
		// pending intent (extras are not compared) and removes the alarm.
		PendingIntent sendIntent = PendingIntent.getBroadcast(context, 0, sender, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.cancel(sendIntent);
	}
	
	/**
	 * 开始推送
	 * @param intent
	 */
	public void startPush(Intent intent) {
		Bundle bundle = intent.getExtras();
		// With no extras nothing is shown, and the counter is not advanced.
		if (bundle != null) {
			String tickerText = bundle.getString("tickerText");
			String contentTitle = bundle.getString("contentTitle");
			String contentText = bundle.getString("contentText");
			// 推送次数自增
			int pushTimes = localPushData.getPushTimes();
			// Incremented before the receiver calls addPush, so the next schedule uses the
			// following DAY_ARR entry.
			localPushData.setPushTimes(++pushTimes);
			// 显示推送
			localPushNotification.showNotification(tickerText, contentTitle, contentText);
		}
	}
}
