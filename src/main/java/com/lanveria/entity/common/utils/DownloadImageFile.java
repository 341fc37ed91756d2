/*
 * Downloads a URL on a new thread into the image directory under the given name, then always
 * answers Lua with {status, name, url} under the key. status is 1 only when the response was 200
 * and the whole body was written.
 */
package com.lanveria.entity.common.utils;

import com.lanveria.kwxmj.GameActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * 下载 {"url","name"} 到图片目录，结果 {status, name, url} 以 key 返回给Lua
 */
public class DownloadImageFile {

	public DownloadImageFile(final String data, final String key) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// These defaults stay on any exception, so a failed JSON parse answers status 0
				// with empty name and url.
				int status = 0;
				String url = "";
				String name = "";
				try {
					JSONObject json = new JSONObject(data);
					url = json.getString("url");
					name = json.getString("name");
					File file = new File(GameActivity.mActivity.getImagePath(), name);
					// The File is made before the request, but nothing is written unless the
					// status is 200.
					HttpResponse resp = new DefaultHttpClient().execute(new HttpGet(url));
					if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						file.getParentFile().mkdirs();
						InputStream is = resp.getEntity().getContent();
						FileOutputStream fos = new FileOutputStream(file);
						try {
							byte[] buffer = new byte[8192];
							int len;
							while ((len = is.read(buffer)) != -1)
								fos.write(buffer, 0, len);
						} finally {
							fos.close();
							is.close();
						}
						status = 1;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				Map<String, Object> map = new TreeMap<String, Object>();
				map.put("status", status);
				map.put("name", name);
				map.put("url", url);
				// The answer is sent from the worker thread.
				GameActivity.getHandler().luaCallEvent(key, new JsonUtil(map).toString());
			}
		}).start();
	}
}
