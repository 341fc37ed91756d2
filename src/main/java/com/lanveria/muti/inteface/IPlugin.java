/*
 * Adds single-plugin work to the shared callbacks: handling a typed Lua message, taking an
 * Activity, and running login, logout and payment, each of which reports back through an
 * IResultListener.
 */
package com.lanveria.muti.inteface;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 插件接口：管理器分发的回调，以及登录、注销、支付
 */
public interface IPlugin extends IManager {
	void onHandMessage(String type, String data, IResultListener l);

	void setActivity(Activity activity);

	void login(JSONObject data, IResultListener l) throws JSONException;

	void logout(JSONObject data, IResultListener l) throws JSONException;

	void pay(JSONObject data, IResultListener l) throws JSONException;
}
