/*
 * Loads a Properties file stored as a raw resource, found by name at runtime.
 */
package com.lanveria.muti.constant;

import android.content.Context;
import android.content.res.Resources;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class PluginUtil {

	/**
	 * 读取 res/raw/name 配置文件（UTF-8）
	 *
	 * @throws Resources.NotFoundException 没有该资源时
	 */
	public static Properties getRawPropByName(Context context, String name) throws IOException {
		int id = context.getResources().getIdentifier(name, "raw", context.getPackageName());
		// getIdentifier returns 0 when no resource has that name and type.
		if (id == 0) {
			throw new Resources.NotFoundException("res/raw/" + name);
		}
		Properties prop = new Properties();
		InputStream in = context.getResources().openRawResource(id);
		try {
			// Properties.load(InputStream) assumes ISO-8859-1, so the UTF-8 reader keeps non-Latin
			// values intact.
			prop.load(new InputStreamReader(in, "UTF-8"));
		} finally {
			in.close();
		}
		return prop;
	}
}
