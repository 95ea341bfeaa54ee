/*
 * Checks that StartupActivity saves its static settings when the app exits and loads them on the
 * next start. use writes one of two value sets into every kept static, state turns them into one
 * string, and exit sends the exit broadcast and destroys the activity. The profile test fills
 * MyInfoActivity through its handler and dialogs instead. The After method runs after each test to
 * reset the statics from empty preferences.
 */
package com.dorvinix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvinix.multiplay.R;
import com.dorvinix.music.MusicControlCenter;
import com.dorvinix.util.fm_station;

import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Settings a user changes, kept by StartupActivity from one run of the app to the next. */
@RunWith(RobolectricTestRunner.class)
public class KeptSettingsTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void defaults() { // the statics outlive the test
		// Clearing first makes the rebuilt StartupActivity load what a fresh install starts with.
		app.getSharedPreferences(StartupActivity.preference_name, 0).edit().clear().commit();
		Robolectric.buildActivity(StartupActivity.class).setup();
	}

	/** The app's exit: EXIT finishes StartupActivity, whose onDestroy saves. */
	private void exit(ActivityController<StartupActivity> s) {
		app.sendBroadcast(new Intent(StartupActivity.ACT_EXIT));
		// Delivers the broadcast so the receiver can finish the activity before the assert.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(s.get().isFinishing());
		s.pause().stop().destroy();
	}

	/** k = 1: what a user set; k = 0: other values. */
	private static void use(int k) {
		// Each field gets a different value for k = 1 than for k = 0, so a field that is not saved
		// or not loaded shows up in state().
		boolean on = k == 1;
		String s = on ? "555010" : "";
		StartupActivity.mPosition = 2 * k;
		fm_station.playindex = 5 * k;
		MusicControlCenter.mCurPlayIndex = 3 * k;
		StartupActivity.radio_bg_id = k * R.drawable.bg_set;
		StartupActivity.music_bg_id = k * R.drawable.bg_sport;
		StartupActivity.sport_bg_id = k * R.drawable.bg_list;
		StartupActivity.m_radio_pic_path = s + "1.jpg";
		StartupActivity.m_music_pic_path = s + "2.jpg";
		StartupActivity.m_sport_pic_path = s + "3.jpg";
		StartupActivity.m_music_mode = 2 * k;
		StartupActivity.m_music_k_song = StartupActivity.m_mydev_sms = StartupActivity.m_mydev_loss = on;
		// Set to !on, so these are false in the user's set and true in the other.
		StartupActivity.m_tts_switch = StartupActivity.msport_awoke_timedistance_switch = !on;
		StartupActivity.m_awokeswitch = on;
		for (int i = 0; i < 7; i++) {
			StartupActivity.m_mydev_key[i] = k * (7 - i);
			// For k = 1 the keys read 7, 6, ..., 1 and the repeat days are 0, 3 and 6.
			StartupActivity.m_repeat[i] = on && i % 3 == 0;
		}
		// n runs across all six arrays, so with k = 1 the entries read 5550100, 5550101, ... and
		// with k = 0 just 0, 1, ...; no two entries match.
		int n = 0;
		for (String[] a : new String[][] { StartupActivity.m_telephone_tel1, StartupActivity.m_telephone_tel2,
				StartupActivity.m_telephone_recently, StartupActivity.m_telephone_linkman, StartupActivity.m_telephone,
				StartupActivity.m_telephone_name })
			for (int i = 0; i < a.length; i++)
				a[i] = s + n++;
		StartupActivity.m_font_size_default = 12 * k;
		StartupActivity.msport_total = 8 * k;
		StartupActivity.msport_avoirdupois = 72 * k;
		StartupActivity.msport_by_mode = k;
		StartupActivity.msport_speed = 2 * k;
		StartupActivity.msport_awoke_time = 10 * k;
		StartupActivity.msport_awoke_distance = 1000 * k;
		StartupActivity.m_time_start = 7 * 60 * k;
		StartupActivity.m_time_end = 22 * 60 * k;
		StartupActivity.m_time_distance = 45 * k;
		StartupActivity.m_myinfo_EntryLevel = 3 * k;
		StartupActivity.m_myinfo_sport_style = 2 * k;
	}

	private static String state() {
		// deepToString prints array contents, so the string catches element changes; the arrays
		// are the same static objects each time, which is why the test keeps a string snapshot
		// rather than the arrays.
		return Arrays.deepToString(new Object[] { StartupActivity.mPosition, fm_station.playindex,
				MusicControlCenter.mCurPlayIndex, StartupActivity.radio_bg_id, StartupActivity.music_bg_id,
				StartupActivity.sport_bg_id, StartupActivity.m_radio_pic_path, StartupActivity.m_music_pic_path,
				StartupActivity.m_sport_pic_path, StartupActivity.m_music_mode, StartupActivity.m_music_k_song,
				StartupActivity.m_mydev_sms, StartupActivity.m_awokeswitch, StartupActivity.m_tts_switch,
				StartupActivity.msport_awoke_timedistance_switch, StartupActivity.m_mydev_loss,
				StartupActivity.m_mydev_key, StartupActivity.m_repeat, StartupActivity.m_telephone_tel1,
				StartupActivity.m_telephone_tel2, StartupActivity.m_telephone_recently,
				StartupActivity.m_telephone_linkman, StartupActivity.m_telephone, StartupActivity.m_telephone_name,
				StartupActivity.m_font_size_default, StartupActivity.msport_total, StartupActivity.msport_avoirdupois,
				StartupActivity.msport_by_mode, StartupActivity.msport_speed, StartupActivity.msport_awoke_time,
				StartupActivity.msport_awoke_distance, StartupActivity.m_time_start, StartupActivity.m_time_end,
				StartupActivity.m_time_distance, StartupActivity.m_myinfo_EntryLevel,
				StartupActivity.m_myinfo_sport_style });
	}

	@Test
	public void settingsSavedOnExitAreLoadedOnNextStart() {
		ActivityController<StartupActivity> s = Robolectric.buildActivity(StartupActivity.class).setup();
		use(1);
		String saved = state();
		exit(s);
		use(0);
		// Guards against a vacuous pass: the other set must really differ before loading is
		// checked.
		assertNotEquals(saved, state());
		// A new start loads from the preferences written on exit, overwriting the values of
		// use(0).
		Robolectric.buildActivity(StartupActivity.class).setup();
		assertEquals(saved, state());
	}

	private static String text(MyInfoActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void profileKeptOverRestart() throws Exception {
		ActivityController<StartupActivity> s = Robolectric.buildActivity(StartupActivity.class).setup();
		MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		// the user info the QQ SDK hands the screen after a sign-in
		info.mHandler.handleMessage(info.mHandler.obtainMessage(0,
				new JSONObject().put("nickname", "Lin").put("gender", info.getString(R.string.man))));
		// Tapping the height row opens an AlertDialog whose view is the EditText for the height.
		info.findViewById(R.id.myinfo_man_ll).performClick();
		AlertDialog height = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(height).getView()).setText("182");
		height.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		info.findViewById(R.id.myinfo_date).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so 4 is May and the screen shows 1990/5/9.
		date.updateDate(1990, 4, 9);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		info.findViewById(R.id.myinfo_back).performClick();
		assertTrue(info.isFinishing());

		exit(s);
		// StartupActivity is started before MyInfoActivity so the loaded statics are what the new
		// screen shows.
		Robolectric.buildActivity(StartupActivity.class).setup();
		info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		assertEquals("Lin", text(info, R.id.myinfo_username));
		assertEquals(StartupActivity.M_MYINFO_MAN, StartupActivity.m_myinfo_man_woman);
		// The man icon's drawable confirms that the loaded gender choice reaches the screen.
		assertEquals(R.drawable.info_man_n, shadowOf(info.findViewById(R.id.myinfo_man).getBackground()).getCreatedFromResId());
		assertEquals("182 cm", text(info, R.id.myinfo_man_height));
		assertEquals("1990/5/9", text(info, R.id.myinfo_default_date));
		// The age is the current year minus 1990, without month or day.
		assertEquals((Calendar.getInstance().get(Calendar.YEAR) - 1990) + " years", text(info, R.id.myinfo_default_age));
	}
}
