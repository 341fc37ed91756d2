// Stand-in for the activity-centre SDK: shows the configured activity page in a full-screen
// window and hands the page's calls on to the configured Lua entry.
package com.lanveria_sdk.data;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lanveria_sdk.base.CloseCallBack;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class LanveriaAPI {
	private static final String TAG = "LanveriaAPI";
	private static LanveriaAPI instance;
	private Activity activity;
	private int animIn = -1;
	private int animOut = -1;
	private boolean closeByOneClick;
	private CloseCallBack closeCallBack;
	private LanveriaData data;

	public static synchronized LanveriaAPI getInstance(Activity activity) {
		Log.i(TAG, "getInstance " + activity);
		if (instance == null) {
			instance = new LanveriaAPI();
		}
		instance.activity = activity;
		return instance;
	}

	public void set_huodong_anim_in(int anim) {
		Log.i(TAG, "set_huodong_anim_in " + anim);
		animIn = anim;
	}

	public void set_huodong_anim_out(int anim) {
		Log.i(TAG, "set_huodong_anim_out " + anim);
		animOut = anim;
	}

	public void set_close_by_oneClick(boolean oneClick) {
		Log.i(TAG, "set_close_by_oneClick " + oneClick);
		closeByOneClick = oneClick;
	}

	/** Registers the callback run when the window closes. */
	public void getCloseCallBack(CloseCallBack callBack) {
		Log.i(TAG, "getCloseCallBack " + callBack);
		closeCallBack = callBack;
	}

	public LanveriaData getLanveriaData(Activity activity) {
		Log.i(TAG, "getLanveriaData " + activity);
		this.activity = activity;
		return new LanveriaData(this);
	}

	public void display() {
		final LanveriaData config = data;
		if (config == null) {
			Log.w(TAG, "display: not configured (finish() never called), nothing shown");
			return;
		}
		StringBuilder url = new StringBuilder(config.url).append(config.url.contains("?") ? '&' : '?');
		try {
			for (Map.Entry<String, String> e : config.query.entrySet()) {
				String value = e.getValue() == null ? "" : e.getValue();
				url.append(e.getKey()).append('=').append(URLEncoder.encode(value, "UTF-8")).append('&');
			}
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		url.setLength(url.length() - 1);
		Log.i(TAG, "display " + url);
		final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		final WebView web = new WebView(activity);
		web.getSettings().setJavaScriptEnabled(true);
		web.setWebViewClient(new WebViewClient());
		web.addJavascriptInterface(new JsInterface(this), "lanveria");
		web.loadUrl(url.toString());
		Button close = new Button(activity);
		close.setText("关闭");
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(TAG, "close clicked");
				// Without one-click closing, the button first goes back through the page's history.
				if (!closeByOneClick && web.canGoBack()) {
					web.goBack();
					return;
				}
				dialog.getWindow().setWindowAnimations(animOut == -1 ? 0 : animOut);
				dialog.dismiss();
			}
		});
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(close, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		layout.addView(web, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		dialog.setContentView(layout);
		dialog.getWindow().setWindowAnimations(animIn == -1 ? 0 : animIn);
		final CloseCallBack callBack = closeCallBack;
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				Log.i(TAG, "window closed");
				web.destroy();
				if (callBack != null) {
					callBack.close();
				}
			}
		});
		dialog.show();
	}

	/** The SDK's call into Lua: the configured lua class's lua method, with (lua type, params). */
	public void callLua(String params) {
		LanveriaData config = data;
		Log.i(TAG, "callLua " + params);
		if (config == null) {
			Log.w(TAG, "callLua: not configured (finish() never called)");
			return;
		}
		try {
			Object target = Class.forName(config.luaClass).getConstructor().newInstance();
			target.getClass().getMethod(config.luaMethod, String.class, String.class).invoke(target, config.luaType, params);
		} catch (Exception e) {
			Log.e(TAG, "callLua " + config.luaClass + "." + config.luaMethod + " failed", e);
		}
	}

	/** The object the page reaches as window.lanveria. */
	public static class JsInterface {
		private final LanveriaAPI api;

		JsInterface(LanveriaAPI api) {
			this.api = api;
		}

		@JavascriptInterface
		public void call(String params) {
			api.callLua(params);
		}
	}

	public static class LanveriaData {
		private static final String TAG = "LanveriaData";
		private final LanveriaAPI api;
		private final Map<String, String> query = new LinkedHashMap<String, String>();
		private String url;
		private String luaType;
		private String luaClass;
		private String luaMethod;

		LanveriaData(LanveriaAPI api) {
			this.api = api;
		}

		private void query(String key, String value) {
			Log.i(TAG, key + "=" + value);
			query.put(key, value);
		}

		public void set_wx_app_id(String id) {
			Log.i(TAG, "set_wx_app_id " + id);
		}

		public void isDebug(boolean debug) {
			Log.i(TAG, "isDebug " + debug);
		}

		public void set_language(int language) {
			Log.i(TAG, "set_language " + language);
		}

		public void setSecret_key(String key) {
			// The key itself stays out of the log.
			Log.i(TAG, "setSecret_key (" + (key == null ? 0 : key.length()) + " chars)");
		}

		public void setUrl(String url) {
			Log.i(TAG, "setUrl " + url);
			this.url = url;
		}

		public void setChanneID(String id) {
			query("channelid", id);
		}

		public void setMid(String mid) {
			query("mid", mid);
		}

		public void setVersion(String version) {
			query("version", version);
		}

		public void setApi(String api) {
			query("api", api);
		}

		public void setAppid(String appid) {
			query("appid", appid);
		}

		public void setSitemid(String sitemid) {
			query("sitemid", sitemid);
		}

		public void setUsertype(String usertype) {
			query("usertype", usertype);
		}

		public void setDeviceno(String deviceno) {
			query("deviceno", deviceno);
		}

		public void cut_service(int service) {
			Log.i(TAG, "cut_service " + service);
		}

		public void set_current_lua_type(String type) {
			Log.i(TAG, "set_current_lua_type " + type);
			luaType = type;
		}

		public void set_lua_class(String name) {
			Log.i(TAG, "set_lua_class " + name);
			luaClass = name;
		}

		public void set_lua_method(String name) {
			Log.i(TAG, "set_lua_method " + name);
			luaMethod = name;
		}

		public void setHashMap(HashMap<String, String> map) {
			Log.i(TAG, "setHashMap " + map);
		}

		/** Stores this configuration in the API for display() and callLua. */
		public void finish() {
			Log.i(TAG, "finish url=" + url + " query=" + query + " lua=" + luaClass + "." + luaMethod + "(" + luaType + ")");
			api.data = this;
		}
	}
}
