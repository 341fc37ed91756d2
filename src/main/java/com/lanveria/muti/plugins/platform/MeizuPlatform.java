package com.lanveria.muti.plugins.platform;

import android.app.Activity;

import com.lanveria.muti.plugins.GodSDKPlugin;

/**
 * Login result as Baidu's: success on 10000/10001 with the account's user id as "token".
 */
public class MeizuPlatform extends BaiduPlatform {
	public MeizuPlatform(Activity activity, GodSDKPlugin godSdkPlugin, String loginTag) {
		super(activity, godSdkPlugin, loginTag);
	}
}
