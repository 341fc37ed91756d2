package com.lanveria.muti.inteface;

import java.util.HashMap;
import java.util.Map;

/**
 * 插件结果回调：登录、支付、分享的结果经此回到游戏层
 */
public interface IResultListener {

	void onResult(Result result);

	class Result {
		private final String key;
		private final int id;
		private boolean success;
		private String message;
		private boolean tipable = true;
		private boolean backToLua = true;
		private final Map<String, Object> resultMap = new HashMap<String, Object>();

		/**
		 * @param key 回到Lua的事件名，如 "MutiLogin"
		 * @param id 渠道（登录/支付/插件）id
		 */
		public Result(String key, int id, boolean success, String message) {
			this.key = key;
			this.id = id;
			this.success = success;
			this.message = message;
		}

		public String getKey() {
			return key;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public void setSuccess(boolean success) {
			this.success = success;
		}

		public boolean isTipable() {
			return tipable;
		}

		public void setTipable(boolean tipable) {
			this.tipable = tipable;
		}

		public boolean isBackToLua() {
			return backToLua;
		}

		public void setBackToLua(boolean backToLua) {
			this.backToLua = backToLua;
		}

		/** 结果都在调用方线程产生 */
		public boolean isOtherThread() {
			return false;
		}

		public Map<String, Object> getResultMap() {
			return resultMap;
		}

		/**
		 * Adds the success flag, the message and the channel id, keeping what a platform already
		 * put under those keys (Oppo puts its own "id").
		 */
		public void initResultMap() {
			putIfAbsent("success", success ? 1 : 0);
			putIfAbsent("message", message);
			putIfAbsent("id", id);
		}

		private void putIfAbsent(String k, Object v) {
			if (!resultMap.containsKey(k)) {
				resultMap.put(k, v);
			}
		}
	}
}
