// Stand-in for the analytics service's agent: records each call in the log.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	public static void setDebugMode(boolean debug) {
		Log.i(TAG, "setDebugMode " + debug);
	}

	public static void openActivityDurationTrack(boolean track) {
		Log.i(TAG, "openActivityDurationTrack " + track);
	}

	public static void updateOnlineConfig(Context context) {
		Log.i(TAG, "updateOnlineConfig " + context);
	}

	/**
	 * Only logs here, while the real agent also times sessions from resume to pause and sends the
	 * recorded events to the analytics service.
	 */
	public static void onResume(Context context) {
		Log.i(TAG, "onResume " + context);
	}

	public static void onPause(Context context) {
		Log.i(TAG, "onPause " + context);
	}

	public static void onEvent(Context context, String id) {
		Log.i(TAG, "onEvent id=" + id);
	}

	public static void onEvent(Context context, String id, Map<String, String> map) {
		Log.i(TAG, "onEvent id=" + id + " value=" + map);
	}

	public static void onEvent(Context context, String id, String label) {
		Log.i(TAG, "onEvent id=" + id + " label=" + label);
	}

	public static void reportError(Context context, String error) {
		Log.i(TAG, "reportError " + error);
	}

	public static void onKillProcess(Context context) {
		Log.i(TAG, "onKillProcess " + context);
	}
}
