/*
 * Turns a 360 login status into a silent "MutiLogin" result tagged with this platform's tag. For
 * main status 10000 or 10001 it calls the special method "doObtainAccessToken" and reports from
 * the listener, so the plugin hears the outcome only when that call returns. Any other status
 * reports the failure at once. Pay callbacks go to the base class.
 */
package com.lanveria.muti.plugins.platform;

import android.app.Activity;
import android.util.Log;

import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.SpecialMethodListener;
import com.lanveria.godsdk.core.GodSDKAccount;
import com.lanveria.muti.inteface.IResultListener;
import com.lanveria.muti.plugins.GodSDKPlugin;

import java.util.Map;

/**
 * 360平台回调实现类， 负责对外执行业务逻辑。例如：登录回调，支付回调等。
 * 
 */
public class QihooPlatform extends BasePlatform {
	public QihooPlatform(Activity activity, GodSDKPlugin plugin, String tag) {
		super(activity, plugin, tag);
	}

	@Override
	public void loginCallback(CallbackStatus status) {
		super.loginCallback(status);

		final IResultListener.Result result = new IResultListener.Result(
				"MutiLogin", mGodSdkPlugin.getLoginId(), false, "登录失败");
		result.setTipable(false);
		result.getResultMap().put("loginTag", mTag);
		switch (status.getMainStatus()) {
		case 10000:
		case 10001:
			GodSDKAccount.getInstance().callSpecialMethod("doObtainAccessToken",
					null, new SpecialMethodListener() {
						@Override
						public void onCallFailed(CallbackStatus s, Map args) {
							// A failed call keeps the result as built and logs the status under
							// the "360login" tag.
							Log.d("360login", s.toString());
							mGodSdkPlugin.loginCallback(result);
						}

						@Override
						public void onCallSuccess(CallbackStatus s, Map args) {
							Log.d("360login", s.toString());
							// The accessToken value is reported under the key "authocode", not
							// "token" as the oppo platform does, and the message changes to 登录成功.
							String accessToken = (String) args
									.get("accessToken");
							result.setSuccess(true);
							result.setMessage("登录成功");
							result.getResultMap().put("authocode", accessToken);
							mGodSdkPlugin.loginCallback(result);
						}
					});
			break;
		case 10100:
		case 10101:
		case 10102:
			mGodSdkPlugin.loginCallback(result);
			break;
		default:
			mGodSdkPlugin.loginCallback(result);
			break;
		}
	}

	@Override
	public void payCallback(CallbackStatus status) {
		super.payCallback(status);
	}
}
