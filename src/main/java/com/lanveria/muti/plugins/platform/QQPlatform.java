/*
 * Turns a QQ login status into a silent "MutiLogin" result tagged with this platform's tag and
 * hands it to the plugin synchronously. The result stays a failure unless the main status is 10000
 * or 10001 and the account's login extra infos for this tag are non-empty. In that case openid,
 * access_token and expires_in are copied into the result map.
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
 * qq平台回调实现类， 负责对外执行业务逻辑。例如：登录回调，支付回调等。 示例
 * 
 */
public class QQPlatform extends BasePlatform {
	public static final String TAG = QQPlatform.class.getName();

	public QQPlatform(Activity activity, GodSDKPlugin plugin, String tag) {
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
			// step 1 : GodSDKAccount's getLoginExtraInfos("platform")
			Map<String, Object> map = GodSDKAccount.getInstance()
					.getLoginExtraInfos(mActivity, mTag);
			// A null or empty map leaves the failure result as built above.
			if (map != null && map.size() > 0) {
				// step 2 : read openid, access_token and expires_in from the map
				String openid = (String) map.get("openid");
				String accessToken = (String) map.get("access_token");
				// String.valueOf turns any value into text: an Integer 7200 gives "7200", and a
				// missing key gives the string "null".
				String expiresIn = String.valueOf(map.get("expires_in"));
				Log.d(TAG, "loginCallback 登录成功, status=" + status.toString()
						+ ", openId=" + openid + ", expires_in=" + expiresIn);
				result.setSuccess(true);
				result.getResultMap().put("openid", openid);
				result.getResultMap().put("access_token", accessToken);
				result.getResultMap().put("expires_in", expiresIn);
			}
			break;
		}
		mGodSdkPlugin.loginCallback(result);

	}

	@Override
	public void payCallback(CallbackStatus status) {
		super.payCallback(status);
	}
}
