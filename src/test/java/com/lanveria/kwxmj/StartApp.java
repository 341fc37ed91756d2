/*
 * Starts the game under Robolectric and prints, rather than asserts, the app info in
 * GameActivity.APP_INFO, the loaded plugins, Lua's GetInitValue result and every event Lua
 * received after a qq login request. It fails only if one of these calls throws, so it serves as a
 * readable trace of start-up.
 */
package com.lanveria.kwxmj;

import com.lanveria.GameTestBase;
import com.lanveria.engine.made.Dict;
import com.lanveria.plugin.PluginManager;

import org.junit.Test;

/**
 * Starts the app as Android does, under Robolectric (its host), and prints what the engine hands
 * Lua. Run: mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
public class StartApp extends GameTestBase {
	/**
	 * Keys printed from APP_INFO, in this order.
	 */
	private static final String[] INFO = {"version_code", "version_name", "packages", "appname", "appid", "appkey",
			"api", "device_id", "imsi", "modelName", "device_os", "net", "mac", "simType", "isSdCard",
			"rootPath", "files_path", "cache", "lang", "country"};

	@Test
	public void start() {
		startGame();
		System.out.println("== App info handed to Lua (" + GameActivity.APP_INFO + ") ==");
		for (String k : INFO) {
			System.out.println("  " + k + " = " + Dict.getString(GameActivity.APP_INFO, k));
		}
		System.out.println("== Plugins loaded from res/raw/config.properties ==");
		PluginManager pm = PluginManager.getInstance();
		// keyAt(i) is the id each plugin is registered under, the same id getPluginById takes.
		for (int i = 0; i < pm.getPluginList().size(); i++) {
			System.out.println("  " + pm.getPluginList().keyAt(i) + " " + pm.getPluginByIndex(i).getClass().getSimpleName());
		}
		lua("CloseStartScreen", "");
		lua("GetInitValue", "");
		System.out.println("== Lua: GetInitValue ==\n  " + result("GetInitValue"));
		lua("MutiLogin", "{\"loginTag\":\"qq\"}");
		System.out.println("== Events Lua received ==");
		// Each event is printed as its key, CallResult value and payload, fields 0, 1 and 2.
		for (String[] e : events()) {
			System.out.println("  " + e[0] + " (CallResult " + e[1] + ") " + e[2]);
		}
	}
}
