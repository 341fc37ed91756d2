/*
 * Ends the game through the game handler, or kills the process when there is no handler.
 */
package com.lanveria.core;

import com.lanveria.kwxmj.AppHandler;
import com.lanveria.kwxmj.GameActivity;

public class KeyDispose {

	/** 结束游戏，同 Lua 的 Exit */
	public void exit(String key, String data) {
		AppHandler handler = GameActivity.getHandler();
		// Exit takes data first and key second, the reverse of this method's order. With no
		// handler, the process is terminated directly.
		if (handler != null) {
			handler.Exit(data, key);
		} else {
			GameActivity.terminateProcess();
		}
	}
}
