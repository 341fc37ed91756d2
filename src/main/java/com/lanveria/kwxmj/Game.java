/*
 * Game is the launch activity built on GameActivity. onCreate locks landscape, keeps the screen on
 * and hides the bottom system UI, and asks the parent's CreateApp to set up the engine and
 * handler. If CreateApp returns false the activity finishes; otherwise init registers plugin
 * callbacks, sets up MobclickAgent, reads an invite fid from the launch URI and the clipboard,
 * resets the voice folder and starts LogService in test builds. onNewIntent runs the fid and
 * clipboard checks again and sends kEnterRoom to the handler. The other lifecycle callbacks
 * forward to PluginManager and MobclickAgent.
 */
package com.lanveria.kwxmj;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.lanveria.application.ConstantValue;
import com.lanveria.engine.made.Sys;
import com.lanveria.entity.umeng.UmengUtil;
import com.lanveria.plugin.PluginManager;
import com.lanveria.service.LogService;
import com.lanveria.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.json.JSONObject;

/**
 * application入口类
 * 
 */
public class Game extends GameActivity {

	private static final String TAG = Game.class.getName();

	/**
	 * 检查剪切板的分享广播
	 */
	@SuppressLint("NewApi")
	private void checkClipboard() {
		// API 11 and above read the first item of the ClipData clip; older devices read the legacy
		// text clipboard. Both paths hand the text to performClipboardData.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ClipboardManager clip = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
			StringBuilder sb = new StringBuilder("");
			if (clip.hasPrimaryClip()) {
				// coerceToText also turns a URI or intent item into text, so the room id check
				// still runs on those clips.
				String item = clip.getPrimaryClip().getItemAt(0).coerceToText(mActivity).toString();
				LogUtil.logD(TAG, "item : : " + item);
				sb.append(item);
				// A clipboard that held a room id is cleared after handling, so the same share text
				// does not trigger enterRoom again on the next launch or new intent.
				if (performClipboardData(sb))
					clip.setPrimaryClip(ClipData.newPlainText("", ""));
			}
		} else {
			android.text.ClipboardManager clip = (android.text.ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
			StringBuilder sb = new StringBuilder("");
			if (clip.hasText()) {
				CharSequence item = clip.getText();
				LogUtil.logD(TAG, "item : : " + item);
				sb.append(item);
				if (performClipboardData(sb))
					clip.setText("");
			}
		}
	}

	/**
	 * 创建声音文件夹
	 */
	private void createVoiceFolder() {
		// 存放在手机根目录
		String rootPath = Sys.getString("storage_outer_root");
		// The suffix is appended to the root string as it is, with no separator inserted between
		// them.
		File voiceFolder = new File(rootPath + "_my_voice_chat_path");
		if (voiceFolder.exists() && voiceFolder.isDirectory()) {
			// An existing folder is emptied on each start instead of being recreated; the helper
			// deletes plain files only, so subfolders and their contents stay.
			clearFolderFiles(voiceFolder);
		} else {
			voiceFolder.mkdirs();
		}
		LogUtil.logD(TAG, "voiceFolder=" + voiceFolder.getAbsolutePath());

	}

	/**
	 * 删除文件夹中的文件
	 * 
	 * @param voiceFolder
	 */
	private void clearFolderFiles(File voiceFolder) {
		File[] files = voiceFolder.listFiles();
		// listFiles returns null when the path is not a directory or cannot be read, so there is
		// nothing to delete.
		if (files == null) {
			return;
		}
		int len = files.length;
		if (len > 0) {
			for (File file : files) {
				if (file.isFile()) {
					file.delete();
				}
			}
		}
	}

	/**
	 * 初始化
	 * 
	 * @param savedInstanceState
	 */
	private void init(Bundle savedInstanceState) {
		// 添加sdk回调
		PluginManager.getInstance().setActivity(this);
		// GameActivity's static OnSdkCall is named by class name and method name strings, so those
		// strings must match if that method is renamed or moved.
		PluginManager.getInstance().setSdkCallEntrance(GameActivity.class.getName(), "OnSdkCall");
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// cancelAll removes every notification this app has posted.
		nm.cancelAll();
		// 友盟
		MobclickAgent.setDebugMode(ConstantValue.isTest);
		MobclickAgent.openActivityDurationTrack(true);
		MobclickAgent.updateOnlineConfig(this);
		UmengUtil.umengUpdateInit();

		// Plugins get onCreate only after setActivity and the callback entrance above are in
		// place.
		PluginManager.getInstance().onCreate(savedInstanceState);
		// 获取邀请好友的fid值
		if (this.getIntent() != null) {
			Uri uri = this.getIntent().getData();
			if (uri != null) {
				// For a URI like "...?fid=123" this gives "123"; a URI without fid stores null and
				// overwrites any earlier fid. Here it is only stored, and kEnterRoom is not sent.
				String fid = uri.getQueryParameter("fid");
				ConstantValue.fid = fid;
				LogUtil.logD(TAG, "data from browser：" + fid);
			}
		}
		// 获取剪切板的分享广播继续进房间
		checkClipboard();
		// The clipboard check runs after the URI, so a room id from the clipboard replaces the URI
		// fid in ConstantValue.fid.
		createVoiceFolder();
		performLogService(true);
	}

