/*
 * A SpecialMethodListener whose success and failure callbacks only write a debug log line; the
 * status and result map are ignored, so the outcome of a call given this listener shows up only in
 * the log.
 */
package com.lanveria.muti.plugins.listener;

import android.util.Log;

import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.SpecialMethodListener;

import java.util.Map;

public class GodSpecialMethodListener implements SpecialMethodListener {
	public static final String TAG = GodSpecialMethodListener.class.getName();

	@Override
	public void onCallFailed(CallbackStatus status, @SuppressWarnings("rawtypes") Map map) {
		Log.d(TAG, "onCallFailed");
	}

	@Override
	public void onCallSuccess(CallbackStatus status, @SuppressWarnings("rawtypes") Map map) {
		Log.d(TAG, "onCallSuccess");
	}
}
