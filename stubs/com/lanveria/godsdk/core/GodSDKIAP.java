// Stand-in for the SDK hub's GodSDKIAP: every payment is unpaid unless a test calls payNextForTest.
package com.lanveria.godsdk.core;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.IAPListener;

import java.util.LinkedHashSet;
import java.util.Set;

public class GodSDKIAP {
	private static final String TAG = "GodSDKIAP";
	private static final int PAY_SUCCESS = 20000;
	private static final int PAY_FAILED = 20100;
	private static final GodSDKIAP sInstance = new GodSDKIAP();

	private IAPListener mListener;
	private boolean mPayNext;

	public static GodSDKIAP getInstance() {
		return sInstance;
	}

	public void setIAPListener(IAPListener listener) {
		mListener = listener;
	}

	public void setDebugMode(boolean debug) {
		Log.d(TAG, "setDebugMode " + debug);
	}

	/** The next requestPay succeeds (once). */
	public void payNextForTest() {
		mPayNext = true;
	}

	public void requestPay(Activity activity, String json, final String pmode) {
		Log.d(TAG, "requestPay pmode=" + pmode + " data=" + json);
		final IAPListener l = mListener;
		if (mPayNext) {
			mPayNext = false;
			GodSDK.post(() -> l.onPaySuccess(new CallbackStatus(PAY_SUCCESS, null), pmode));
		} else {
			GodSDK.post(() -> l.onPayFailed(new CallbackStatus(PAY_FAILED, null), pmode));
		}
	}

	/** Pay modes listed in meta-data "GODSDK_PMODES" (comma separated); empty before initSDK. */
	public Set<String> getSupportingPmodes() {
		Set<String> pmodes = new LinkedHashSet<String>();
		Context context = GodSDK.appContext();
		String list = context == null ? null : GodSDK.meta(context, "GODSDK_PMODES");
		if (list != null) {
			for (String p : list.split(",")) {
				if (p.trim().length() > 0) {
					pmodes.add(p.trim());
				}
			}
		}
		return pmodes;
	}
}
