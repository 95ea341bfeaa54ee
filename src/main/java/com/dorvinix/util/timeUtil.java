package com.dorvinix.util;

/**
 * Time strings for the song list.
 */
public class timeUtil {

	/** A duration in ms as "mm:ss" (minutes may pass 59); negative values count as 0. */
	public static String longToTimeStr(long ms) {
		if (ms < 0) {
			ms = 0;
		}
		long s = ms / 1000;
		return sys.two((int) (s / 60)) + ":" + sys.two((int) (s % 60));
	}
}
