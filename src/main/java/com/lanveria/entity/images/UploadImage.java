/*
 * Posts one file from the image directory to a URL as multipart/form-data with the fields api,
 * type and file, on a new thread. It then always sends {status, name, data} to Lua under key.
 * status is 1 and data holds the response body only for HTTP 200; any exception or other status
 * leaves 0 and "".
 */
package com.lanveria.entity.images;

import android.app.Activity;
import android.util.Log;

import com.lanveria.kwxmj.GameActivity;
import com.lanveria.utils.SDTools;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * 上传图片目录中的图片（multipart/form-data：api、type、file），结果以key通知Lua
 */
public class UploadImage {
	private static final String TAG = "UploadImage";

	public static void toUploadImage(Activity activity, final String name, final String api, final String url,
			final String key, final int type) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				int status = 0;
				String data = "";
				HttpURLConnection conn = null;
				try {
					// The boundary is "----" plus the current time in milliseconds, such as
					// "----123456". It has to stay absent from the file bytes.
					String boundary = "----" + System.currentTimeMillis();
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setUseCaches(false);
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(30000);
					conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
					// The file's MIME type is guessed from its extension, for example image/png
					// for "a.png". An unknown extension falls back to application/octet-stream.
					String mime = URLConnection.guessContentTypeFromName(name);
					StringBuilder head = new StringBuilder();
					// Each part is the dashed boundary line, a Content-Disposition header, a blank
					// line, then the value and a CRLF. The file part stops after its headers so
					// the raw bytes follow directly.
					head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"api\"\r\n\r\n")
							.append(api).append("\r\n");
					head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"type\"\r\n\r\n")
							.append(type).append("\r\n");
					head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"file\"; filename=\"")
							.append(name).append("\"\r\nContent-Type: ")
							.append(mime == null ? "application/octet-stream" : mime).append("\r\n\r\n");
					OutputStream out = conn.getOutputStream();
					out.write(head.toString().getBytes("UTF-8"));
					// name is appended straight to getImagePath(), with no separator added here.
					InputStream in = new FileInputStream(GameActivity.mActivity.getImagePath() + name);
					byte[] buf = new byte[4096];
					int len;
					while ((len = in.read(buf)) != -1) {
						out.write(buf, 0, len);
					}
					in.close();
					// The leading CRLF ends the file part. The boundary followed by "--" closes
					// the body.
					out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
					out.close();
					// getResponseCode sends the request and waits for the reply, under the 30 s
					// read timeout.
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						status = 1;
						InputStream is = conn.getInputStream();
						data = new String(SDTools.getBytes(is), "UTF-8");
						is.close();
					}
				} catch (Exception e) {
					Log.e(TAG, "upload failed: " + e.toString());
				} finally {
					if (conn != null) {
						// Disconnecting in finally releases the connection whether the upload
						// worked or not.
						conn.disconnect();
					}
				}
				try {
					JSONObject json = new JSONObject();
					json.put("status", status);
					json.put("name", name);
					json.put("data", data);
					GameActivity.getHandler().luaCallEvent(key, json.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
