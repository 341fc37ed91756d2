/*
 * Handles share results from the SDK: a completed share becomes a MutiShare success result for
 * GodSDKPlugin, an error shows a toast, and a cancel does nothing.
 */
package com.lanveria.muti.plugins.listener;

import android.app.Activity;
import android.widget.Toast;

import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.ShareListener;
import com.lanveria.muti.inteface.IResultListener;
import com.lanveria.muti.plugins.GodSDKPlugin;

/**
 * 用于android sdk的分享回调处理
 * 
 */
public class ShareSysListener implements ShareListener {
	private Activity mActivity;
	private GodSDKPlugin mGodSdkPlugin;

	public ShareSysListener(Activity activity, GodSDKPlugin godSdkPlugin) {
		mActivity = activity;
		mGodSdkPlugin = godSdkPlugin;
	}

	@Override
	public void onCancel(CallbackStatus status, String pmode, int shareType) {

	}

	@Override
	public void onComplete(CallbackStatus status, String pmode, int shareType) {
		// With no plugin there is nowhere to send the result, so the completion is dropped; this
		// result is tipable, unlike the login results the platforms build.
		if (mGodSdkPlugin != null) {
			IResultListener.Result paramResult = new IResultListener.Result(
					"MutiShare", mGodSdkPlugin.getPluginId(),
					true, "分享成功");
			paramResult.setSuccess(true);
			paramResult.setTipable(true);
			mGodSdkPlugin.shareCallback(paramResult);
		}
	}

	@Override
	public void onError(CallbackStatus status, String pmode, int shareType) {
		Toast.makeText(mActivity, "分享错误", Toast.LENGTH_SHORT).show();
	}
}
