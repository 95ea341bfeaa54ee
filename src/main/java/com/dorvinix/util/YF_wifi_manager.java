package com.dorvinix.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.SystemClock;

/**
 * Network state and the download rate.
 */
public class YF_wifi_manager {
	private static long lastRxBytes = -1;
	private static long lastTime;

	/** True when there is an active, connected data network. */
	public static boolean isNetworkConnected(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null && ni.isConnected();
	}

	/** KB/s received by the whole device since the previous call; 0 on the first call. */
	public static float getSysNetworkDownloadSpeed() {
		long rx = TrafficStats.getTotalRxBytes();
		long now = SystemClock.elapsedRealtime();
		float speed = 0;
		if (lastRxBytes >= 0) {
			speed = (rx - lastRxBytes) * 1000f / 1024f / (now - lastTime);
		}
		lastRxBytes = rx;
		lastTime = now;
		return speed;
	}
}
