/*
 * Stand-in for the engine's system values and its call into Lua. Lua is not here: callLua logs
 * (tag "Lua") the function and the event the dictionary names for it, as Lua would read it.
 */
package com.lanveria.engine.made;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Sys {
	private static final Map<String, String> sValues = new HashMap<String, String>();

	public static synchronized String getString(String key) {
		String v = sValues.get(key);
		return v == null ? "" : v;
	}

	public static synchronized void setString(String key, String value) {
		sValues.put(key, value);
	}

	public static void callLua(String function) {
		String key = Dict.getString("LuaCallEvent", "LuaCallEvent");
		Log.i("Lua", function + " " + key + " CallResult=" + Dict.getInt(key, "CallResult") + " "
				+ Dict.getString(key, key + "_result"));
	}
}
