/*
 * Turns a WeChat login status into a silent "MutiLogin" result tagged with this platform's tag and
 * reports it to the plugin synchronously. On main status 10000 or 10001 it reads a "loginInfo"
 * JSON string through the weixin special method and takes openid, refresh_token and expires_in
 * from it. It then asks the account for the access token and adds the plugin's WeChat app id.
 */
package com.lanveria.muti.plugins.platform;

import android.app.Activity;
import android.util.Log;

import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.core.GodSDKAccount;
import com.lanveria.muti.inteface.IResultListener;
import com.lanveria.muti.plugins.GodSDKPlugin;

import java.util.Map;

import org.json.JSONObject;

/**
 * 微信平台回调实现类， 负责对外执行业务逻辑。例如：登录回调，支付回调等。
 * 
 */
public class WechatPlatform extends BasePlatform {
	public static final String TAG = WechatPlatform.class.getName();

	public WechatPlatform(Activity activity, GodSDKPlugin plugin, String tag) {
		super(activity, plugin, tag);
	}

	@Override
	public void loginCallback(CallbackStatus status) {
		super.loginCallback(status);

		Log.d(TAG, "loginCallback status=" + status.toString());
		int loginStatus = status.getMainStatus();
		final IResultListener.Result result = new IResultListener.Result(
				"MutiLogin", mGodSdkPlugin.getLoginId(), false, "登录失败");
		result.setTipable(false);
		result.getResultMap().put("loginTag", mTag);

		switch (loginStatus) {
		case 10000:
		case 10001:
			// Any exception in this block is printed and leaves the result a failure, because
			// success is set only after every value has been read. Examples are a null return from
			// the special call or text that isn't JSON.
			try {
				String loginInfo = (String) ((Map) GodSDKAccount.getInstance()
						.callSpecialMethod("weixin", "getLoginExtraInfos",
								null, null)).get("loginInfo");
				JSONObject json = new JSONObject(loginInfo);
				// optString gives an empty string for absent keys, so a JSON object missing them
				// still reports success with empty fields.
				String openid = json.optString("openid");
				String refreshToken = json.optString("refresh_token");
				String expiresIn = json.optString("expires_in");
				String accessToken = GodSDKAccount.getInstance()
						.getAccessToken(mActivity, mTag);
				Log.d(TAG, "登录成功, openId=" + openid
						+ ", expiresIn=" + expiresIn + ", appid="
						+ GodSDKPlugin.weChatAppId);

				result.setSuccess(true);
				result.getResultMap().put("openid", openid);
				result.getResultMap().put("access_token", accessToken);
				result.getResultMap().put("refresh_token", refreshToken);
				result.getResultMap().put("expires_in", expiresIn);
				result.getResultMap().put("appid", GodSDKPlugin.weChatAppId);
			} catch (Exception e) {
				e.printStackTrace();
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
