/*
 * Subclasses AppHandler and passes the game activity straight to its constructor, adding no
 * behavior of its own.
 */
package com.lanveria.kwxmj.handler;

import com.lanveria.kwxmj.AppHandler;
import com.lanveria.kwxmj.GameActivity;

public class MainHandler extends AppHandler {

	public MainHandler(GameActivity act) {
		super(act);
	}
}
