/*
 * A lazily created singleton that routes Lua's plugin messages by type. Login and payment go to
 * one chosen plugin. Exit goes to the current platform's plugin. Showing and hiding the sprite are
 * handled by the manager itself. Any other type is passed to every plugin in the list, in list
 * order.
 */
package com.lanveria.plugin;

import com.lanveria.muti.impl.BaseManager;
import com.lanveria.muti.impl.BasePlugin;
import com.lanveria.muti.inteface.IResultListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏层使用的插件管理器：按消息类型把Lua的请求分发给插件
 */
public class PluginManager extends BaseManager {
	private static PluginManager instance;

	public static PluginManager getInstance() {
		if (instance == null) {
			instance = new PluginManager();
		}
		return instance;
	}

	public void onHandMessage(String type, String data, IResultListener l) {
		try {
			if ("MutiLogin".equals(type)) {
				login(new JSONObject(data), l);
			} else if ("MutiPay".equals(type)) {
				pay(new JSONObject(data), l);
			} else if ("MutiExit".equals(type)) {
				getPlatformPlugin(getPlatformId()).onExitGame();
			} else if ("MutiHideSprite".equals(type)) {
				hideSprite();
			} else if ("MutiShowSprite".equals(type)) {
				showSprite();
			} else {
				for (int i = 0; i < getPluginList().size(); i++) {
					getPluginByIndex(i).onHandMessage(type, data, l);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 登录：消息中 "id" 指定的登录渠道插件，没有时用当前平台的插件
	 */
	@Override
	public void login(JSONObject data, IResultListener l) throws JSONException {
		// data.getInt throws if "id" is not numeric. The platform plugin is used both when "id" is
		// absent and when the lookup gives null.
		BasePlugin plugin = data.has("id") ? getLoginPlugin(data.getInt("id")) : null;
		if (plugin == null) {
			plugin = getPlatformPlugin(getPlatformId());
		}
		// If neither plugin exists, the request is dropped and the listener is not called.
		if (plugin != null) {
			plugin.login(data, l);
		}
	}

	/**
	 * 支付：消息中 "id" 指定的支付渠道插件，没有时用当前平台的插件
	 */
	@Override
	public void pay(JSONObject data, IResultListener l) throws JSONException {
		BasePlugin plugin = data.has("id") ? getPayPlugin(data.getInt("id")) : null;
		if (plugin == null) {
			plugin = getPlatformPlugin(getPlatformId());
		}
		if (plugin != null) {
			plugin.pay(data, l);
		}
	}
}
