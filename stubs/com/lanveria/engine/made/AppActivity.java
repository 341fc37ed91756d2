/*
 * Stand-in for the native game engine's activity. The engine (a native Lua runtime with its GL
 * renderer) can't be had; this keeps its Java face: the game view, the storage paths it hands
 * Lua, and the start of "Lua" (OnSetEnv, OnBeforeLuaLoad) on its Lua thread, here the main looper.
 */
package com.lanveria.engine.made;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;

public class AppActivity extends Activity {
	private static final String TAG = "AppActivity";
	private final Handler mLuaHandler = new Handler(Looper.getMainLooper());
	private AppGLSurfaceView mGLView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mGLView = new AppGLSurfaceView(this);
		setContentView(mGLView);
		String root = Environment.getExternalStorageDirectory().getPath() + File.separator + "." + getPackageName() + File.separator;
		Sys.setString("storage_outer_root", root);
		Sys.setString("storage_user_images", root + "images");
		Sys.setString("storage_user_audio", root + "audio");
		Sys.setString("storage_tmp", root + "tmp");
		Sys.setString("storage_update_zip", root + "update");
		new File(root + "tmp").mkdirs();
		new File(root + "update").mkdirs();
		// Posted, so it runs once onCreate (and the subclass's CreateApp) has returned.
		runOnLuaThread(new Runnable() {
			public void run() {
				OnSetEnv();
				OnBeforeLuaLoad();
				Log.i(TAG, "Lua scripts would start now");
			}
		});
	}

	public AppGLSurfaceView getGLView() {
		return mGLView;
	}

	public void OnSetEnv() {
		Log.d(TAG, "OnSetEnv");
	}

	public void OnBeforeLuaLoad() {
		Log.d(TAG, "OnBeforeLuaLoad");
	}

	public void OnLuaCall() {
		Log.d(TAG, "OnLuaCall " + Dict.getString("LuaCallEvent", "LuaCallEvent"));
	}

	public void clearAllExternalStorageWhenInstall() {
		Log.d(TAG, "clearAllExternalStorageWhenInstall");
	}

	public void runOnLuaThread(Runnable runnable) {
		mLuaHandler.post(runnable);
	}
}
