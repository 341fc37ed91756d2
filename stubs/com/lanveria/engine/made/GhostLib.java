/* Stand-in for the engine's native library calls: the renderer is not here. */
package com.lanveria.engine.made;

import android.util.Log;

public class GhostLib {
	public static void setOrientation(int orientation) {
		Log.d("GhostLib", "setOrientation " + orientation);
	}
}
