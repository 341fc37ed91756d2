// Stand-in for the SDK hub's CallbackStatus: a result code with its extra values.
package com.lanveria.godsdk.callback;

import java.util.HashMap;
import java.util.Map;

public class CallbackStatus {
	private final int mMainStatus;
	private final Map<String, Object> mExtras;

	public CallbackStatus(int mainStatus, Map<String, Object> extras) {
		mMainStatus = mainStatus;
		mExtras = extras == null ? new HashMap<String, Object>() : extras;
	}

	public int getMainStatus() {
		return mMainStatus;
	}

	public Map<String, Object> getExtras() {
		return mExtras;
	}

	@Override
	public String toString() {
		return "CallbackStatus{mainStatus=" + mMainStatus + ", extras=" + mExtras + "}";
	}
}
