/*
 * Stand-in for the engine's game view. There is no renderer: events queued for the GL thread run
 * on the engine's Lua thread instead, and pause/resume have no GL thread to stop.
 */
package com.lanveria.engine.made;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.MotionEvent;

public class AppGLSurfaceView extends GLSurfaceView {

	public AppGLSurfaceView(Context context) {
		super(context);
	}

	@Override
	public void queueEvent(Runnable r) {
		((AppActivity) getContext()).runOnLuaThread(r);
	}

	/** The engine's game view takes every touch for the game. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	@Override
	public void onPause() {
		Log.d("AppGLSurfaceView", "onPause");
	}

	@Override
	public void onResume() {
		Log.d("AppGLSurfaceView", "onResume");
	}
}
