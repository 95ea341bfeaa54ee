package com.dorvinix.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Periodic tick: from startTimer() until stopTimer() it sends an empty message with the set
 * what to the set handler every interval (milliseconds). Start and stop may be called repeatedly.
 */
public abstract class AbstractTimer {
	private Handler mTimerHandler;
	private Handler mHandler;
	private int mWhat;
	private int mTimeInterval = 1000;
	private boolean mRunning = false;

	private Runnable mTick = new Runnable() {
		public void run() {
			mHandler.sendEmptyMessage(mWhat);
			mTimerHandler.postDelayed(this, mTimeInterval);
		}
	};

	public AbstractTimer(Context context) {
		mTimerHandler = new Handler(Looper.getMainLooper());
	}

	public void setTimeInterval(int interval) {
		mTimeInterval = interval;
	}

	public void setHandler(Handler handler, int what) {
		mHandler = handler;
		mWhat = what;
	}

	public void startTimer() {
		if (mRunning)
			return;
		mRunning = true;
		mTimerHandler.postDelayed(mTick, mTimeInterval);
	}

	public void stopTimer() {
		mRunning = false;
		mTimerHandler.removeCallbacks(mTick);
	}
}
