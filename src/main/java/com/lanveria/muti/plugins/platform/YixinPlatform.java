/*
 * Turns a Yixin login status into a silent "MutiLogin" result tagged with this platform's tag and
 * reports it to the plugin synchronously. Success needs main status 10000 or 10001, a non-null tag
 * and activity, and a non-null extra-info map. The result then carries the account's access token
 * and the map's "gameId".
 */
package com.lanveria.muti.plugins.platform;

import android.app.Activity;
import android.util.Log;

import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.core.GodSDKAccount;
import com.lanveria.muti.inteface.IResultListener;
import com.lanveria.muti.plugins.GodSDKPlugin;

import java.util.Map;

/**
 * 易信平台回调实现类， 负责对外执行业务逻辑。例如：登录回调，支付回调等。
 * 
 */
public class YixinPlatform extends BasePlatform {

	private static final String TAG = YixinPlatform.class.getName();

	public YixinPlatform(Activity activity, GodSDKPlugin plugin, String tag) {
		super(activity, plugin, tag);
	}

	@Override
	public void loginCallback(CallbackStatus status) {
		super.loginCallback(status);

		int loginStatus = status.getMainStatus();
		final IResultListener.Result result = new IResultListener.Result(
				"MutiLogin", mGodSdkPlugin.getLoginId(), false, "登录失败");
		result.setTipable(false);
		result.getResultMap().put("loginTag", mTag);
		switch (loginStatus) {
		case 10000:
		case 10001:
			// Tag and activity are passed to both account calls below; if either is null the calls
			// are skipped and the failure is reported.
			if (mTag != null && mActivity != null) {
				// step 1 : GodSDKAccount's getAccessToken("platform")
				String token = GodSDKAccount.getInstance().getAccessToken(
						mActivity, mTag);
				// step 2 : GodSDKAccount's getLoginExtraInfos("platform")
				Map<String, Object> map = GodSDKAccount.getInstance()
						.getLoginExtraInfos(mActivity, mTag);
				if (map != null) {
					Log.d(TAG, "map=" + map.toString());
					String gameId = (String) map.get("gameId");
					result.setSuccess(true);
					// A missing gameId is sent as an empty string, while the token is stored as
					// returned, even if it is null.
					result.getResultMap().put("gameId",
							gameId == null ? "" : gameId);
					result.getResultMap().put("token", token);
				}
			}
			break;
		default:
			break;
		}
		mGodSdkPlugin.loginCallback(result);
	}

	@Override
	public void payCallback(CallbackStatus status) {
		super.payCallback(status);
	}
}
