// Stand-in for the SDK hub's GodSDKActivityCenter: keeps the listener.
package com.lanveria.godsdk.core;

import android.util.Log;

import com.lanveria.godsdk.callback.ActivityCenterListener;

public class GodSDKActivityCenter {
	private static final String TAG = "GodSDKActivityCenter";
	private static final GodSDKActivityCenter sInstance = new GodSDKActivityCenter();

	private ActivityCenterListener mListener;

	public static GodSDKActivityCenter getInstance() {
		return sInstance;
	}

	public void setActivityCenterListener(ActivityCenterListener listener) {
		mListener = listener;
		Log.d(TAG, "setActivityCenterListener " + listener);
	}

	public void setDebugMode(boolean debug) {
		Log.d(TAG, "setDebugMode " + debug);
	}
}
