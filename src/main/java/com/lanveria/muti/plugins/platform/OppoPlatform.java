/*
 * Turns an oppo login status into a silent "MutiLogin" result tagged with this platform's tag and
 * hands it to the plugin. For main status 10000 or 10001, the id and token are fetched
 * asynchronously through the oppo special method "getLoginExtraInfos". The plugin is told from
 * inside that listener, so its login callback runs only once the special call finishes. Every
 * other status reports the failure at once. Pay callbacks are left to the base class.
 */
package com.lanveria.muti.plugins.platform;

import android.app.Activity;

import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.SpecialMethodListener;
import com.lanveria.godsdk.core.GodSDKAccount;
import com.lanveria.muti.inteface.IResultListener;
import com.lanveria.muti.plugins.GodSDKPlugin;

import java.util.HashMap;
import java.util.Map;

/**
 * oppo平台回调实现类， 负责对外执行业务逻辑。例如：登录回调，支付回调等。
 * 
 */
public class OppoPlatform extends BasePlatform {

	public OppoPlatform(Activity activity, GodSDKPlugin plugin, String tag) {
		super(activity, plugin, tag);
	}

	@Override
	public void loginCallback(CallbackStatus status) {
		super.loginCallback(status);

		// Declared final so the anonymous listener below can complete the result and report it.
		final IResultListener.Result result = new IResultListener.Result(
				"MutiLogin", mGodSdkPlugin.getLoginId(), false, "登录失败");
		result.setTipable(false);
		result.getResultMap().put("loginTag", mTag);

		switch (status.getMainStatus()) {
		case 10000:
		case 10001:
			Map args = new HashMap();
			args.put("Activity", mActivity);
			GodSDKAccount.getInstance().callSpecialMethod("oppo",
					"getLoginExtraInfos", args, new SpecialMethodListener() {
						@Override
						public void onCallFailed(CallbackStatus status, Map args) {
							mGodSdkPlugin.loginCallback(result);
						}

						@Override
						public void onCallSuccess(CallbackStatus status, Map args) {
							// The "ssoid" value is reported as the result's "id", and
							// "accessToken" is reported as its "token".
							String ssoid = (String) args.get("ssoid");
							String token = (String) args.get("accessToken");
							result.setSuccess(true);
							result.setMessage("登录成功");
							result.getResultMap().put("id", ssoid);
							result.getResultMap().put("token", token);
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
