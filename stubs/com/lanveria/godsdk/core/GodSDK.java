// Stand-in for the SDK hub's GodSDK: channel setting, init and quit.
package com.lanveria.godsdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.SDKListener;

import java.util.ArrayList;
import java.util.List;

public class GodSDK {
	private static final String TAG = "GodSDK";
	private static final int INIT_SUCCESS = 1;
	private static final int QUIT_SUCCESS = 40000;
	private static final GodSDK sInstance = new GodSDK();
	private static Context sContext;

	private final Debugger mDebugger = new Debugger();
	private final List<Integer> mIds = new ArrayList<Integer>();
	private SDKListener mListener;
	private boolean mQuitRequired;

	public interface IGodSDKIterator<T> {
		boolean hasNext();

		T next();
	}

	public static class Debugger {
		public void i(String msg) {
			Log.i(TAG, msg);
		}
	}

	public static GodSDK getInstance() {
		return sInstance;
	}

	/** Meta-data "GODSDK_CHANNEL" of the app: platformTag-appid-appkey-api. */
	public static String getChannelSymbol(Context context) {
		return meta(context, "GODSDK_CHANNEL");
	}

	static String meta(Context context, String key) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			return ai.metaData == null ? null : ai.metaData.getString(key);
		} catch (PackageManager.NameNotFoundException e) {
			Log.w(TAG, "meta " + key, e);
			return null;
		}
	}

	static Context appContext() {
		return sContext;
	}

	static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	public Debugger getDebugger() {
		return mDebugger;
	}

	public void setSDKListener(SDKListener listener) {
		mListener = listener;
	}

	public void setDebugMode(boolean debug) {
		Log.d(TAG, "setDebugMode " + debug);
	}

	public boolean initSDK(Activity activity, IGodSDKIterator<Integer> ids) {
		sContext = activity.getApplicationContext();
		mIds.clear();
		while (ids.hasNext()) {
			mIds.add(ids.next());
		}
		Log.d(TAG, "initSDK ids=" + mIds.size());
		final SDKListener l = mListener;
		post(() -> l.onInitSuccess(new CallbackStatus(INIT_SUCCESS, null)));
		return true;
	}

	public void release(Activity activity) {
		Log.d(TAG, "release " + activity);
	}

	public boolean isQuitRequired() {
		return mQuitRequired;
	}

	public void setQuitRequiredForTest(boolean required) {
		mQuitRequired = required;
	}

	public void quit(Activity activity) {
		Log.d(TAG, "quit " + activity);
		final SDKListener l = mListener;
		post(() -> l.onQuitSuccess(new CallbackStatus(QUIT_SUCCESS, null)));
	}
}
