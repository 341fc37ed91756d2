/*
 * Thin wrappers that pin every read and write to one preferences file name, so callers pass only a
 * key; each call goes to PreferencesUtils.
 */
package com.lanveria.entity.common;

import android.content.Context;

import com.lanveria.utils.PreferencesUtils;

/**
 * 固定文件名的 SharedPreferences
 */
public class SimplePreferences {
	/**
	 * Renaming this file would hide every value stored under the old name.
	 */
	private static final String FILE_NAME = "simple_preferences";

	public static int getInt(Context context, String key, int defValue) {
		return PreferencesUtils.getInt(context, FILE_NAME, key, defValue);
	}

	public static String getString(Context context, String key, String defValue) {
		return PreferencesUtils.getString(context, FILE_NAME, key, defValue);
	}

	public static void putString(Context context, String key, String value) {
		PreferencesUtils.putString(context, FILE_NAME, key, value);
	}
}
