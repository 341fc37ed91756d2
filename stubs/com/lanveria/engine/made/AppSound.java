/* Stand-in for the engine's sound player: no native audio engine runs, so nothing is playing. */
package com.lanveria.engine.made;

import android.util.Log;

public class AppSound {
	public static void end() {
		Log.d("AppSound", "end");
	}
}
