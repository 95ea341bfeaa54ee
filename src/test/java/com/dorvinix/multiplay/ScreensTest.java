package com.dorvinix.multiplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorvinix.activity.AwokeBrainActivity;
import com.dorvinix.activity.AwokeSportActivity;
import com.dorvinix.activity.EntryActivity;
import com.dorvinix.activity.ModeActivity;
import com.dorvinix.activity.MyDevActivity;
import com.dorvinix.activity.SettingActivity;
import com.dorvinix.activity.StartupActivity;
import com.dorvinix.activity.aboutActivity;
import com.dorvinix.activity.alarmActivity;
import com.dorvinix.activity.listContacts;
import com.dorvinix.dialog.MusicFongDlg;
import com.dorvinix.dialog.MusicModeDlg;
import com.yf.musicfx.MusicFXActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Opens the screens that no other test opens and checks that each one inflates its layout with the
 * views its code looks up (a missing id or a view of another type fails in onCreate) and shows them.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/** The start screen loads the stored settings that these screens show. */
	@Before
	public void startUp() {
		Robolectric.buildActivity(StartupActivity.class).setup();
	}

	private static <T extends Activity> T open(Class<T> c, Intent extras) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
		if (extras != null) i.putExtras(extras);
		return Robolectric.buildActivity(c, i).setup().get();
	}

	private static void assertShown(Activity a, int... ids) {
		for (int id : ids) {
			View v = a.findViewById(id);
			assertTrue(a.getClass().getSimpleName() + " " + Integer.toHexString(id), v != null && v.isShown());
		}
	}

	@Test
	public void settingScreensShowTheirRows() {
		assertShown(open(SettingActivity.class, null), R.id.set_head, R.id.set_headset, R.id.set_activity,
				R.id.set_tts, R.id.set_tts_switch, R.id.set_friend, R.id.set_about, R.id.set_club);
		assertShown(open(aboutActivity.class, null), R.id.about_upgrade, R.id.about_language, R.id.about_back);
		assertShown(open(MyDevActivity.class, null), R.id.dev_takepicture_img, R.id.dev_entry_weixi_txt,
				R.id.dev_sms, R.id.dev_loss, R.id.dev_prompt);
		assertShown(open(ModeActivity.class, null), R.id.sport_total_edit, R.id.radioButton_hight);
		assertShown(open(EntryActivity.class, null), R.id.entry_entry);
		assertShown(open(MusicFXActivity.class, null), R.id.musicfx_ll_zengqiang);
		Intent mode1 = new Intent().putExtra("com.dorvinix.activity.DEV_MODE", 1);
		assertShown(open(listContacts.class, mode1), R.id.contants_list, R.id.contants_add);
	}

	@Test
	public void alarmShowsTheRowsOfItsMode() {
		Activity alarm = open(alarmActivity.class, new Intent().putExtra("player_index", 0));
		assertShown(alarm, R.id.ll_alarm_top, R.id.week_6, R.id.awoke_switch);
		assertEquals(View.GONE, alarm.findViewById(R.id.ll_alarm_mid).getVisibility());
		Activity timer = open(alarmActivity.class, new Intent().putExtra("player_index", 1));
		assertShown(timer, R.id.ll_alarm_mid, R.id.awoke_minute);
		assertEquals(View.GONE, timer.findViewById(R.id.ll_alarm_bottom).getVisibility());
		assertEquals(alarm.getString(R.string.title_section2),
				((TextView) timer.findViewById(R.id.awoke_title)).getText().toString());
	}

	@Test
	public void reminderScreensFormatTheirTexts() {
		Activity sport = open(AwokeSportActivity.class, null);
		assertShown(sport, R.id.awoke_monday, R.id.awoke_weekday, R.id.awoke_oneweek, R.id.week_0);
		String prompt = ((TextView) sport.findViewById(R.id.awoke_switch_prompt)).getText().toString();
		assertTrue(prompt, prompt.contains(((TextView) sport.findViewById(R.id.awoke_monday_txt)).getText()));
		Activity brain = open(AwokeBrainActivity.class, null);
		assertShown(brain, R.id.brain_switch, R.id.awoke_bytime, R.id.awoke_bydistance);
		// the two option panels: exactly one is shown
		assertTrue(brain.findViewById(R.id.brain_time).isShown() != brain.findViewById(R.id.brain_distance).isShown());
		for (int id : new int[] { R.array.ary_time_minute, R.array.ary_time_distance })
			for (String s : brain.getResources().getStringArray(id))
				assertTrue(s, Integer.parseInt(s) > 0);
	}

	@Test
	public void lyricPopupsShowTheirButtons() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout anchor = new FrameLayout(a);
		a.setContentView(anchor);
		new MusicFongDlg(a, anchor).showDlg();
		PopupWindow font = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(font.getContentView().findViewById(R.id.font_color5) != null);
		assertTrue(font.getContentView().findViewById(R.id.font_font3) != null);
		new MusicModeDlg(a, anchor).showDlg();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.fm_mode2) != null);
	}
}
