package com.lanveria.kwxmj;

import static com.lanveria.TestSupport.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.MotionEvent;
import android.view.View;

import com.lanveria.GameTestBase;
import com.lanveria.engine.made.Dict;
import com.lanveria.engine.made.Sys;
import com.lanveria.plugin.PluginManager;
import com.lanveria.service.LogService;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 35-41, 43 and 45: device, text, market, phone, analytics, touch recording, log service. */
public class DeviceJobsTest extends GameTestBase {

	@Before
	public void setUp() {
		startGame();
		lua("CloseStartScreen", "");
	}

	private void install(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		shadowOf(game.getPackageManager()).installPackage(info);
	}

	private Intent started() {
		return shadowOf(game).getNextStartedActivity();
	}

	@Test
	public void netInitValueAndSoundResources() throws Exception {
		lua("GetNetAvaliable", "");
		assertEquals(1, Dict.getInt("GetNetAvaliable", "GetNetAvaliable_result"));
		shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		lua("GetNetAvaliable", "");
		assertEquals(0, Dict.getInt("GetNetAvaliable", "GetNetAvaliable_result"));

		lua("GetInitValue", "");
		JSONObject init = new JSONObject(result("GetInitValue"));
		assertEquals("main", init.getString("platformTag"));
		assertEquals("10001", init.getString("appid"));
		assertEquals("APPKEY", init.getString("appkey"));
		assertEquals(90, init.getInt("versionCode"));
		assertEquals("", init.getString("fid"));

		lua("LoadSoundRes", "");
		assertEquals(0, Dict.getInt("LoadSoundRes", "LoadSoundRes_result"));
		assertTrue(new File(Sys.getString("storage_user_audio"), "hu.mp3").createNewFile());
		lua("LoadSoundRes", "");
		assertEquals(1, Dict.getInt("LoadSoundRes", "LoadSoundRes_result"));
	}

	@Test
	public void compressRoundTripAndEncode() {
		String text = "{\"cards\":[1,2,3],\"name\":\"卡五星\"}";
		lua("compressString", text);
		String packed = result("compressString");
		assertTrue(!packed.isEmpty() && !packed.equals(text));
		lua("unCompressString", packed);
		assertEquals(text, result("unCompressString"));
		lua("unCompressString", "not gzip");
		assertEquals("", result("unCompressString"));

		lua("encodeStr", "a b&c=卡");
		assertEquals("a+b%26c%3D%E5%8D%A1", result("encodeStr"));
	}

	@Test
	public void installedAppsAndMarkets() {
		lua("native_isWechatInstalled", "");
		lua("native_isQQInstalled", "");
		assertEquals(0, Dict.getInt("native_isWechatInstalled", "native_isWechatInstalled_result"));
		assertEquals(0, Dict.getInt("native_isQQInstalled", "native_isQQInstalled_result"));
		lua("getMarketNum", "");
		assertEquals(0, Dict.getInt("getMarketNum", "getMarketNum_result"));
		assertEquals("没有安装相关应用市场，无法评价", ShadowToast.getTextOfLatestToast());
		lua("launchMarket", "");
		Intent market = started();
		assertEquals("market://details?id=com.lanveria.kwxmj", market.getDataString());
		assertNull(market.getPackage());

		install("com.tencent.mm");
		install("com.tencent.mobileqq");
		install("com.xiaomi.market");
		lua("native_isWechatInstalled", "");
		lua("native_isQQInstalled", "");
		assertEquals(1, Dict.getInt("native_isWechatInstalled", "native_isWechatInstalled_result"));
		assertEquals(1, Dict.getInt("native_isQQInstalled", "native_isQQInstalled_result"));
		lua("getMarketNum", "");
		assertEquals(1, Dict.getInt("getMarketNum", "getMarketNum_result"));
		PluginManager pm = PluginManager.getInstance();
		pm.getPlatformPlugin(pm.getPlatformId()).getMarketNameList().add("com.xiaomi.market");
		lua("launchMarket", "");
		assertEquals("com.xiaomi.market", started().getPackage());
	}

