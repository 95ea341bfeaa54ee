package com.yf.VerticalSeekBar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The volume bar follows and sets the music stream volume on its 0-100 scale. */
@RunWith(RobolectricTestRunner.class)
public class VerticalSeekBarTest {

	@Test
	public void barSyncsStepsAndSetsTheMusicVolume() {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		AudioManager am = (AudioManager) act.getSystemService(Context.AUDIO_SERVICE);
		int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		am.setStreamVolume(AudioManager.STREAM_MUSIC, max / 2, 0);
		VerticalSeekBar bar = new VerticalSeekBar(act, null);
		bar.setMax(100);

		send(act, VerticalSeekBar.VERTICALSEEKBAR_init);
		assertEquals((max / 2 * 100 + max / 2) / max, bar.getProgress());
		assertEquals(max / 2, am.getStreamVolume(AudioManager.STREAM_MUSIC)); // unchanged by the sync

		send(act, VerticalSeekBar.VERTICALSEEKBAR_dn);
		assertEquals(true, am.getStreamVolume(AudioManager.STREAM_MUSIC) < max / 2);

		// a touch at the top of the bar (and above it) gives full volume
		bar.layout(0, 0, 200, 400);
		long t = SystemClock.uptimeMillis();
		bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 180, -20, 0));
		assertEquals(max, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		send(act, VerticalSeekBar.VERTICALSEEKBAR_up);
		assertEquals(max, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(100, bar.getProgress());
	}

	private static void send(Context c, String action) {
		c.sendBroadcast(new Intent(action));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
