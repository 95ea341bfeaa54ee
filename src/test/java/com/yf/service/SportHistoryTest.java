/*
 * Binds sport_service next to a sport_ui on home page 2 and seeds two earlier days. It then forces
 * the date-change save by giving the private m_today another date, with saving enabled and the run
 * stopped. One second of looper time lets the service's tick write the day, and the history view
 * then shows it. Deleting that record shows the previous date and closes the cursor sport_ui held;
 * stepping back closes the next cursor too.
 */
package com.yf.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.TextView;

import com.dorvinix.multiplay.R;
import com.dorvinix.ui.sport_ui;
import com.scroll.navigation.HomePages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;

/** The day's sport is saved when the date changes, shown on the history page and deleted there. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowTargetSdkLocationManager.class) // as SportServiceLocationTest
public class SportHistoryTest {
	private Activity act;

	@Test
	public void dayIsSavedUnderItsOwnDateShownAndDeleted() throws Exception {
		act = Robolectric.buildActivity(Activity.class).setup().get();
		HomePages.show(act, 2);
		sport_service svc = Robolectric.setupService(sport_service.class);
		svc.onBind(new Intent());
		// two earlier days, in the writer's argument order: date, total, time, energy, grade, steps
		sport_service.sport_db.insert("2014-02-27", "5000", "00:10:00", "1.5", "10", "100");
		sport_service.sport_db.insert("2014-02-28", "5000", "00:20:00", "3.5", "20", "200");
		sport_ui ui = new sport_ui(act);

		// a day of sport on 2014-03-01 ends; the next tick sees a new date
		Field today = sport_service.class.getDeclaredField("m_today");
		today.setAccessible(true);
		today.set(svc, "2014-03-01");
		svc.saveEnable = true;
		sport_service.sport_state = false;
		// (42 × 60 + 17) × 1000 = 2,537,000 ms, which is shown as 00:42:17.
		sport_service.sport_time = (42 * 60 + 17) * 1000;
		// Shown as 12.34, so the energy is cut, not rounded, to two decimals.
		sport_service.m_cur_energy = 12.34567;
		sport_service.mDispDistance = 300;
		sport_service.m_grade = 6.0;
		// One second is enough for the service's tick to see the new date and save the day.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		assertEquals("2014-03-01", text(R.id.left_date1));
		assertEquals("00:42:17", text(R.id.left_sporttime));
		assertEquals("12.34" + act.getString(R.string.sport_energy_kcal), text(R.id.left_sportenergy));
		assertEquals("6" + act.getString(R.string.sport_share_fen), text(R.id.left_sportgrade));
		assertEquals("400" + act.getString(R.string.sport_step), text(R.id.left_rundistance));

		// deleting the shown record brings up the next one
		Cursor shown = cursor(ui);
		act.findViewById(R.id.left_sportdel).performClick();
		assertEquals("2014-02-28", text(R.id.left_date1));
		// Three rows before the delete, two after it.
		assertEquals(2, sport_service.sport_db.select().getCount());
		assertTrue(shown.isClosed());
		shown = cursor(ui);
		act.findViewById(R.id.left_sportpre).performClick();
		assertTrue(shown.isClosed());
	}

	/**
	 * myCursor is private; reading it before a click lets the test check that sport_ui closed the
	 * cursor it replaced.
	 */
	private static Cursor cursor(sport_ui ui) throws Exception {
		Field f = sport_ui.class.getDeclaredField("myCursor");
		f.setAccessible(true);
		return (Cursor) f.get(ui);
	}

	private String text(int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}
}
