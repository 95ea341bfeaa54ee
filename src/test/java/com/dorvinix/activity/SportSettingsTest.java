/*
 * Opens each settings screen reachable from the sport page, then checks the static StartupActivity
 * fields it writes and the labels the page shows on return. Each test builds a plain host
 * activity, shows home page 2 in it and attaches a sport_ui, which tearDown detaches with un_init.
 * Screens are built from the intent the tile click records. List dialogs are answered by item
 * index with pick, and time pickers with time. Statics are set first because they keep their
 * values across tests and screens.
 */
package com.dorvinix.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.dorvinix.multiplay.R;
import com.dorvinix.ui.sport_ui;
import com.scroll.navigation.HomePages;

import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** The sport page's settings screens write what the tracking service and the page read. */
@RunWith(RobolectricTestRunner.class)
public class SportSettingsTest {
	private Activity host;
	private sport_ui ui;

	@Before
	public void setUp() {
		// HomePages.show puts page 2 into the host before sport_ui is created; open later clicks
		// the page's tiles through the host.
		host = Robolectric.buildActivity(Activity.class).setup().get();
		HomePages.show(host, 2);
		ui = new sport_ui(host);
	}

	@After
	public void tearDown() {
		ui.un_init();
	}

	/** Clicks a tile of the sport page and starts the screen it asks for. */
	private <T extends Activity> T open(int tile, Class<T> cls) {
		host.findViewById(tile).performClick();
		// The recorded intent becomes the new activity's launch intent, so any extras the tile
		// sets reach onCreate.
		return Robolectric.buildActivity(cls, shadowOf(host).getNextStartedActivity()).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void pick(int item) {
		// Idling after the click runs the handlers that store the chosen value.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void modeScreenSetsTargetWeightSpeedAndMode() {
		// Known starting values, so each click below visibly changes them.
		StartupActivity.msport_total = 1;
		StartupActivity.msport_by_mode = StartupActivity.msport_speed = 0;
		ModeActivity m = open(R.id.mid_ll_sport_set, ModeActivity.class);
		m.findViewById(R.id.radioButton_distance).performClick();
		// Distance mode stores 1 and the middle speed stores 2.
		m.findViewById(R.id.radioButton_mid).performClick();
		assertEquals(1, StartupActivity.msport_by_mode);
		assertEquals(2, StartupActivity.msport_speed);
		((TextView) m.findViewById(R.id.sport_total_edit)).setText("5");
		((TextView) m.findViewById(R.id.sport_avoirdupois_edit)).setText("70");
		// Back saves the edit fields: a total of 5 is stored as 5, and the page shows it as 5000m,
		// that is, times 1000 with an m suffix.
		m.findViewById(R.id.sport_set_back).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(m.isFinishing());
		assertEquals(5, StartupActivity.msport_total);
		assertEquals(70, StartupActivity.msport_avoirdupois);
		assertEquals("5000m", text(host, R.id.sport_set_total));
	}

	@Test
	public void reminderModeScreenSetsTheStepItsLabelsName() {
		// The switch starts true, which shows the time steps; one click sets it false and shows
		// the distance steps.
		StartupActivity.msport_awoke_timedistance_switch = true;
		AwokeBrainActivity b = open(R.id.mid_ll_alarm, AwokeBrainActivity.class);
		for (int id : new int[] { R.id.awoke_time_10min, R.id.awoke_time_30min, R.id.awoke_time_60min }) {
			b.findViewById(id).performClick();
			// Each step button's own text must be copied into the prompt label.
			assertEquals(text(b, id), text(b, R.id.awoke_time_prompt));
		}
		b.findViewById(R.id.brain_switch).performClick();
		assertFalse(StartupActivity.msport_awoke_timedistance_switch);
		assertTrue(b.findViewById(R.id.brain_distance).isShown());
		for (int id : new int[] { R.id.awoke_distance_1km, R.id.awoke_distance_2km, R.id.awoke_distance_5km }) {
			b.findViewById(id).performClick();
			assertEquals(text(b, id), text(b, R.id.awoke_distance_prompt));
		}
		b.findViewById(R.id.awoke_distance_define).performClick();
		// Item 7 of the custom-distance list stores 5000.
		pick(7);
		assertEquals(5000, StartupActivity.msport_awoke_distance);
		b.findViewById(R.id.brain_back).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Back on the page, the label shows the distance mode name, which follows the switch.
		assertEquals(host.getString(R.string.awoke_bydistance), text(host, R.id.sport_alarm_mode));
	}

	@Test
	public void activityReminderScreenSetsScheduleAndKeepsEndAfterStart() {
		// Reminder off, no repeat days, and a window from 8:30 to 9:00 in minutes of the day: 510
		// to 540.
		StartupActivity.m_awokeswitch = false;
		Arrays.fill(StartupActivity.m_repeat, false);
		StartupActivity.m_time_start = 8 * 60 + 30;
		StartupActivity.m_time_end = 9 * 60;
		AwokeSportActivity a = Robolectric.buildActivity(AwokeSportActivity.class).setup().get();
		a.findViewById(R.id.awoke_switch).performClick();
		// week_2 sets index 2 of m_repeat.
		a.findViewById(R.id.week_2).performClick();
		assertTrue(StartupActivity.m_awokeswitch);
		assertEquals("[false, false, true, false, false, false, false]", Arrays.toString(StartupActivity.m_repeat));
		// The interval list's item 6 is 60 minutes, and the end must be at least start plus
		// interval, so 510 + 60 = 570.
		a.findViewById(R.id.awoke_oneweek).performClick();
		pick(6); // 60 min: the end moves to 9:30
		assertEquals(9 * 60 + 30, StartupActivity.m_time_end);
		a.findViewById(R.id.awoke_monday).performClick();
		time(20, 0); // start 20:00 pushes the end to 21:00
		a.findViewById(R.id.awoke_weekday).performClick();
		time(20, 30); // an end before start + interval is raised to it
		assertEquals(20 * 60, StartupActivity.m_time_start);
		assertEquals(21 * 60, StartupActivity.m_time_end);
		// The prompt formats start, end and interval into the awoke_switch string.
		assertEquals(a.getString(R.string.awoke_switch, "20:00", "21:00", 60), text(a, R.id.awoke_switch_prompt));
		a.findViewById(R.id.awoke_monday).performClick();
		time(8, 0); // an earlier start keeps the end
		a.findViewById(R.id.awoke_weekday).performClick();
		((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(21 * 60, StartupActivity.m_time_end); // the picker showed the end as it is
	}

	private static void time(int hour, int minute) {
		// The dialog is taken as the latest one shown, so time must follow the click that opens
		// the picker.
		TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
		d.updateTime(hour, minute);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}
}