	@Test
	public void copyTextFillsTheClipboard() {
		lua("native_copyText", "{\"text\":\"房间 123\"}");
		ClipboardManager cm = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("房间 123", cm.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void vibrateAndShake() {
		Vibrator vibrator = (Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE);
		lua("vibrate", "");
		assertArrayEquals(new long[] {1000, 10, 100, 1000}, shadowOf(vibrator).getPattern());
		lua("nativeShack", "{\"time\":\"300\"}");
		assertEquals(300, shadowOf(vibrator).getMilliseconds());
	}

	@Test
	public void phoneSmsBrowserAndApps() throws Exception {
		lua("qqAddGroup", "{\"qqGroupKey\":\"k1\"}");
		assertTrue(started().getDataString().startsWith("mqqopensdkapi://bizAgent/qm/qr?url="));
		lua("jumpToQQGroup", "{\"QQGroup\":\"g2\"}");
		assertTrue(started().getDataString().endsWith("%26k%3Dg2"));

		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		lua("callPhone", "{\"number\":\"\"}");
		assertEquals(shown, ShadowAlertDialog.getLatestAlertDialog());
		lua("callPhone", "{\"number\":\"027-8888\"}");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否拨打：027-8888", shadowOf(dialog).getTitle().toString());
		assertNull(started());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent call = started();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0278888", call.getDataString());

		RoboCursor contacts = new RoboCursor();
		contacts.setColumnNames(Arrays.asList(Phone.DISPLAY_NAME, Phone.NUMBER));
		contacts.setResults(new Object[][] {{"张三", "13800000001"}, {"李四", "13800000002"}, {"张三2", "13800000001"}});
		shadowOf(game.getContentResolver()).setCursor(Phone.CONTENT_URI, contacts);
		lua("getAllPhoneNumbers", "");
		assertEquals("[{\"name\":\"张三\",\"number\":\"13800000001\"},{\"name\":\"李四\",\"number\":\"13800000002\"}]",
				event("getAllPhoneNumbers"));

		lua("sendMessageToPlayer", "{\"message\":\"来玩\",\"number\":\"10086\"}");
		Intent sms = started();
		assertEquals("smsto:10086", sms.getDataString());
		assertEquals("来玩", sms.getStringExtra("sms_body"));

		lua("native_openBrowser", "{\"url\":\"ftp://files.example/\"}");
		assertNull(started());
		lua("native_openBrowser", "{\"url\":\"https://www.example.com/\"}");
		assertEquals("https://www.example.com/", started().getDataString());

		lua("native_openApp", "{\"appType\":2}");
		assertNull(started());
		assertEquals("打开失败，该应用不存在。", ShadowToast.getTextOfLatestToast());
		install("com.tencent.mm");
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.tencent.mm");
		ResolveInfo ri = new ResolveInfo();
		ri.activityInfo = new ActivityInfo();
		ri.activityInfo.packageName = "com.tencent.mm";
		ri.activityInfo.name = "com.tencent.mm.ui.LauncherUI";
		shadowOf(game.getPackageManager()).addResolveInfoForIntent(launcher, ri);
		lua("native_openApp", "{\"appType\":1}");
		assertEquals("com.tencent.mm", started().getComponent().getPackageName());
	}

	@Test
	public void umengEventsReachTheAgent() {
		ShadowLog.clear();
		lua("UmengCalEvent1", "{\"id\":\"play\",\"key\":\"room\",\"value\":\"5\"}");
		lua("UmengCalEvent2", "{\"id\":\"share\",\"key\":\"wx\"}");
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MobclickAgent");
		assertEquals("onEvent id=play value={room=5}", logs.get(0).msg);
		assertEquals("onEvent id=share label=wx", logs.get(1).msg);
	}

	/** A touch on the game as the user makes it: through the activity's window. */
	private void touch(long down, int action, int x) {
		game.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, 20, 0));
	}

	@Test
	public void touchesRecordedArePlayedBackWithTheirTiming() {
		lua("startRecord", "");
		long t0 = SystemClock.uptimeMillis();
		touch(t0, MotionEvent.ACTION_DOWN, 10);
		SystemClock.sleep(100);
		touch(t0, MotionEvent.ACTION_MOVE, 30);
		SystemClock.sleep(200);
		touch(t0, MotionEvent.ACTION_UP, 30);
		SystemClock.sleep(700);
		long t1 = SystemClock.uptimeMillis();
		touch(t1, MotionEvent.ACTION_DOWN, 50);
		touch(t1, MotionEvent.ACTION_UP, 50);
		lua("stopRecord", "");
		touch(t1, MotionEvent.ACTION_DOWN, 1);

		final List<String> played = new ArrayList<String>();
		View view = game.getGLView();
		view.setOnTouchListener((v, e) -> played.add(e.getAction() + "@" + (int) e.getX()));
		lua("playBack", "");
		assertEquals(Arrays.asList("0@10"), played);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(Arrays.asList("0@10", "2@30"), played);
		lua("stopPlayBack", "");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(2, played.size());

		played.clear();
		lua("playBack", "");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(Arrays.asList("0@10", "2@30", "1@30", "0@50", "1@50"), played);
	}

	@Test
	public void logServiceWritesTheLogFileWhileRunning() throws Exception {
		ServiceController<LogService> service = Robolectric.buildService(LogService.class).create();
		File[] logs = new File(Sys.getString("storage_outer_root") + "log").listFiles();
		assertEquals(1, logs.length);
		String first = Files.readAllLines(logs[0].toPath()).get(0);
		assertTrue(first, first.startsWith("start ") && first.endsWith(" com.lanveria.kwxmj 2.5.0(90)"));
		service.destroy();
	}
}
