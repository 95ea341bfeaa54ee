/*
 * Shows the sport page in a bare activity, builds sport_ui on it and moves the main looper's clock
 * forward to see how the ring follows the static sport_service.m_grade. The ring's progress field
 * is private, so it is read by reflection. m_grade is reset before and after the test because it
 * is static.
 */
package com.yf.RoundProgressBar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.dorvinix.multiplay.R;
import com.dorvinix.ui.sport_ui;
import com.scroll.navigation.HomeActivity;
import com.scroll.navigation.HomePages;
import com.yf.service.sport_service;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The sport page's ring shows the day's grade, once a second, up to 100. */
@RunWith(RobolectricTestRunner.class)
public class SportRingTest {

	@Test
	public void ringFollowsGradeUpTo100() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		HomePages.show(host, 2);
		View page = HomeActivity.verticalViews1.get(2);
		sport_service.m_grade = 0;
		sport_ui sport = new sport_ui(host);
		try {
			// idle(0) runs only the messages already due, which gives the first update.
			idle(0);
			RoundProgressBar ring = (RoundProgressBar) page.findViewById(R.id.roundProgressBar3);
			assertEquals(0, progress(ring));

			sport_service.m_grade = 42.7;
			idle(1100);
			// 42.7 is cut down to 42 after a little over one second's update.
			assertEquals(42, progress(ring));

			// a grade above 100 leaves the ring as it was
			sport_service.m_grade = 130;
			idle(1000);
			assertEquals(42, progress(ring));

			// A grade of exactly 100 is accepted.
			sport_service.m_grade = 100;
			idle(1000);
			assertEquals(100, progress(ring));
		} finally {
			sport.un_init();
			sport_service.m_grade = 0;
		}
	}

	private static int progress(RoundProgressBar ring) throws Exception {
		java.lang.reflect.Field f = RoundProgressBar.class.getDeclaredField("progress");
		f.setAccessible(true);
		return f.getInt(ring);
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}
}
