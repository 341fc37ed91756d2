// Stand-in for the SDK hub's SDKListener (init and quit results).
package com.lanveria.godsdk.callback;

public interface SDKListener {
	void onQuitSuccess(CallbackStatus status);

	void onQuitCancel(CallbackStatus status);

	void onInitSuccess(CallbackStatus status);

	void onInitFailed(CallbackStatus status);
}
