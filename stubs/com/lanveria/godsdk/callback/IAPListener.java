// Stand-in for the SDK hub's IAPListener (payment results).
package com.lanveria.godsdk.callback;

public interface IAPListener {
	void onPayFailed(CallbackStatus status, String pmode);

	void onPaySuccess(CallbackStatus status, String pmode);
}
