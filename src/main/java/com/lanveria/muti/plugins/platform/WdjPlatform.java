/*
 * Turns a Wandoujia login status into a "MutiLogin" result for the plugin and reports logouts as
 * "MutiLogout". On main status 10000 or 10001, the login extra infos for this tag must contain a
 * "loginInfo" JSON string, whose "sid" becomes the result's "wdj_token". The successful login
 * result and the logout result are both marked to go back to Lua. Both callbacks report to the
 * plugin synchronously, and pay callbacks go to the base class.
 */
package com.lanveria.muti.plugins.platform;

import android.app.Activity;
import android.util.Log;

import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.core.GodSDKAccount;
import com.lanveria.muti.inteface.IResultListener;
import com.lanveria.muti.plugins.GodSDKPlugin;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 豌豆荚平台回调实现类， 负责对外执行业务逻辑。例如：登录回调，支付回调等。
 * 
 */
public class WdjPlatform extends BasePlatform {
	private static final String TAG = WdjPlatform.class.getName();

	public WdjPlatform(Activity activity, GodSDKPlugin plugin, String tag) {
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
			// Without loginInfo the result stays a failure.
			if (map == null || map.get("loginInfo") == null)
				break;
			// step 2 : parse the loginInfo json and read its "sid"
			String loginInfo = (String) map.get("loginInfo");
			Log.d(TAG, "loginInfo received");
			try {
				// Only this constructor can throw JSONException, so success is set only once
				// loginInfo parses; text that isn't JSON leaves the failure result.
				JSONObject jsonObject = new JSONObject(loginInfo);
				result.setSuccess(true);
				result.setBackToLua(true);
				Log.d(TAG, "sid received");
				// optString yields an empty string when "sid" is absent, so a parsed object
				// without it still reports success with an empty token.
				result.getResultMap().put("wdj_token",
						jsonObject.optString("sid"));
				result.getResultMap().put("loginTag", mTag);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
		mGodSdkPlugin.loginCallback(result);
	}

	/**
	 * Always reports a successful logout.
	 */
	@Override
	public void logoutCallback(CallbackStatus status) {
		super.logoutCallback(status);
		final IResultListener.Result result = new IResultListener.Result(
				"MutiLogout", mGodSdkPlugin.getLoginId(), true, "登出成功");
		result.setSuccess(true);
		result.setTipable(false);
		result.setBackToLua(true);
		result.getResultMap().put("loginTag", mTag);
		mGodSdkPlugin.logoutCallback(result);
	}

	@Override
	public void payCallback(CallbackStatus status) {
		super.payCallback(status);
	}
}
