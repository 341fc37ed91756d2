// Stand-in for the SDK hub's GodSDKAds: keeps the listener.
package com.lanveria.godsdk.core;

import android.util.Log;

import com.lanveria.godsdk.callback.AdsListener;

public class GodSDKAds {
	private static final String TAG = "GodSDKAds";
	private static final GodSDKAds sInstance = new GodSDKAds();

	private AdsListener mListener;

	public static GodSDKAds getInstance() {
		return sInstance;
	}

	public void setAdsListener(AdsListener listener) {
		mListener = listener;
		Log.d(TAG, "setAdsListener " + listener);
	}

	public void setDebugMode(boolean debug) {
		Log.d(TAG, "setDebugMode " + debug);
	}
}
