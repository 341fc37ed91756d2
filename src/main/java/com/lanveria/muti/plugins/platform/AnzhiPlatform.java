/*
 * Handles login results for one login tag: on main status 10000 or 10001 it reads the login extra
 * infos, submits game info to the SDK, shows the plugin's sprite and builds a MutiLogin success
 * with uid, sid and login_name. Any other status, or missing extra infos, leaves the failure
 * result built first. Either way one result is passed to GodSDKPlugin.loginCallback.
 */
package com.lanveria.muti.plugins.platform;

import android.app.Activity;
import android.util.Log;

import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.SpecialMethodListener;
import com.lanveria.godsdk.core.GodSDKAccount;
import com.lanveria.muti.godsdkplugin.R;
import com.lanveria.muti.inteface.IResultListener;
import com.lanveria.muti.plugins.GodSDKPlugin;

import java.util.HashMap;
import java.util.Map;

public class AnzhiPlatform extends BasePlatform {
	private final static String TAG = AnzhiPlatform.class.getName();

	public AnzhiPlatform(Activity activity, GodSDKPlugin godSdkPlugin,
			String loginTag) {
		super(activity, godSdkPlugin, loginTag);
	}

	/**
	 * Builds fixed game-info parameters plus the user's uid and sends them as the special method
	 * submitGameInfo, but only when the SDK reports that this tag supports that method; the call's
	 * outcome is only logged.
	 */
	private void submitGameInfo(Map<String, Object> extraInfos) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("AppName", mActivity.getString(R.string.app_name));
		params.put("GameArea", "1");
		params.put("GameLevel", "10");
		params.put("Memo", "anzhi");
		params.put("NickName", "1");
		params.put("Uid", (String) extraInfos.get("uid"));
		params.put("UserRole", "");
		if (GodSDKAccount.getInstance().isSupportMethod(mTag,
				"submitGameInfo")) {
			GodSDKAccount.getInstance().callSpecialMethod(mTag,
					"submitGameInfo", params, new SpecialMethodListener() {

						@Override
						public void onCallSuccess(CallbackStatus status,
								@SuppressWarnings("rawtypes") Map map) {
							Log.d(TAG, "onCallSuccess");
						}

						@Override
						public void onCallFailed(CallbackStatus status,
								@SuppressWarnings("rawtypes") Map map) {
							Log.d(TAG, "onCallFailed");
						}
					});
		}
	}

	@Override
	public void loginCallback(CallbackStatus status) {
		super.loginCallback(status);
		Log.d(TAG, "loginCallback, status=" + status.toString());
        // The result starts as a non-tipable failure carrying loginTag, so every path that does
        // not upgrade it still reports a failure.
        IResultListener.Result paramResult = new IResultListener.Result("MutiLogin", mGodSdkPlugin.getLoginId(), false, "登录失败");
        paramResult.setTipable(false);
        paramResult.getResultMap().put("loginTag", mTag);
		switch (status.getMainStatus()) {
		case 10000:
		case 10001:
			Map<String, Object> extraInfos = GodSDKAccount.getInstance()
					.getLoginExtraInfos(mActivity, mTag);
            // Example: status 10000 with null extra infos skips this block, so no game info is
            // submitted, no sprite is shown and the failure is sent.
            if (extraInfos != null) {
                submitGameInfo(extraInfos);
                mGodSdkPlugin.showSprite();
                paramResult.setSuccess(true);
                paramResult.setMessage("登录成功");
                paramResult.getResultMap().put("uid",
                        (String) extraInfos.get("uid"));
                paramResult.getResultMap().put("sid",(String) extraInfos.get("sid"));
                paramResult.getResultMap().put("login_name",(String) extraInfos.get("login_name"));
            }
			break;
		default:
			break;
		}
        mGodSdkPlugin.loginCallback(paramResult);
	}

    @Override
    public void payCallback(CallbackStatus status) {
        super.payCallback(status);
    }
}
