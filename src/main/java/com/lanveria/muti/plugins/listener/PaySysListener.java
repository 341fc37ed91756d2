/*
 * Turns GodSDK payment callbacks into MutiPay results for GodSDKPlugin, tagged with the plugin's
 * pay id and carrying the payment mode under the key pmode. Each outcome is written to the SDK
 * debugger and the Android log before the result is handed to payCallback.
 */
package com.lanveria.muti.plugins.listener;

import android.app.Activity;
import android.util.Log;

import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.IAPListener;
import com.lanveria.godsdk.core.GodSDK;
import com.lanveria.muti.inteface.IResultListener;
import com.lanveria.muti.plugins.GodSDKPlugin;

/**
 * 用于android sdk的支付回调处理
 * 
 */
public class PaySysListener implements IAPListener {
	private static final String TAG = PaySysListener.class.getName();
	private Activity mActivity;
	private GodSDKPlugin mGodSdkPlugin;

	public PaySysListener(Activity activity, GodSDKPlugin godSdkPlugin) {
		mActivity = activity;
		mGodSdkPlugin = godSdkPlugin;
	}

	@Override
	public void onPayFailed(CallbackStatus status, String pmode) {
		GodSDK.getInstance().getDebugger().i("支付失败 pmode = " + pmode + status);
		Log.d(TAG, "onPayFailed pmode=" + pmode + ",status=" + status.toString());
		IResultListener.Result paramResult = new IResultListener.Result(
				"MutiPay", mGodSdkPlugin.getPayId(), false,
				"支付失败");

		paramResult.setMessage("支付失败");
		// pmode is passed through unchanged, so the receiver sees which mode the SDK reported.
		paramResult.getResultMap().put("pmode", pmode);
		mGodSdkPlugin.payCallback(paramResult);
	}

	@Override
	public void onPaySuccess(CallbackStatus status, String pmode) {
		GodSDK.getInstance().getDebugger().i("支付成功 pmode = " + pmode + status);
		Log.d(TAG, "onPaySuccess pmode=" + pmode + ",status=" + status.toString());
		IResultListener.Result paramResult = new IResultListener.Result(
				"MutiPay", mGodSdkPlugin.getPayId(), false, "支付成功");
		paramResult.setMessage("支付成功");
		// Apart from the message, the result is built as in onPayFailed; this call is what marks
		// it successful.
		paramResult.setSuccess(true);
		paramResult.getResultMap().put("pmode", pmode);
		mGodSdkPlugin.payCallback(paramResult);
	}
}
