// Stand-in for the SDK hub's GodSDKShare: shares answer cancelled unless a test sets another outcome.
package com.lanveria.godsdk.core;

import android.app.Activity;
import android.util.Log;

import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.ShareListener;
import com.lanveria.godsdk.callback.SpecialMethodListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("rawtypes")
public class GodSDKShare {
	private static final String TAG = "GodSDKShare";
	public static final int CANCEL = 0;
	public static final int COMPLETE = 1;
	public static final int ERROR = 2;
	private static final int SHARE_COMPLETE = 30000;
	private static final int SHARE_CANCEL = 30100;
	private static final int SHARE_ERROR = 30200;
	private static final int METHOD_FAILED = 60100;
	private static final GodSDKShare sInstance = new GodSDKShare();

	private ShareListener mListener;
	private int mOutcome = CANCEL;

	public static GodSDKShare getInstance() {
		return sInstance;
	}

	public void setShareListener(ShareListener listener) {
		mListener = listener;
	}

	public void setDebugMode(boolean debug) {
		Log.d(TAG, "setDebugMode " + debug);
	}

	/** Later shares answer with outcome: CANCEL, COMPLETE or ERROR. */
	public void setShareOutcomeForTest(int outcome) {
		mOutcome = outcome;
	}

	public void share(Activity activity, String json, final String engine) {
		Log.d(TAG, "share engine=" + engine + " data=" + json);
		int type = 0;
		try {
			type = new JSONObject(json).optInt("shareType", 0);
		} catch (JSONException e) {
			Log.w(TAG, "share data is not JSON", e);
		}
		final int shareType = type;
		final ShareListener l = mListener;
		if (mOutcome == COMPLETE) {
			GodSDK.post(() -> l.onComplete(new CallbackStatus(SHARE_COMPLETE, null), engine, shareType));
		} else if (mOutcome == ERROR) {
			GodSDK.post(() -> l.onError(new CallbackStatus(SHARE_ERROR, null), engine, shareType));
		} else {
			GodSDK.post(() -> l.onCancel(new CallbackStatus(SHARE_CANCEL, null), engine, shareType));
		}
	}

	public boolean isSupportMethod(String engine, String method) {
		Log.d(TAG, "isSupportMethod engine=" + engine + " method=" + method);
		return false;
	}

	public Object callSpecialMethod(String engine, String method, Map params, final SpecialMethodListener l) {
		Log.d(TAG, "callSpecialMethod engine=" + engine + " method=" + method + " params=" + params);
		if (l != null) {
			GodSDK.post(() -> l.onCallFailed(new CallbackStatus(METHOD_FAILED, null), new HashMap<String, Object>()));
		}
		return null;
	}
}
