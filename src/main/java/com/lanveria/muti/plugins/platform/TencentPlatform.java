package com.lanveria.muti.plugins.platform;

import android.app.Activity;

import com.lanveria.muti.plugins.GodSDKPlugin;

/**
 * Tencent's channels sign in through QQ: the login result is QQ's.
 */
public class TencentPlatform extends QQPlatform {
	public TencentPlatform(Activity activity, GodSDKPlugin plugin, String tag) {
		super(activity, plugin, tag);
	}
}
