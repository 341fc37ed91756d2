// Stand-in for the SDK hub's ShareListener (share results).
package com.lanveria.godsdk.callback;

public interface ShareListener {
	void onCancel(CallbackStatus status, String pmode, int shareType);

	void onComplete(CallbackStatus status, String pmode, int shareType);

	void onError(CallbackStatus status, String pmode, int shareType);
}
