/*
 * Drives alarmActivity through its time pickers in alarm and timer mode, then restarts
 * StartupActivity to check that the values come back. open builds the screen in a given mode, and
 * pick answers the TimePickerDialog that the tapped row opens. restart destroys the running
 * StartupActivity so it saves, blanks some loaded statics, and builds a new one that loads them.
 */
package com.dorvinix.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dorvinix.multiplay.R;
import com.scroll.navigation.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** alarmActivity's settings, saved by StartupActivity on exit and loaded on start. */
@RunWith(RobolectricTestRunner.class)
public class AlarmSettingsTest {

	private static Activity open(int mode) {
		// PLAY_INDEX picks the mode; setup takes the activity from create to resume so its views
		// can be clicked.
		return Robolectric.buildActivity(alarmActivity.class,
				new Intent().putExtra(alarmActivity.PLAY_INDEX, mode)).setup().get();
	}

	/** Taps the time row, sets h:m in the picker and confirms. */
	private static void pick(Activity a, int row, int h, int m) {
		a.findViewById(row).performClick();
		TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
		d.updateTime(h, m);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs what the confirm posted to the main looper before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Settings as the next start of the app sees them: saved on exit, loaded on start. */
	private static void restart(ActivityController<StartupActivity> s) {
		s.pause().stop().destroy();
		// Blanked to -1 so the asserts after restart pass only if the new start reloads these
		// entries.
		StartupActivity.m_alarm_start[0] = StartupActivity.m_alarm_end[0] = StartupActivity.m_alarm_end[1] = -1;
		Robolectric.buildActivity(StartupActivity.class).setup();
	}

	@Test
	public void alarmAndTimerSetThenKeptOverRestart() {
		ActivityController<StartupActivity> s = Robolectric.buildActivity(StartupActivity.class).setup();
		Activity alarm = open(alarmActivity.INDEX_alam);
		pick(alarm, R.id.ll_alarm_top, 23, 45);
		assertEquals("23:45", text(alarm, R.id.awoke_time));
		// The end follows the start by 30 minutes, so 23:45 wraps past midnight to 0:15.
		assertTrue(text(alarm, R.id.awoke_prompt).contains("23:45 and 0:15"));
		alarm.findViewById(R.id.awoke_switch).performClick();
		alarm.findViewById(R.id.week_2).performClick();
		// A picked weekday turns red; week_2 is the one later read back as m_alarm_repeat[2].
		assertEquals(alarm.getColor(R.color.red), ((TextView) alarm.findViewById(R.id.week_2)).getCurrentTextColor());

		Activity timer = open(alarmActivity.INDEX_timing);
		pick(timer, R.id.ll_alarm_mid, 1, 30);
		// The timer is kept in minutes: 1 h 30 min gives 1 * 60 + 30 = 90.
		assertEquals(90, HomeActivity.m_alarm_timer);

		restart(s);
		assertArrayEquals(new int[] { 23, 45 }, StartupActivity.m_alarm_start);
		assertArrayEquals("end past midnight", new int[] { 0, 15 }, StartupActivity.m_alarm_end);
		assertEquals(1, StartupActivity.m_alarm_switch[0]);
		assertTrue(StartupActivity.m_alarm_repeat[2]);
		assertEquals(90, StartupActivity.m_alarm_timer);
		open(alarmActivity.INDEX_timing).findViewById(R.id.ll_alarm_mid).performClick();
		TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
		assertEquals("the picker opens at the stored time", 90, shadowOf(d).getHourOfDay() * 60 + shadowOf(d).getMinute());
	}
}
