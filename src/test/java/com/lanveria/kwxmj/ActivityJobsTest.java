package com.lanveria.kwxmj;

import static com.lanveria.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;

import com.lanveria.GameTestBase;
import com.lanveria.entity.activities.MahjongActivities;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

/** Jobs 3-7 and 9: invite link and clipboard, back key, background timers, location, exit. */
public class ActivityJobsTest extends GameTestBase {

	private ClipboardManager clipboard() {
		return (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
	}

	private static void later(Duration d) {
		shadowOf(Looper.getMainLooper()).idleFor(d);
	}

	private void back() {
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	@Test
	public void inviteLinkAtLaunchIsKeptAndLaterLinksEnterTheRoom() throws Exception {
		startGame(new Intent(Intent.ACTION_VIEW, Uri.parse("kwxmj://invite?fid=777")));
		lua("CloseStartScreen", "");
		lua("GetInitValue", "");
		assertEquals("777", new JSONObject(result("GetInitValue")).getString("fid"));
		assertNull(event("enterRoom"));

		controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("kwxmj://invite?fid=12345")));
		idle();
		assertEquals("{\"fid\":\"12345\"}", event("enterRoom"));
	}

	@Test
	public void clipboardInviteEntersTheRoomAndIsCleared() {
		startGame();
		lua("CloseStartScreen", "");
		// Other text stays where the user copied it.
		clipboard().setPrimaryClip(ClipData.newPlainText("", "hello"));
		controller.newIntent(new Intent(Intent.ACTION_MAIN));
		idle();
		assertNull(event("enterRoom"));
		assertEquals("hello", clipboard().getPrimaryClip().getItemAt(0).getText().toString());

		clipboard().setPrimaryClip(ClipData.newPlainText("", "来打牌 [4321]"));
		controller.newIntent(new Intent(Intent.ACTION_MAIN));
		idle();
		assertEquals("{\"fid\":\"4321\"}", event("enterRoom"));
		assertEquals("", clipboard().getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void backClosesTheActivitiesPageTellsLuaOnTheRulesPageElseLeaves() {
		startGame();
		lua("CloseStartScreen", "");
		lua("openWeb", "{\"url\":\"http://act.example/\",\"api\":{}}");
		assertTrue(MahjongActivities.getInstance().getActivitiesIsShow());
		back();
		assertFalse(MahjongActivities.getInstance().getActivitiesIsShow());
		assertNull(event("keyBack"));

		lua("openRule", "{\"url\":\"http://rule.example/?a=1\",\"api\":{}}");
		back();
		assertEquals("", event("keyBack"));
		assertFalse(game.isFinishing());

		lua("closeRule", "");
		back();
		assertTrue(game.isFinishing());
	}

	@Test
	public void backgroundTimersReconnectThenEndTheGameAndReturningCancelsThem() {
		startGame();
		lua("CloseStartScreen", "");
		controller.pause();
		controller.resume();
		later(Duration.ofMinutes(11));
		assertNull(event("reconnectTimeOut"));
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));

		controller.pause();
		later(Duration.ofSeconds(20));
		assertEquals("12121221", event("reconnectTimeOut"));
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		later(Duration.ofMinutes(10));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void locationIsTheLastFix() throws Exception {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLongitude(114.3);
		fix.setLatitude(30.6);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		startGame();
		lua("CloseStartScreen", "");
		lua("native_getLocation", "");
		JSONObject at = new JSONObject(event("native_getLocation"));
		assertEquals(114.3, at.getDouble("longitude"), 1e-9);
		assertEquals(30.6, at.getDouble("latitude"), 1e-9);
	}

	@Test
	public void noFixGivesMinus999() {
		startGame();
		lua("CloseStartScreen", "");
		lua("native_getLocation", "");
		assertEquals("{\"longitude\":-999,\"latitude\":-999}", event("native_getLocation"));
	}

	@Test
	public void fatalMessageShowsADialogAndLuaExitEndsTheGame() {
		startGame();
		lua("CloseStartScreen", "");
		GameActivity.showMessageBox("WARN", "ignored");
		idle();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof AppStartDialog);
		GameActivity.showMessageBox("FATAL", "script error");
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("FATAL", shadowOf(dialog).getTitle().toString());
		assertEquals("script error", shadowOf(dialog).getMessage().toString());

		lua("Exit", "");
		assertTrue(game.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertTrue(ShadowLog.getLogsForTag("MobclickAgent").stream().anyMatch(l -> l.msg.startsWith("onKillProcess")));
	}
}
