/*
 * Tests the local push tips from start to reboot. Lua's native_startLocalPush schedules a single
 * RTC_WAKEUP alarm for the next tip, and firing it shows a notification and schedules the next
 * day's tip. After the manager singleton is cleared and BOOT_COMPLETED is broadcast, the pending
 * tip is scheduled again from stored data.
 */
package com.lanveria.localpush;

import static com.lanveria.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.lanveria.GameTestBase;
import com.lanveria.TestSupport;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** Job 44: local push tips, scheduled from Lua, shown by the alarm's broadcast, kept over a reboot. */
public class LocalPushJobsTest extends GameTestBase {

	/** 12:02:00 on the day that lies days after ms. */
	private static long noonAfter(long ms, int days) {
		Calendar c = Calendar.getInstance();
		// The 24L makes the product a long. In int arithmetic, 25 days would already overflow: 25
		// × 86,400,000 = 2,160,000,000.
		c.setTimeInMillis(ms + days * 24L * 3600 * 1000);
		c.set(Calendar.HOUR_OF_DAY, 12);
		c.set(Calendar.MINUTE, 2);
		// Milliseconds are not cleared, so they carry over from ms. For example, ms at
		// 09:30:15.250 with days 1 gives 12:02:00.250 on the next day.
		c.set(Calendar.SECOND, 0);
		return c.getTimeInMillis();
	}

	/**
	 * Expects exactly one pending alarm, of type RTC_WAKEUP, within one second of at. Its
	 * PendingIntent must carry that day's tip text from TIPS_MAP and the fixed title. The alarm is
	 * returned so the caller can fire it.
	 */
	private ShadowAlarmManager.ScheduledAlarm assertNextAlarm(ShadowAlarmManager alarms, long at, int day) {
		assertEquals(1, alarms.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		// The 1000 ms delta covers any difference below a second between this time and the one the
		// code under test computes.
		assertEquals(at, alarm.getTriggerAtMs(), 1000);
		Intent tip = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(LocalPushConstant.TIPS_MAP.get(day), tip.getStringExtra("contentText"));
		assertEquals("卡五星麻将", tip.getStringExtra("contentTitle"));
		return alarm;
	}

	@Test
	public void luaSchedulesTheTipTheAlarmShowsItAndTheNextFollowsAlsoAfterBoot() {
		startGame();
		lua("CloseStartScreen", "");
		Context app = RuntimeEnvironment.getApplication();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// createTime is passed to Lua in seconds, so it is multiplied by 1000 before being handed
		// to noonAfter.
		long created = System.currentTimeMillis() / 1000;
		lua("native_startLocalPush", "{\"isNewUser\":true,\"createTime\":" + created + "}");
		// A new user's first tip is tip 1, set for 12:02 on the day after createTime.
		ShadowAlarmManager.ScheduledAlarm first = assertNextAlarm(alarms, noonAfter(created * 1000, 1), 1);

		alarms.fireAlarm(first);
		// Firing the alarm sends its broadcast, and idle lets the receiver show the tip and
		// schedule the next one before the checks.
		idle();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification shown = shadowOf(nm).getAllNotifications().get(0);
		assertEquals(LocalPushConstant.TIPS_MAP.get(1), shown.tickerText);
		assertEquals(LocalPushConstant.TIPS_MAP.get(1), shown.extras.getString(Notification.EXTRA_TEXT));
		// The day-1 alarm has fired, so the only pending alarm should be tip 2, set one day later.
		assertNextAlarm(alarms, noonAfter(created * 1000, 2), 2);

		// After a reboot a new process schedules the next tip from what was stored.
		TestSupport.setStatic(LocalPushManager.class, "mInstance", null);
		// Emptying the shadow's alarm list removes the day-2 alarm, so the check below passes only
		// if the boot broadcast scheduled it again.
		alarms.getScheduledAlarms().clear();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		// The boot path must reach the same tip and time as before the reboot.
		assertNextAlarm(alarms, noonAfter(created * 1000, 2), 2);
	}
}
