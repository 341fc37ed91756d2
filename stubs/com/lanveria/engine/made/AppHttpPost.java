/* Stand-in for the engine's own HTTP post: no post of the engine is pending here. */
package com.lanveria.engine.made;

import android.os.Message;
import android.util.Log;

public class AppHttpPost {
	public static void HandleTimeout(Message msg) {
		Log.d("AppHttpPost", "HandleTimeout: no pending post");
	}
}
