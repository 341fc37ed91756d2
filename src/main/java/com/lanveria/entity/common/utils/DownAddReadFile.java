/*
 * Reads a JSON request from Dict under HttpDownAddReadFile and downloads its url on a new thread.
 * It saves the body into the temp storage directory and hands the body, decoded as UTF-8, to Lua
 * through luaCallEvent. Any failure, including a non-200 status, goes to luaCallEventFail with the
 * exception text, posted to the Lua thread.
 */
package com.lanveria.entity.common.utils;

import com.lanveria.engine.made.Dict;
import com.lanveria.engine.made.Sys;
import com.lanveria.kwxmj.AppHandler;
import com.lanveria.kwxmj.GameActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Lua 的 HttpDownAddReadFile：下载 {"url"} 到临时目录，把文件文本(UTF-8)返回给Lua
 */
public class DownAddReadFile {
	private static final String KEY = "HttpDownAddReadFile";

	public void Execute() {
		// The parameter slot is the key plus kparmPostfix. It is read on the calling thread before
		// the worker starts.
		final String data = Dict.getString(KEY, KEY + AppHandler.kparmPostfix);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String url = new JSONObject(data).getString("url");
					HttpResponse resp = new DefaultHttpClient().execute(new HttpGet(url));
					int code = resp.getStatusLine().getStatusCode();
					// A non-200 status is thrown so that it takes the same failure path as a
					// network error.
					if (code != HttpStatus.SC_OK)
						throw new IOException("HTTP " + code);
					byte[] bytes = EntityUtils.toByteArray(resp.getEntity());
					// saved under its name from the URL
					File file = new File(Sys.getString("storage_tmp"), new File(new URL(url).getPath()).getName());
					FileOutputStream fos = new FileOutputStream(file);
					try {
						fos.write(bytes);
					} finally {
						fos.close();
					}
					GameActivity.getHandler().luaCallEvent(KEY, new String(bytes, "UTF-8"));
				} catch (final Exception e) {
					e.printStackTrace();
					GameActivity.mActivity.runOnLuaThread(new Runnable() {
						@Override
						public void run() {
							GameActivity.getHandler().luaCallEventFail(KEY, e.toString());
						}
					});
				}
			}
		}).start();
	}
}
