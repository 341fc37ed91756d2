/*
 * Turns a login status for its tag into a MutiLogin result: main status 10000 or 10001 counts as
 * success, and the user id from GodSDKAccount is returned under the key token. Any other status
 * sends the prefilled failure, and pay callbacks just defer to BasePlatform.
 */
package com.lanveria.muti.plugins.platform;

import android.app.Activity;
import android.util.Log;

import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.core.GodSDKAccount;
import com.lanveria.muti.inteface.IResultListener;
import com.lanveria.muti.plugins.GodSDKPlugin;

public class BaiduPlatform extends BasePlatform{
    private final String TAG = getClass().getSimpleName();
    public BaiduPlatform(Activity activity, GodSDKPlugin godSdkPlugin,
			String loginTag) {
		super(activity, godSdkPlugin, loginTag);
	}

	@Override
	public void loginCallback(CallbackStatus status) {
		super.loginCallback(status);
        Log.d(TAG, "loginCallback status=" + status.toString());
        IResultListener.Result paramResult = new IResultListener.Result("MutiLogin", mGodSdkPlugin.getLoginId(), false, "登录失败");
        paramResult.setTipable(false);
        paramResult.getResultMap().put("loginTag", mTag);
		switch (status.getMainStatus()) {
		case 10000:
		case 10001:
            // The user id is stored under token as returned, null included; the log label
            // accessToken refers to this same value.
            String userId = GodSDKAccount.getInstance().getUserId(mActivity,mTag);
            Log.d(TAG,"accessToken:" + userId);
            paramResult.setSuccess(true);
            paramResult.setMessage("登录成功");
            paramResult.getResultMap().put("token", userId);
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
