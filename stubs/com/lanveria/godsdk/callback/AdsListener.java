// Stand-in for the SDK hub's AdsListener.
package com.lanveria.godsdk.callback;

public interface AdsListener {
	void onCallBack(CallbackStatus status, String message);
}
