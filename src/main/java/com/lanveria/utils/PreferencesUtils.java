package com.lanveria.utils;

import android.content.Context;

/**
 * Static wrappers over SharedPreferences opened with MODE_PRIVATE. spFileName selects the file.
 */
public class PreferencesUtils {

	/**
	 * @param context
	 * @param spFileName
	 * @param key
	 * @return ture/false, false if context is null
	 * */
	public static boolean getBoolean(Context context, String spFileName,
                                     String key, boolean defValue) {
        // A null context gives false whatever defValue is. Otherwise the result is the stored
        // value, or defValue if the key is absent.
        return context != null && context.getSharedPreferences(spFileName, Context.MODE_PRIVATE) != null
                && context.getSharedPreferences(spFileName, Context.MODE_PRIVATE).getBoolean(key, defValue);
	}

	/**
	 * @param context
	 * @param spFileName
	 * @param key
	 * @return float, Float.MAX_VALUE if context is null
	 * */
	public static float getFloat(Context context, String spFileName,
                                 String key, float defValue) {
        // A null context gives Float.MAX_VALUE, not defValue. A stored Float.MAX_VALUE looks the
        // same to the caller.
        return context != null && context.getSharedPreferences(spFileName, Context.MODE_PRIVATE) != null
                ? context.getSharedPreferences(spFileName, Context.MODE_PRIVATE).getFloat(key, defValue)
                : Float.MAX_VALUE;
	}

	/**
	 * @param context
	 * @param spFileName
	 * @param key
	 * @return int, Integer.MAX_VALUE if context is null
	 * */
	public static int getInt(Context context, String spFileName, String key, int defValue) {
        // A null context gives Integer.MAX_VALUE, not defValue.
        return context != null && context.getSharedPreferences(spFileName, Context.MODE_PRIVATE) != null
                ? context.getSharedPreferences(spFileName, Context.MODE_PRIVATE).getInt(key, defValue)
                : Integer.MAX_VALUE;
	}

	/**
	 * @param context
	 * @param spFileName
	 * @param key
	 * @return long, Long.MAX_VALUE if context is null
	 * */
	public static long getLong(Context context, String spFileName, String key, long defValue) {
        // A null context gives Long.MAX_VALUE, not defValue.
        return context != null && context.getSharedPreferences(spFileName, Context.MODE_PRIVATE) != null
                ? context.getSharedPreferences(spFileName, Context.MODE_PRIVATE).getLong(key, defValue)
                : Long.MAX_VALUE;
	}

	/**
	 * @param context
	 * @param spFileName
	 * @param key
	 * @return String, null if context is null
	 * */
	public static String getString(Context context, String spFileName,
                                   String key, String defValue) {
        // A null context gives null, not defValue.
        return context != null && context.getSharedPreferences(spFileName, Context.MODE_PRIVATE) != null
                ? context.getSharedPreferences(spFileName, Context.MODE_PRIVATE).getString(key, defValue)
                : null;
	}

	/**
	 * @param context
	 * @param spFileName
	 * @param key
	 * @param value
	 * */
	public static void putBoolean(Context context, String spFileName,
			String key, boolean value) {
		// A null context makes the write a silent no-op. apply() writes to disk in the background,
		// but getters in the same process see the value at once.
		if (context != null)
			context.getSharedPreferences(spFileName, Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean(key, value)
                    .apply();
	}

	/**
	 * @param context
	 * @param spFileName
	 * @param key
	 * @param value
	 * */
	public static void putFloat(Context context, String spFileName,
			String key, float value) {
		if (context != null)
			context.getSharedPreferences(spFileName, Context.MODE_PRIVATE)
                    .edit()
                    .putFloat(key, value)
                    .apply();
	}

	/**
	 * @param context
	 * @param spFileName
	 * @param key
	 * @param value
	 * */
	public static void putInt(Context context, String spFileName, String key,
			int value) {
		if (context != null)
			context.getSharedPreferences(spFileName, Context.MODE_PRIVATE)
                    .edit()
                    .putInt(key, value)
                    .apply();
	}

	/**
	 * @param context
	 * @param spFileName
	 * @param key
	 * @param value
	 * */
	public static void putLong(Context context, String spFileName,
			String key, long value) {
		if (context != null)
			context.getSharedPreferences(spFileName, Context.MODE_PRIVATE)
					.edit()
                    .putLong(key, value)
                    .apply();
	}

	/**
	 * @param context
	 * @param spFileName
	 * @param key
	 * @param value
	 * */
	public static void putString(Context context, String spFileName,
			String key, String value) {
		if (context != null)
			context.getSharedPreferences(spFileName, Context.MODE_PRIVATE)
					.edit()
                    .putString(key, value)
                    .apply();
	}
}
