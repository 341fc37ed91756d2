/*
 * Runs one HTTP GET that Lua asks for, with the URL and a timeout in milliseconds read from the
 * dictionary. Execute queues a timeout message on the game handler that carries this object, then
 * makes the request on a new thread. The worker thread and HandleTimeout race to answer, and the
 * synchronized answer() lets only the first of them through. A 200 body goes to Lua through
 * luaCallEvent; any other outcome goes through answerFail, which posts luaCallEventFail onto the
 * Lua thread.
 */
package com.lanveria.kwxmj;

import android.os.Message;
import android.util.Log;

import com.lanveria.engine.made.Dict;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Lua 的 HttpGetUpdate：{"url","timeout"(毫秒)}，超时由 AppHandler 的
 * HANDLER_HTTPGET_UPDATE_TIMEOUT 消息触发；每个请求只应答一次
 */
public class AppHttpGetUpdate {
	private static final String TAG = "AppHttpGetUpdate";
	private static final String KEY = "HttpGetUpdate";
	private HttpGet mRequest;
	private boolean mAnswered = false;

	public void Execute() {
		int timeout;
		try {
			// Bad JSON or a missing "url" or "timeout" key fails at once, and no timeout message
			// is queued.
			JSONObject json = new JSONObject(Dict.getString(KEY, KEY + AppHandler.kparmPostfix));
			timeout = json.getInt("timeout");
			mRequest = new HttpGet(json.getString("url"));
		} catch (Exception e) {
			e.printStackTrace();
			answerFail(e.toString());
			return;
		}
		AppHandler handler = GameActivity.getHandler();
		handler.sendMessageDelayed(handler.obtainMessage(AppHandler.HANDLER_HTTPGET_UPDATE_TIMEOUT, this), timeout);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpResponse resp = new DefaultHttpClient().execute(mRequest);
					int code = resp.getStatusLine().getStatusCode();
					// The body is read even when the status is not 200, so an error while reading
					// it also reaches the catch.
					String body = EntityUtils.toString(resp.getEntity(), "UTF-8");
					if (code != HttpStatus.SC_OK) {
						if (answer())
							answerFail("HTTP " + code);
					} else if (answer()) {
						GameActivity.getHandler().luaCallEvent(KEY, body);
					}
				} catch (Exception e) {
					Log.e(TAG, "HttpGetUpdate: " + e);
					if (answer())
						answerFail(e.toString());
				}
			}
		}).start();
	}

	/** 第一个应答返回true，同时取消待发的超时消息 */
	private synchronized boolean answer() {
		if (mAnswered)
			return false;
		mAnswered = true;
		GameActivity.getHandler().removeMessages(AppHandler.HANDLER_HTTPGET_UPDATE_TIMEOUT, this);
		return true;
	}

	private static void answerFail(final String reason) {
		GameActivity.mActivity.runOnLuaThread(new Runnable() {
			@Override
			public void run() {
				GameActivity.getHandler().luaCallEventFail(KEY, reason);
			}
		});
	}

	public static void HandleTimeout(Message msg) {
		AppHttpGetUpdate request = (AppHttpGetUpdate) msg.obj;
		if (request.answer()) {
			// Aborting makes the worker's execute or read throw, but its answer() then returns
			// false, so Lua gets only the timeout failure.
			request.mRequest.abort();
			answerFail("timeout");
		}
	}
}
