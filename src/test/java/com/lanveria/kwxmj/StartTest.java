/*
 * Checks the game's start and the gate on Lua events. The first test starts the game and asserts
 * the four plugins by id, the start dialog, SDK log lines, the crash-report app id, the values in
 * GameActivity.APP_INFO and the storage folders under storage_outer_root. The second shows that an
 * event sent through the handler before Lua calls CloseStartScreen has not reached Lua, while one
 * sent after it does.
 */
package com.lanveria.kwxmj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.lanveria.GameTestBase;
import com.lanveria.engine.made.Dict;
import com.lanveria.engine.made.Sys;
import com.lanveria.muti.plugins.BuglyPlugin;
import com.lanveria.muti.plugins.GodGetuiPlugin;
import com.lanveria.muti.plugins.GodSDKPlugin;
import com.lanveria.muti.plugins.MainPlugin;
import com.lanveria.plugin.PluginManager;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Jobs 1 and 2: the start, and Lua closing the start screen. */
public class StartTest extends GameTestBase {

	@Test
	public void startLoadsPluginsShowsTheStartScreenAndHandsLuaTheAppInfo() {
		startGame();
		PluginManager pm = PluginManager.getInstance();
		// Exactly four plugins, ids 1 to 4 in a fixed order; a plugin added to the config changes
		// this count.
		assertEquals(4, pm.getPluginList().size());
		assertTrue(pm.getPluginById(1) instanceof MainPlugin);
		assertTrue(pm.getPluginById(2) instanceof GodSDKPlugin);
		assertTrue(pm.getPluginById(3) instanceof GodGetuiPlugin);
		assertTrue(pm.getPluginById(4) instanceof BuglyPlugin);
		Dialog start = ShadowDialog.getLatestDialog();
		assertTrue(start instanceof AppStartDialog && start.isShowing());
		// Non-empty logs under these tags are the only sign here that the SDK and its push part
		// started.
		assertFalse(ShadowLog.getLogsForTag("GodSDK").isEmpty());
		assertFalse(ShadowLog.getLogsForTag("GodSDKPush").isEmpty());
		assertEquals("0000000000", CrashReport.getAppID());

		String info = GameActivity.APP_INFO;
		assertEquals(90, Dict.getInt(info, "version_code"));
		assertEquals("2.5.0", Dict.getString(info, "version_name"));
		assertEquals("com.lanveria.kwxmj", Dict.getString(info, "packages"));
		assertEquals("卡五星麻将", Dict.getString(info, "appname"));
		assertEquals("10001", Dict.getString(info, "appid"));
		assertEquals("APPKEY", Dict.getString(info, "appkey"));
		assertEquals(0x1f, Dict.getInt(info, "api"));
		assertEquals(1, Dict.getInt(info, "isSdCard"));
		assertFalse(Dict.getString(info, "device_id").isEmpty());
		assertTrue(Dict.getString(info, "device_os").startsWith("Android "));
		assertEquals("LuaEvent", Sys.getString("call_native_class_name"));

		// Folder names are appended directly to the root, so it ends with a separator.
		String root = Sys.getString("storage_outer_root");
		assertTrue(new File(root + "images").isDirectory());
		assertTrue(new File(root + "dic").isDirectory());
		assertTrue(new File(root + "audio").isDirectory());
	}

	@Test
	public void luaEventsFlowOnlyOnceLuaHasClosedTheStartScreen() {
		startGame();
		// Sent before CloseStartScreen, so it has not reached Lua when checked.
		GameActivity.getHandler().luaCallEvent("early", "{}");
		assertNull(event("early"));

		lua("CloseStartScreen", "");
		// Closing the start screen also dismisses the start dialog.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		GameActivity.getHandler().luaCallEvent("later", "{\"a\":1}");
		// Runs the main looper so the posted event is delivered before it is read.
		com.lanveria.TestSupport.idle();
		assertEquals("{\"a\":1}", event("later"));
	}
}
