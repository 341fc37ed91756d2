/*
 * Passes a call with no arguments to the game activity's OnLuaCall, reaching it through the
 * activity's static instance.
 */
package com.lanveria.common;

import com.lanveria.kwxmj.GameActivity;

public class CommonEvent {

	/** 把Lua待处理的调用交给游戏主界面 */
	public static void event() {
		GameActivity.mActivity.OnLuaCall();
	}
}
