// Stand-in for the SDK hub's ActivityAgent: activity lifecycle hooks, nothing to do but log.
package com.lanveria.godsdk.core;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class ActivityAgent {
	private static final String TAG = "ActivityAgent";

	public static void onCreate(Activity activity) {
		Log.d(TAG, "onCreate " + activity);
	}

	public static void onDestroy(Activity activity) {
		Log.d(TAG, "onDestroy " + activity);
	}

	public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode + " data=" + data);
	}

	public static void onNewIntent(Activity activity, Intent intent) {
		Log.d(TAG, "onNewIntent " + intent);
	}

	public static void onPause(Activity activity) {
		Log.d(TAG, "onPause " + activity);
	}

	public static void onRestart(Activity activity) {
		Log.d(TAG, "onRestart " + activity);
	}

	public static void onResume(Activity activity) {
		Log.d(TAG, "onResume " + activity);
	}

	public static void onStart(Activity activity) {
		Log.d(TAG, "onStart " + activity);
	}

	public static void onStop(Activity activity) {
		Log.d(TAG, "onStop " + activity);
	}
}
