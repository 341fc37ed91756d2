// Stand-in for the SDK hub's GodSDKPush: keeps the listener and the push switch.
package com.lanveria.godsdk.core;

import android.app.Activity;
import android.util.Log;

import com.lanveria.godsdk.callback.DefaultPushListener;

public class GodSDKPush {
	private static final String TAG = "GodSDKPush";
	private static final GodSDKPush sInstance = new GodSDKPush();

	private DefaultPushListener mListener;
	private boolean mOn;

	public static GodSDKPush getInstance() {
		return sInstance;
	}

	public void setPushListener(DefaultPushListener listener) {
		mListener = listener;
	}

	public void setDebugMode(boolean debug) {
		Log.d(TAG, "setDebugMode " + debug);
	}

	public void turnOnPush(Activity activity) {
		mOn = true;
		Log.d(TAG, "turnOnPush on=" + mOn + " listener=" + mListener);
	}
}
