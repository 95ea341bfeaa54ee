package com.dorvinix.util;

import android.content.Context;
import android.media.AudioManager;

/**
 * The music stream volume on a 0-100 scale. The rounding makes set(get()) keep the stream index.
 */
public class YF_AudioManager {

	public static int getCurrentVolume(Context ctx) {
		AudioManager am = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
		int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		return (am.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 + max / 2) / max;
	}

	/** Sets the volume to percent of the maximum, percent clamped to 0-100. */
	public static void setCurrentVolume(int percent, Context ctx) {
		if (percent < 0) {
			percent = 0;
		} else if (percent > 100) {
			percent = 100;
		}
		AudioManager am = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
		int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		am.setStreamVolume(AudioManager.STREAM_MUSIC, (percent * max + 50) / 100, 0);
	}
}
