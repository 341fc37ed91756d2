/*
 * Forwards a function name and its parameter string unchanged to the game handler's luaCallEvent.
 */
package com.lanveria.entity.core;

import com.lanveria.kwxmj.GameActivity;

/**
 * 其他模块（活动中心等）通过反射调用Lua的入口
 */
public class HandMachine {
	public void callLua(String function, String params) {
		GameActivity.getHandler().luaCallEvent(function, params);
	}
}
