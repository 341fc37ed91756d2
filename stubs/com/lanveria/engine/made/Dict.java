/*
 * Stand-in for the engine's dictionary shared by Java and Lua: named dictionaries of strings and
 * ints. Missing entries read as "" and 0.
 */
package com.lanveria.engine.made;

import java.util.HashMap;
import java.util.Map;

public class Dict {
	private static final Map<String, Map<String, Object>> sDicts = new HashMap<String, Map<String, Object>>();

	private static synchronized Object get(String dict, String key) {
		Map<String, Object> d = sDicts.get(dict);
		return d == null ? null : d.get(key);
	}

	private static synchronized void set(String dict, String key, Object value) {
		Map<String, Object> d = sDicts.get(dict);
		if (d == null) {
			d = new HashMap<String, Object>();
			sDicts.put(dict, d);
		}
		d.put(key, value);
	}

	public static String getString(String dict, String key) {
		Object v = get(dict, key);
		return v == null ? "" : String.valueOf(v);
	}

	public static int getInt(String dict, String key) {
		Object v = get(dict, key);
		return v instanceof Integer ? (Integer) v : 0;
	}

	public static void setString(String dict, String key, String value) {
		set(dict, key, value);
	}

	public static void setInt(String dict, String key, int value) {
		set(dict, key, value);
	}
}
