/*
 * One share request for a chosen engine. Each public share method turns its string arguments into
 * a JSONObject, adds shareType 1 for link or text shares or 2 for image shares, and hands it to
 * send. With an engine name, send passes the JSON, the engine and the current listener to
 * startShare on every plugin that PluginManager holds. With a null engine, it opens the system
 * chooser with an ACTION_SEND intent instead.
 */
package com.lanveria.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.lanveria.entity.common.utils.JsonUtil;
import com.lanveria.kwxmj.GameActivity;
import com.lanveria.muti.inteface.IResultListener;
import com.lanveria.plugin.PluginManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * 一次分享：engine 为SDK的分享方式（weixin、weixin_timeline、qq），null 时用系统分享
 */
public class BaseShare {
	private static final String TAG = "BaseShare";
	private final Activity mActivity;
	private final String mEngine;
	// Until replaced, the result goes back to Lua as it is.
	private IResultListener mListener = new IResultListener() {
		@Override
		public void onResult(Result result) {
			result.initResultMap();
			// initResultMap adds success, message and id without overwriting keys that a plugin
			// has already put in the map.
			GameActivity.getHandler().luaCallEvent(result.getKey(), new JsonUtil(result.getResultMap()).toString());
		}
	};

	/**
	 * The constructor is package-private, so instances come from ShareController.
	 */
	BaseShare(Activity activity, String engine) {
		mActivity = activity;
		mEngine = engine;
	}

	public void setResultListener(IResultListener listener) {
		mListener = listener;
	}

	public void share(String logo, String message, String url) {
		send(json(1, "logo", logo, "message", message, "url", url));
	}

	public void share(String imagePath) {
		send(json(2, "imagePath", imagePath));
	}

	public void shareMessage(String logo, String url, String message, String title) {
		send(json(1, "logo", logo, "url", url, "message", message, "title", title));
	}

	/** keyValues: key, value, ...; a null value is left out */
	private static JSONObject json(int shareType, String... keyValues) {
		JSONObject json = new JSONObject();
		try {
			for (int i = 0; i < keyValues.length; i += 2) {
				// Keys and values come in pairs, and every call here passes whole pairs.
				// JSONObject.put with a null value removes the key, which is how null arguments
				// are left out.
				json.put(keyValues[i], keyValues[i + 1]);
			}
			json.put("shareType", shareType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	private void send(JSONObject json) {
		Log.d(TAG, "share " + mEngine + ": " + json);
		// Every plugin gets the same JSON, engine and listener. With an empty plugin list, nothing
		// is shared and no result is sent.
		if (mEngine != null) {
			PluginManager manager = PluginManager.getInstance();
			for (int i = 0; i < manager.getPluginList().size(); i++) {
				manager.getPluginByIndex(i).startShare(json, mEngine, mListener);
			}
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		if (json.has("imagePath")) {
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(json.optString("imagePath"))));
		} else {
			intent.setType("text/plain");
			if (json.has("title")) {
				intent.putExtra(Intent.EXTRA_SUBJECT, json.optString("title"));
			}
			// optString returns an empty string for an absent key, so message "hi" with a null url
			// gives "hi ".
			intent.putExtra(Intent.EXTRA_TEXT, json.optString("message") + " " + json.optString("url"));
		}
		Intent chooser = Intent.createChooser(intent, null);
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mActivity.startActivity(chooser);
	}
}
