/*
 * Records touches on the game's GL view with their time offsets from startRecord. It replays them
 * by posting copies to a main-thread handler at those same offsets. Recording and playback share
 * two parallel lists, and mPlaying keeps replayed touches out of the recording.
 */
package com.lanveria.entity.record;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lanveria.kwxmj.GameActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 录制游戏画面上的触摸事件，并按原来的时间回放
 */
public class EventRecorder {
	private static EventRecorder instance;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * mEvents and mOffsets grow together: index i in one matches index i in the other.
	 */
	private final List<MotionEvent> mEvents = new ArrayList<MotionEvent>();
	private final List<Long> mOffsets = new ArrayList<Long>();
	private long mStartTime;
	private boolean mPlaying;

	public static EventRecorder getInstance() {
		if (instance == null) {
			instance = new EventRecorder();
		}
		return instance;
	}

	public void startRecord() {
		mEvents.clear();
		mOffsets.clear();
		mStartTime = SystemClock.uptimeMillis();
		GameActivity.mActivity.getGLView().setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Events played back are not recorded again.
				if (!mPlaying) {
					// obtain copies the event, because the system reuses the instance it passes
					// in.
					mEvents.add(MotionEvent.obtain(event));
					mOffsets.add(SystemClock.uptimeMillis() - mStartTime);
				}
				// Returning false lets the view handle the touch as usual, so recording does not
				// change play.
				return false;
			}
		});
	}

	public void stopRecord() {
		GameActivity.mActivity.getGLView().setOnTouchListener(null);
	}

	public void playBack() {
		final View view = GameActivity.mActivity.getGLView();
		for (int i = 0; i < mEvents.size(); i++) {
			final MotionEvent recorded = mEvents.get(i);
			// Offsets count from startRecord, while posting counts from now. A touch recorded 1500
			// ms after start therefore replays 1500 ms after playBack.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					MotionEvent event = MotionEvent.obtain(recorded);
					mPlaying = true;
					view.dispatchTouchEvent(event);
					mPlaying = false;
					event.recycle();
				}
			}, mOffsets.get(i));
		}
	}

	public void stopPlayBack() {
		// Passing null removes every pending replay at once.
		mHandler.removeCallbacksAndMessages(null);
	}
}
