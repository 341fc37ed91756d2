/*
 * Wraps a map and renders it as JSON text on each toString call, so later changes to the map show
 * in the output.
 */
package com.lanveria.entity.common.utils;

import java.util.Map;

import org.json.JSONObject;

/**
 * Map转JSON对象文本
 */
public class JsonUtil {
	private final Map<String, ?> map;

	public JsonUtil(Map<String, ?> map) {
		this.map = map;
	}

	@Override
	public String toString() {
		return new JSONObject(map).toString();
	}
}
