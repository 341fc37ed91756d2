// Stand-in for the SDK hub's DefaultPushListener: push alias/tag results, only logged.
package com.lanveria.godsdk.callback;

import android.util.Log;

public class DefaultPushListener {
	private static final String TAG = "DefaultPushListener";

	public void onAddAliasFailed(CallbackStatus status, String platform) {
		Log.d(TAG, "onAddAliasFailed platform=" + platform + " status=" + status);
	}

	public void onAddAliasSuccess(CallbackStatus status, String platform) {
		Log.d(TAG, "onAddAliasSuccess platform=" + platform + " status=" + status);
	}

	public void onRemoveAliasFailed(CallbackStatus status, String platform) {
		Log.d(TAG, "onRemoveAliasFailed platform=" + platform + " status=" + status);
	}

	public void onRemoveAliasSuccess(CallbackStatus status, String platform) {
		Log.d(TAG, "onRemoveAliasSuccess platform=" + platform + " status=" + status);
	}

	public void onRemoveTagsFailed(CallbackStatus status, String platform) {
		Log.d(TAG, "onRemoveTagsFailed platform=" + platform + " status=" + status);
	}

	public void onRemoveTagsSuccess(CallbackStatus status, String platform) {
		Log.d(TAG, "onRemoveTagsSuccess platform=" + platform + " status=" + status);
	}

	public void onSetTagsFailed(CallbackStatus status, String platform) {
		Log.d(TAG, "onSetTagsFailed platform=" + platform + " status=" + status);
	}

	public void onSetTagsSuccess(CallbackStatus status, String platform) {
		Log.d(TAG, "onSetTagsSuccess platform=" + platform + " status=" + status);
	}
}
