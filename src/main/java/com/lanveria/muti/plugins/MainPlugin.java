/*
 * Placeholder plugin with no login or payment of its own: login, logout and pay only log, and
 * ownPay reports false. init reads only the needWechatShare switch.
 */
package com.lanveria.muti.plugins;

import android.content.Context;
import android.util.Log;

import com.lanveria.muti.impl.BaseManager;
import com.lanveria.muti.impl.BasePlugin;
import com.lanveria.muti.inteface.IResultListener;

import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class MainPlugin  extends BasePlugin{
	private static final String TAG = MainPlugin.class.getName();
		
	public MainPlugin(BaseManager mgr, int pluginId, int loginId, int payId) {
		super(mgr, pluginId, loginId, payId);
	}

	@Override
	public boolean init(Context ctx, Properties pros, boolean isDebug) {
		//未配置或为0时表示不需要微信分享
		needWechatShare = !"0".equals(pros.getProperty("needWechatShare", "0"));	
		return true;
	}

	@Override
	public void login(JSONObject data, IResultListener callback) throws JSONException {
		Log.d(TAG, "login");
		
	}

	@Override
	public void logout(JSONObject data, IResultListener callback) throws JSONException {
		Log.d(TAG, "logout");
		
	}

	@Override
	public boolean ownPay() {
		return false;
	}

	@Override
	public void pay(JSONObject data, IResultListener callback) throws JSONException {
		Log.d(TAG, "pay");
	}
	
}
