/*
 * init reads the screen size and notification manager, and the class shows and hides the start
 * dialog. Several Lua calls are answered synchronously: each (data, key) method writes its answer
 * into Dict under key and key + kResultPostfix. compressString and unCompressString convert text
 * to and from gzip wrapped in Base64.
 */
package com.lanveria.kwxmj;

import android.app.NotificationManager;
import android.content.Context;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;

import com.lanveria.application.ConstantValue;
import com.lanveria.constant.Config;
import com.lanveria.engine.made.Dict;
import com.lanveria.utils.NetworkUtils;
import com.lanveria.utils.SDTools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动画面、屏幕尺寸和直接在 Dict(key, key_result) 中作答的Lua调用
 */
public class AppHelper {
	public static int mWidth;
	public static int mHeight;
	/**
	 * Set by init. showStartDialog and GetNetAvaliable use it, so init has to run before them.
	 */
	private static GameActivity mActivity;
	private static AppStartDialog mStartDialog;

	public static void init(GameActivity activity) {
		mActivity = activity;
		DisplayMetrics dm = new DisplayMetrics();
		// The size is read once here, so a later rotation does not update mWidth, mHeight or
		// Config.
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		mWidth = dm.widthPixels;
		mHeight = dm.heightPixels;
		Config.mWidth = mWidth;
		Config.mHeight = mHeight;
		ConstantValue.notifyManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public static void showStartDialog() {
		mStartDialog = new AppStartDialog(mActivity);
		mStartDialog.show();
	}

	public static void dismissStartDialog() {
		// Dismisses only while showing, so a second call, or one before showStartDialog, does
		// nothing.
		if (mStartDialog != null && mStartDialog.isShowing())
			mStartDialog.dismiss();
	}

	/** 隐藏导航栏和状态栏（沉浸式） */
	public static void hideBottomUI(View view) {
		// With IMMERSIVE_STICKY, a swipe shows the bars briefly before they hide again. The LAYOUT
		// flags lay content out as if the bars were hidden, so it does not shift.
		view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}

	public static void GetNetAvaliable(String data, String key) {
		// Answers 1 when a network is available, else 0.
		Dict.setInt(key, key + AppHandler.kResultPostfix, NetworkUtils.isNetworkAvailable(mActivity) ? 1 : 0);
	}

	public static void GetInitValue(String data, String key) {
		JSONObject json = new JSONObject();
		try {
			json.put("platformTag", Config.platformTag);
			json.put("appid", Config.appid);
			json.put("appkey", Config.appkey);
			json.put("old_appid", Config.old_appid);
			json.put("old_appkey", Config.old_appkey);
			json.put("imei", Config.imei);
			json.put("imsi", Config.imsi);
			json.put("mac", Config.mac);
			json.put("versionName", Config.versionName);
			json.put("versionCode", Config.versionCode);
			json.put("isSdCard", Config.isSdCard);
			json.put("isCreateShortcut", Config.isCreateShortcut);
			// A null fid is sent as "" because JSONObject.put with null would drop the key.
			json.put("fid", ConstantValue.fid == null ? "" : ConstantValue.fid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Dict.setString(key, key + AppHandler.kResultPostfix, json.toString());
	}

	/** data: {"file","type":"image"|"audio"}，文件存在时答1 */
	public static void isFileExist(String data, String key) {
		int result = 0;
		try {
			JSONObject json = new JSONObject(data);
			String type = json.getString("type");
			String dir = null;
			if (type.equals("image"))
				dir = GameActivity.mActivity.getImagePath();
			else if (type.equals("audio"))
				dir = GameActivity.mActivity.getAudioPath();
			// The file name is appended straight to the directory string. An unknown type leaves
			// dir null and answers 0.
			if (dir != null && new File(dir + json.getString("file")).exists())
				result = 1;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Dict.setInt(key, key + AppHandler.kResultPostfix, result);
	}

	public static void loadSoundRes(String data, String key) {
		// Rescans the audio directory on each call, so the answer includes files added since
		// startup.
		ConstantValue.initResStatus();
		Dict.setInt(key, key + AppHandler.kResultPostfix, ConstantValue.soundResStatus);
	}

	public static void encodeStr(String data, String key) {
		try {
			// Form-style encoding: "a b&c" becomes "a+b%26c".
			Dict.setString(key, key + AppHandler.kResultPostfix, URLEncoder.encode(data, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/** gzip 后 Base64 */
	public static String compressString(String str) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			GZIPOutputStream gzip = new GZIPOutputStream(out);
			gzip.write(str.getBytes("UTF-8"));
			// close must come before toByteArray because it writes the gzip trailer.
			gzip.close();
			// NO_WRAP keeps the Base64 on one line, without newlines.
			return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	/** compressString 的逆过程，不是这种文本时返回"" */
	public static String unCompressString(String str) {
		try {
			// Bad Base64 throws IllegalArgumentException, and bytes without a gzip header throw
			// IOException. Both are caught below and give "".
			GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(Base64.decode(str, Base64.NO_WRAP)));
			try {
				return new String(SDTools.getBytes(gzip), "UTF-8");
			} finally {
				gzip.close();
			}
		} catch (IOException | IllegalArgumentException e) {
			e.printStackTrace();
			return "";
		}
	}
}
