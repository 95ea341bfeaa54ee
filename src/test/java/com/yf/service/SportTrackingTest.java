/*
 * Drives sport_service with accelerometer events and simulated time. It checks when a run starts
 * and stops; the time, steps, distance, energy and grade shown on the sport page; what the service
 * speaks; and when reminders fire. setUp registers an accelerometer, resets the service's statics,
 * sets StartupActivity's profile and announcement settings, and installs a TextToSpeech whose
 * shadow records speech, all before binding the service; tearDown stops the run and unbinds.
 * sample places each event in its own wall-clock second, and newDay forces the service's
 * date-change save through the private m_today.
 */
package com.yf.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;

import com.dorvinix.activity.StartupActivity;
import com.dorvinix.multiplay.R;
import com.dorvinix.ui.sport_ui;
import com.scroll.navigation.HomePages;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

/** sport_service turns movement into time, distance, energy and announcements, and reminds on schedule. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowTargetSdkLocationManager.class)
public class SportTrackingTest {
	private ShadowSensorManager sensors;
	private Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	private ServiceController<sport_service> service;
	private TextToSpeech tts;
	private Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
		sensors.addSensor(acc);
		sport_service.sport_state = false;
		sport_service.sport_time = 0;
		sport_service.mTotalDistance = sport_service.mTmpDistance = sport_service.m_cur_energy = 0;
		StartupActivity.msport_total = 1;
		// 80 kg at 0.1355 kcal per kilogram per minute gives 10.84 kcal a minute.
		StartupActivity.msport_avoirdupois = 80;
		StartupActivity.msport_by_mode = 0;
		// Speed mode 1 is the 2.222 m/s the first test expects; mode 0 is 1.125 m/s.
		StartupActivity.msport_speed = 1;
		StartupActivity.msport_awoke_timedistance_switch = true;
		// Time announcements every minute, so one minute of running yields one announcement.
		StartupActivity.msport_awoke_time = 1;
		StartupActivity.m_awokeswitch = false;
		StartupActivity.mTts = tts = new TextToSpeech(app, null);
		StartupActivity.m_tts_switch = StartupActivity.mIsConnected = true;
		service = Robolectric.buildService(sport_service.class, new Intent(app, sport_service.class)).create().bind();
	}

	@After
	public void tearDown() {
		sport_service.sport_state = StartupActivity.mIsConnected = false;
		StartupActivity.mTts = null;
		service.unbind().destroy();
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private String spoken() {
		return shadowOf(tts).getLastSpokenText();
	}

	/** An accelerometer sample in a new wall-clock second (the service keeps one a second). */
	private void sample(float x) throws InterruptedException {
		// Whole seconds since the epoch; the loop sleeps until the next second starts, which can
		// take up to about a second.
		long s = System.currentTimeMillis() / 1000;
		while (System.currentTimeMillis() / 1000 == s)
			Thread.sleep(5);
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[] { x, 0, 0 }).build());
	}

	@Test
	public void movementCountsStepsDistanceTimeAndEnergyOnTheSportPage() throws Exception {
		service.unbind().destroy(); // Exit, then a launch in the same process binds a new service
		service = Robolectric.buildService(sport_service.class, new Intent(app, sport_service.class)).create().bind();
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		HomePages.show(act, 2);
		new sport_ui(act);
		// 5, then 0, then 5, each in its own second: these two changes start the run, and the
		// same-second 5 sent between them is dropped.
		sample(5);
		sample(0);
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[] { 5, 0, 0 }).build());
		assertFalse(sport_service.sport_state); // a second sample in the same second is not counted
		sample(5);
		assertTrue(sport_service.sport_state);
		idle(30000);
		// half of a minute's 80 kg x 0.1355 kcal
		assertEquals(5.42, sport_service.m_cur_energy, 1e-4);
		idle(30000);
		// 60 s at 2.222 m/s: 133.32 m, 177 steps of 0.75 m; 80 kg x 1 min x 0.1355
		assertEquals("177" + act.getString(R.string.sport_step), text(act, R.id.sport_set_running));
		assertEquals("00:01:00", text(act, R.id.mid_ll_sporttime));
		String kcal = "10.84" + act.getString(R.string.sport_energy_kcal);
		assertEquals(kcal, text(act, R.id.mid_ll_sportenergy));
		assertEquals("13" + act.getString(R.string.sport_share_fen), text(act, R.id.mid_sport_grade));
		// The one-minute announcement gives the minutes run, then the energy with its unit.
		assertEquals(act.getString(R.string.tts_sport_you) + 1 + act.getString(R.string.tts_sport_you_end)
				+ act.getString(R.string.sport_energy) + kcal, spoken());

		sample(5); // still: the count falls back to 1, which stops
		sample(5);
		assertFalse(sport_service.sport_state);
		idle(5000);
		assertEquals(act.getString(R.string.sport_start), text(act, R.id.mid_ll_play_text));
		// The displayed distance keeps the run's 133.32 m after the run stops.
		assertEquals(133.32, sport_service.mDispDistance, 1e-6);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void distanceIsAnnouncedPerStepAndANewDayStartsSilent() throws Exception {
		StartupActivity.msport_awoke_timedistance_switch = false;
		// Announces every 100 m; at 1.125 m/s that mark comes after about 89 s (100 / 1.125),
		// inside the 90 s idle.
		StartupActivity.msport_awoke_distance = 100;
		StartupActivity.msport_speed = 0; // 1.125 m/s
		sport_service.sport_state = true;
		idle(90000);
		assertTrue(spoken(), spoken().startsWith(app.getString(R.string.tts_sport_you) + "100"
				+ app.getString(R.string.distance_meter)));
		newDay();
		assertNull(spoken()); // no "0 m"
		idle(60000);
		StartupActivity.msport_awoke_timedistance_switch = true;
		newDay();
		assertNull(spoken()); // no "0 minutes"
	}

	/**
	 * Gives m_today a past date, with saving on and the run stopped, so one tick saves the day.
	 * The spoken text is then cleared and the run restarted, so the next second shows only what
	 * the new day says first.
	 */
	private void newDay() throws Exception {
		Field today = sport_service.class.getDeclaredField("m_today");
		today.setAccessible(true);
		today.set(service.get(), "2014-03-01");
		service.get().saveEnable = true;
		sport_service.sport_state = false;
		idle(1000);
		shadowOf(tts).clearLastSpokenText();
		sport_service.sport_state = true;
		idle(1000);
	}

	@Test
	public void aRunAfterADayWithoutOneIsKeptForItsOwnDay() throws Exception {
		Field today = sport_service.class.getDeclaredField("m_today");
		today.setAccessible(true);
		today.set(service.get(), "2014-03-01"); // bound that day, no movement since
		sample(5);
		sample(0);
		sample(5);
		idle(3000);
		sample(5); // still: the count falls back to 1, which stops
		sample(5);
		idle(1000);
		// The 3000 ms comes from the idle(3000) between the starting and the stopping samples.
		assertEquals(3000, sport_service.sport_time);
		// Nothing was written under 2014-03-01; the run stays with the current day.
		assertEquals(0, sport_service.sport_db.select().getCount());
	}

	@Test
	public void reminderFiresOnEachRepeatDayWhileIdle() {
		Calendar c = Calendar.getInstance();
		// Minutes since midnight, so 14:05 gives 845; the window below runs from one minute before
		// this to ten minutes after.
		int now = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
		Arrays.fill(StartupActivity.m_repeat, true);
		StartupActivity.m_awokeswitch = true;
		StartupActivity.m_time_start = now - 1;
		StartupActivity.m_time_end = now + 10;
		StartupActivity.m_time_distance = 1;
		// The current minute is left unhandled, so the reminder fires within one second of looper
		// time.
		service.get().last_minute = now - 1; // the minute before was handled
		idle(1000);
		String prompt = app.getString(R.string.awoke_prompt);
		assertEquals(prompt, spoken());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		// next day: yesterday's reminders ran to a later minute
		shadowOf(tts).clearLastSpokenText();
		// A last_minute ahead of the current one, as yesterday's later reminders leave it, must
		// not block today's reminder.
		service.get().last_minute = now + 2;
		idle(1000);
		assertEquals(prompt, spoken());
	}
}
