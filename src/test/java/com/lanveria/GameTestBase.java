package com.lanveria;

import static com.lanveria.TestSupport.idle;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;

import com.lanveria.application.ConstantValue;
import com.lanveria.engine.made.Dict;
import com.lanveria.entity.activities.MahjongActivities;
import com.lanveria.entity.record.EventRecorder;
import com.lanveria.entity.rule.Rule;
import com.lanveria.kwxmj.Game;
import com.lanveria.kwxmj.GameActivity;
import com.lanveria.localpush.LocalPushManager;
import com.lanveria.muti.plugins.platform.PlatformFactory;
import com.lanveria.plugin.PluginManager;
import com.lanveria.voice.VoiceManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the game as Android does (LanveriaApp, then Game, with the user's permissions granted)
 * and talks to it the engine's way: Lua's calls through the dictionary and OnLuaCall, Lua's
 * events read from what the engine stand-in hands Lua (log tag "Lua").
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
	protected ActivityController<Game> controller;
	protected Game game;

	protected Game startGame() {
		return startGame(new Intent(Intent.ACTION_MAIN));
	}

	protected Game startGame(Intent intent) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
				Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		// The device is on Wi-Fi.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
				true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
		controller = Robolectric.buildActivity(Game.class, intent).setup();
		game = controller.get();
		idle();
		return game;
	}

	/** Lua calls Java: the method name and its argument in the dictionary, then OnLuaCall. */
	protected void lua(String method, String data) {
		Dict.setString("LuaCallEvent", "LuaCallEvent", method);
		Dict.setString(method, method + "_parm", data);
		GameActivity.mActivity.OnLuaCall();
		idle();
	}

	/** What Java answered at once for a Lua call. */
	protected String result(String key) {
		return Dict.getString(key, key + "_result");
	}

	/** The events Lua received, oldest first: {key, CallResult, data}. */
	protected List<String[]> events() {
		List<String[]> list = new ArrayList<String[]>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Lua")) {
			String[] p = item.msg.split(" ", 4);
			list.add(new String[] {p[1], p[2].substring("CallResult=".length()), p.length > 3 ? p[3] : ""});
		}
		return list;
	}

	/** The data of the latest event Lua received under key, or null. */
	protected String event(String key) {
		String data = null;
		for (String[] e : events()) {
			if (e[0].equals(key)) {
				data = e[2];
			}
		}
		return data;
	}

	/** Waits (running the main looper) for an event that work on another thread sends. */
	protected String awaitEvent(String key) {
		for (int i = 0; i < 500; i++) {
			idle();
			String data = event(key);
			if (data != null) {
				return data;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("Lua got no " + key + " event");
	}

	@After
	public void resetProcessState() {
		// A new test is a new process for the app: its singletons start again.
		TestSupport.setStatic(PluginManager.class, "instance", null);
		TestSupport.setStatic(PlatformFactory.class, "instance", null);
		TestSupport.setStatic(Rule.class, "instance", null);
		TestSupport.setStatic(MahjongActivities.class, "instance", null);
		TestSupport.setStatic(EventRecorder.class, "instance", null);
		TestSupport.setStatic(VoiceManager.class, "mInstance", null);
		TestSupport.setStatic(LocalPushManager.class, "mInstance", null);
		if (GameActivity.getHandler() != null) {
			GameActivity.getHandler().getOnActivityResultListeners().clear();
		}
		ConstantValue.isLuaVMready = false;
		ConstantValue.fid = null;
		ConstantValue.downloadManager = null;
		ConstantValue.isUpdating = false;
		ConstantValue.update_control = 0;
	}
}