	/**
	 * 当粘贴板有值进行进房间
	 * 
	 * @param sb
	 * @return whether the text held a room id
	 */
	private boolean performClipboardData(StringBuilder sb) {
		try {
			// Text between the last '[' and the last ']' is taken as fid, e.g. "join [12345]"
			// gives "12345". If ']' comes before '[', substring throws and the outer catch ignores
			// the text.
			int l = sb.lastIndexOf("[");
			int r = sb.lastIndexOf("]");
			if (l != -1 && r != -1) {
				String fid = sb.substring(l + 1, r);
				ConstantValue.fid = fid;
				if (ConstantValue.fid != null) {
					try {
						JSONObject jb = new JSONObject();
						jb.put("fid", ConstantValue.fid);
						// The event carries JSON such as {"fid":"12345"}. A failure here is only
						// logged and true is still returned, so the clipboard is cleared anyway.
						getHandler().luaCallEvent(AppHandler.kEnterRoom, jb.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 启动LogService
	 * 
	 * @param isStart
	 */
	private void performLogService(boolean isStart) {
		// Both starting and stopping are gated on the test flag, so release builds never touch
		// LogService.
		if (ConstantValue.isTest) {
			Intent logService = new Intent(this, LogService.class);
			if (isStart)
				startService(logService);
			else
				stopService(logService);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Plugins see the result first, then the handler. The super call has already offered it to
		// the handler's result listeners.
		PluginManager.getInstance().onActivityResult(requestCode, resultCode, data);
		getHandler().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("Game onCreate" + SystemClock.currentThreadTimeMillis());
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		AppHelper.hideBottomUI(getWindow().getDecorView());
		// The bottom UI is hidden again whenever system UI visibility changes, for example after a
		// swipe brings it back.
		getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				AppHelper.hideBottomUI(getWindow().getDecorView());
			}
		});
		// CreateApp returns false while the keyguard is locked, and then init never runs.
		if (!CreateApp(savedInstanceState)) {
			finish();
		} else {
			init(savedInstanceState);
		}
	}

	@Override
	protected void onDestroy() {

		Log.d(TAG, "onDestroy");
		// Plugins are destroyed before super.onDestroy clears the handler's timers; LogService is
		// stopped last.
		PluginManager.getInstance().onDestroy();
		super.onDestroy();
		performLogService(false);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onNewIntent(android.content.Intent)
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this intent instead of the launch one.
		this.setIntent(intent);

		if (this.getIntent() != null) {
			Uri uri = this.getIntent().getData();
			if (uri != null) {
				String fid = uri.getQueryParameter("fid");
				ConstantValue.fid = fid;
				LogUtil.logD(TAG, "data from browser：" + fid);
				// Unlike init, a non-null fid here triggers kEnterRoom right away.
				if (fid != null) {
					try {
						JSONObject jb = new JSONObject();
						jb.put("fid", fid);
						getHandler().luaCallEvent(AppHandler.kEnterRoom, jb.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		// If the clipboard also holds a bracketed id, a second kEnterRoom event follows the one
		// sent above.
		checkClipboard();
	}

	@Override
	protected void onPause() {
		Log.d("AndroidLog", "Game onPause");
		Log.e(TAG, "onPause");
		PluginManager.getInstance().onPause();
		// MobclickAgent onPause and onResume are paired with the activity's own pause and resume.
		MobclickAgent.onPause(this);
		super.onPause();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onRestart()
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		PluginManager.getInstance().onRestart();
	}

	@Override
	protected void onResume() {
		Log.d("AndroidLog", "Game onResume");
		Log.e(TAG, "onResume");
		super.onResume();
		PluginManager.getInstance().onResume();
		MobclickAgent.onResume(this);

	}

	@Override
	protected void onStart() {
		super.onStart();
		PluginManager.getInstance().onStart();
	}

	@Override
	protected void onStop() {
		Log.d("AndroidLog", "Game onStop");
		super.onStop();
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
}
