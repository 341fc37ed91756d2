// Stand-in for the SDK hub's ActivityCenterListener.
package com.lanveria.godsdk.callback;

public interface ActivityCenterListener {
	void onCallBack(CallbackStatus status, String message);
}
