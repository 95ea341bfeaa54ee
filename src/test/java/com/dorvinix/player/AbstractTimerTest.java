/*
 * Drives a SingleSecondTimer on Robolectric's paused main looper and counts the messages it sends
 * with what set to 7.
 */
package com.dorvinix.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The tick music_ui, sport and the headset link share: stop, start twice, restart. */
@RunWith(RobolectricTestRunner.class)
public class AbstractTimerTest {
	private int ticks;

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void ticksOncePerIntervalAndRestarts() {
		Handler h = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				// Only messages with the code given to setHandler are counted.
				if (msg.what == 7)
					ticks++;
			}
		};
		AbstractTimer t = new SingleSecondTimer(RuntimeEnvironment.getApplication());
		t.setHandler(h, 7);
		// Stopping an idle timer must do nothing, and a second start must not add a second chain
		// of ticks: 3.5 s gives 3 ticks, not 6.
		t.stopTimer();
		t.startTimer();
		t.startTimer();
		idle(3500);
		assertEquals(3, ticks);
		t.stopTimer();
		idle(3000);
		assertEquals(3, ticks);
		// At 500 ms, 1.2 s gives 2 more ticks: 3 + 2 = 5.
		t.setTimeInterval(500);
		t.startTimer();
		idle(1200);
		assertEquals(5, ticks);
		t.stopTimer();
	}
}
