/*
 * Base for the per-tag handlers that PlatformFactory returns by login tag: it stores the activity,
 * the GodSDKPlugin and the tag for subclasses. Its four IPlatform callbacks do nothing, so a
 * subclass overrides only the events it reports.
 */
package com.lanveria.muti.plugins.platform;

import android.app.Activity;

import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.muti.plugins.GodSDKPlugin;

public class BasePlatform implements IPlatform {
	
	protected Activity mActivity;
	protected GodSDKPlugin mGodSdkPlugin;
	protected String mTag;

	public BasePlatform(Activity activity, GodSDKPlugin godSdkPlugin,
			String loginTag) {
		this.mActivity = activity;
		this.mGodSdkPlugin = godSdkPlugin;
		this.mTag = loginTag;
	}

	@Override
	public void loginCallback(CallbackStatus status) {
	}

	@Override
	public void logoutCallback(CallbackStatus status) {
	}

	@Override
	public void payCallback(CallbackStatus status) {
	}

    @Override
    public void switchAccountCallback(CallbackStatus status) {

    }
}
