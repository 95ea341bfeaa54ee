package com.dorvinix.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.widget.Toast;

/**
 * Small app-wide helpers: toasts, time strings and the screen size.
 */
public class sys {

	/**
	 * Shows msg as a short toast. Off the main thread the toast is posted to the main looper, so
	 * worker threads and services may call it too.
	 */
	public static void showToask(final Context ctx, final String msg) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/** A play position or duration in ms as "mm:ss"; negative values count as 0. */
	public static String formateTime(int ms) {
		return timeUtil.longToTimeStr(ms);
	}

	/**
	 * An elapsed time in ms as "HH:MM:SS", hours at chars 0-1, minutes at 3-4 and seconds at 6-7.
	 * Hours do not wrap at 24 and no time zone is applied.
	 */
	public static String formatTimeFromMSInt(int ms) {
		int s = ms / 1000;
		return two(s / 3600) + ":" + two(s / 60 % 60) + ":" + two(s % 60);
	}

	static String two(int n) {
		return n < 10 ? "0" + n : Integer.toString(n);
	}

	/** The display size in pixels: {width, height}. */
	public static int[] getWindowWH(Activity a) {
		DisplayMetrics dm = new DisplayMetrics();
		a.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return new int[] { dm.widthPixels, dm.heightPixels };
	}
}
