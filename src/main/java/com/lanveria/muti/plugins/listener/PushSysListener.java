/*
 * Reports the outcome of push alias and tag operations by showing a short toast on the stored
 * activity that names the platform string from the SDK, the operation and its status. Only alias
 * add and remove and tag set and remove are overridden; every other push callback keeps
 * DefaultPushListener's behavior.
 */
package com.lanveria.muti.plugins.listener;

import android.app.Activity;
import android.widget.Toast;

import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.DefaultPushListener;
import com.lanveria.muti.plugins.GodGetuiPlugin;

/**
 * 用于android sdk推送回调处理
 */
public class PushSysListener extends DefaultPushListener {
	/**
	 * Context for every toast, so the activity must still be usable when a callback arrives.
	 */
	private Activity mActivity;
	private GodGetuiPlugin mGodGetuiPlugin;

	public PushSysListener(Activity activity, GodGetuiPlugin godGetuiPlugin) {
		this.mActivity = activity;
		this.mGodGetuiPlugin = godGetuiPlugin;
	}

	@Override
	public void onAddAliasFailed(CallbackStatus status, String platform) {
		// Toast.makeText needs a thread with a Looper, normally the main thread, so these
		// callbacks rely on the SDK delivering them there.
		Toast.makeText(mActivity, platform + "添加别名失败" + status, Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public void onAddAliasSuccess(CallbackStatus status, String platform) {
		Toast.makeText(mActivity, platform + "添加别名成功" + status, Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public void onRemoveAliasFailed(CallbackStatus status, String platform) {
		Toast.makeText(mActivity, platform + "去除别名失败" + status, Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public void onRemoveAliasSuccess(CallbackStatus status, String platform) {
		Toast.makeText(mActivity, platform + "去除别名成功" + status, Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public void onRemoveTagsFailed(CallbackStatus status, String platform) {
		Toast.makeText(mActivity, platform + "去除标签失败" + status, Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public void onRemoveTagsSuccess(CallbackStatus status, String platform) {
		Toast.makeText(mActivity, platform + "去除标签成功" + status, Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public void onSetTagsFailed(CallbackStatus status, String platform) {
		Toast.makeText(mActivity, platform + "设置标签失败" + status, Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public void onSetTagsSuccess(CallbackStatus status, String platform) {
		Toast.makeText(mActivity, platform + "设置标签成功" + status, Toast.LENGTH_SHORT)
				.show();
	}
}
