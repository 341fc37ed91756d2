/*
 * Sends push broadcasts, Lua error reports, a dump upload and share requests through the started
 * game. It checks what reaches notifications, Lua events, shared preferences, the log and the
 * crash-report library. A Robolectric shadow of CrashReport records the last Throwable passed to
 * postCatchedException in a static field that the tests read. SdkJobTestBase starts the game,
 * closes the start screen and resets the SDK after each test. SDK shares are read back from the
 * last "GodSDKShare" log line, whose text after "share engine=<engine> data=" is parsed as JSON.
 */
package com.lanveria.kwxmj;

import static com.lanveria.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.lanveria.engine.made.Sys;
import com.lanveria.godsdk.core.GodSDKShare;
import com.lanveria.utils.UploadDumpFileUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

/** Jobs 15-17: push, error reports and shares, as Android and Lua reach them. */
@Config(shadows = SdkServicesJobsTest.BuglyReports.class, instrumentedPackages = "com.tencent.bugly.crashreport.CrashReport")
public class SdkServicesJobsTest extends SdkJobTestBase {
	/**
	 * Prefix of push broadcast actions; broadcast appends the action name, e.g. PUSH +
	 * "RECEIVE_RAW_DATA".
	 */
	private static final String PUSH = "com.lanveria.godsdk.action.GodSDKPush.";

	/** What Bugly was handed, instead of its upload. */
	@Implements(CrashReport.class)
	public static class BuglyReports {
		/**
		 * Last Throwable handed over; shared by every test in the class, so the Lua error test
		 * sets it to null before its checks.
		 */
		static Throwable posted;

		/**
		 * Replaces the library method, so a report is recorded here rather than uploaded.
		 */
		@Implementation
		protected static void postCatchedException(Throwable t) {
			posted = t;
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();

	private void broadcast(String action, String... kv) {
		// setPackage limits delivery to receivers in this app's package.
		Intent intent = new Intent(PUSH + action).setPackage(app.getPackageName());
		// Extras come as key, value pairs; an odd count throws on the last key.
		for (int i = 0; i < kv.length; i += 2) {
			intent.putExtra(kv[i], kv[i + 1]);
		}
		app.sendBroadcast(intent);
		idle();
	}

	@Test
	public void pushesShowNotificationsAndEachServicesIdReachesLuaOnce() throws Exception {
		broadcast("RECEIVE_RAW_DATA", "rawData", "{\"title\":\"T\",\"content\":\"C\"}");
		// The raw data JSON's title and content become the notification's title and text.
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
		assertEquals("T", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("C", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// Two ids from the same push service: Lua hears only the first (one MutiGetuiCid event
		// carrying c1), while the stored clientId is updated to the latest, c2.
		broadcast("RECEIVE_REGISTRATION_ID", "pushName", "getuiPush", "registrationId", "c1");
		broadcast("RECEIVE_REGISTRATION_ID", "pushName", "getuiPush", "registrationId", "c2");
		assertEquals(1, count("MutiGetuiCid"));
		assertEquals("c1", answer("MutiGetuiCid").getString("getui_cid"));
		assertEquals("c2", app.getSharedPreferences("gtconfig", 0).getString("clientId", null));
		// An id from another service reaches Lua again, so the once-only rule is per service;
		// service_type 2 marks this one.
		broadcast("RECEIVE_REGISTRATION_ID", "pushName", "LanveriaPush", "registrationId", "l1");
		assertEquals(2, count("MutiGetuiCid"));
		assertEquals(2, answer("MutiGetuiCid").getInt("service_type"));
	}

	@Test
	public void luaErrorsReachAnalyticsAndBuglyAndLoginSetsBuglysUser() {
		BuglyReports.posted = null;
		// The string has a code before the colon: the reported Throwable's message is the whole
		// string, and its cause's message is the part before ": ".
		lua("ReportLuaError", "LUA_ERROR10203: boom");
		// logIndex finds the analytics report in the captured log by tag and message prefix.
		assertTrue(logIndex("MobclickAgent", "reportError LUA_ERROR10203: boom") >= 0);
		assertEquals("LUA_ERROR10203: boom", BuglyReports.posted.getMessage());
		assertEquals("LUA_ERROR10203", BuglyReports.posted.getCause().getMessage());

		lua("native_loginSucceed", "{\"mid\":\"7071\",\"nick\":\"n\"}");
		assertEquals("7071", CrashReport.getUserId());
	}

	@Test
	public void aCrashDumpIsSentAndDeletedWhileTheOthersWait() throws Exception {
		// Two dump files in the outer storage root.
		File a = new File(Sys.getString("storage_outer_root"), "a.dmp"), b = new File(a.getParent(), "b.dmp");
		Files.write(a.toPath(), "A".getBytes());
		Files.write(b.toPath(), "B".getBytes());
		// What CreateApp does at each start, on Wi-Fi.
		UploadDumpFileUtil.getInstance().execute(game, "24");
		// Polls every 10 ms for up to 5 seconds until either dump is gone, as the upload runs off
		// the test thread.
		for (long end = System.currentTimeMillis() + 5000; a.exists() && b.exists() && System.currentTimeMillis() < end;) {
			Thread.sleep(10);
		}
		// A further 100 ms, long enough for a second dump going too to show up in the check below.
		Thread.sleep(100);
		// The missing file is the one sent; the assertion needs the other still present, so one
		// dump is handled per run.
		File sent = a.exists() ? b : a;
		assertTrue(!sent.exists() && (a.exists() || b.exists()));
		// The report ends with the sent file's content between "dmp start" and "dmp end" lines,
		// e.g. "dmp start\nA\ndmp end" when a.dmp was sent.
		assertTrue(BuglyReports.posted.getMessage().endsWith("dmp start\n" + (sent == a ? "A" : "B") + "\ndmp end"));
	}

	/** What the SDK was last asked to share through engine. */
	private JSONObject shared(String engine) throws Exception {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("GodSDKShare");
		// Only the latest GodSDKShare line is read, so each share must be checked before the next
		// is requested.
		String msg = logs.get(logs.size() - 1).msg;
		String head = "share engine=" + engine + " data=";
		assertTrue(msg, msg.startsWith(head));
		return new JSONObject(msg.substring(head.length()));
	}

	private Intent shareSheet() {
		// A share with no SDK engine opens the system chooser, which wraps an ACTION_SEND intent.
		Intent chooser = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		return send;
	}

	@Test
	public void shareOnlyMessageReachesTheSdkOrTheShareSheet() throws Exception {
		GodSDKShare.getInstance().setShareOutcomeForTest(GodSDKShare.COMPLETE);
		// Style n uses engines[n - 1]; style 3 has none and opens the share sheet, where message
		// and url are joined by a space, "m u".
		String[] engines = {"weixin", "weixin_timeline", null, "qq"};
		for (int style = 1; style <= 4; style++) {
			lua("shareOnlyMessage", "{\"style\":\"" + style + "\",\"message\":\"m\",\"logo\":\"l\",\"url\":\"u\",\"title\":\"t\"}");
			if (engines[style - 1] == null) {
				Intent send = shareSheet();
				assertEquals("m u", send.getStringExtra(Intent.EXTRA_TEXT));
				assertEquals("t", send.getStringExtra(Intent.EXTRA_SUBJECT));
				continue;
			}
			JSONObject s = shared(engines[style - 1]);
			assertEquals("m", s.getString("message"));
			assertEquals("l", s.getString("logo"));
			assertEquals("u", s.getString("url"));
			assertEquals("t", s.getString("title"));
			assertEquals(1, answer("MutiShare").getInt("success"));
		}
		// Only the three SDK shares send MutiShare; the share-sheet style sends none.
		assertEquals(3, count("MutiShare"));
	}

	@Test
	public void shareTaskUsesWechatMomentsOnlyWhenWechatIsInstalled() throws Exception {
		// Without the package com.tencent.mm installed, shareTask goes to the share sheet, with
		// the app name and the url as its text.
		lua("shareTask", "{\"logo\":\"l\",\"url\":\"u\"}");
		assertEquals("卡五星麻将 u", shareSheet().getStringExtra(Intent.EXTRA_TEXT));

		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		// With that package installed, the same job shares through weixin_timeline, using desc as
		// the message.
		shadowOf(app.getPackageManager()).installPackage(wechat);
		GodSDKShare.getInstance().setShareOutcomeForTest(GodSDKShare.COMPLETE);
		lua("shareTask", "{\"logo\":\"l\",\"desc\":\"d\",\"url\":\"u\"}");
		JSONObject s = shared("weixin_timeline");
		assertEquals("d", s.getString("message"));
		assertEquals("u", s.getString("url"));
		assertEquals(1, answer("MutiShare").getInt("success"));
	}

	@Test
	public void shareImageHandsTheImageToTheSdk() throws Exception {
		GodSDKShare.getInstance().setShareOutcomeForTest(GodSDKShare.COMPLETE);
		// Type 4 maps to the qq engine.
		lua("native_shareImage", "{\"type\":4,\"imagePath\":\"/sdcard/a.png\"}");
		assertEquals("/sdcard/a.png", shared("qq").getString("imagePath"));
		assertEquals(1, answer("MutiShare").getInt("success"));
	}
}
