/*
 * Runs the settings hub and the about screen, and checks the static StartupActivity fields and the
 * intents they produce. The speech toggle flips m_tts_switch and the switch's background. Four
 * rows start fixed screens, the club row opens a web address, and the head row round-trips through
 * MyInfoActivity for a result. The about test needs a live StartupActivity, because changing the
 * language must finish it as well as the about screen.
 */
package com.dorvinix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.dorvinix.multiplay.R;
import com.tencent.sample.activitys.MyQQShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The settings hub and the about screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	@Test
	public void hubTogglesSpeechAndOpensItsScreens() {
		Robolectric.buildActivity(StartupActivity.class).setup();
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		ShadowActivity sa = shadowOf(s);
		// The switch's starting value is read rather than set, so the asserts hold for either
		// state.
		boolean tts = StartupActivity.m_tts_switch;
		s.findViewById(R.id.set_tts).performClick();
		assertEquals(!tts, StartupActivity.m_tts_switch);
		assertEquals(tts ? R.drawable.dev_select_close : R.drawable.dev_select_open,
				shadowOf(s.findViewById(R.id.set_tts_switch).getBackground()).getCreatedFromResId());

		int[] rows = { R.id.set_headset, R.id.set_about, R.id.set_activity, R.id.set_friend };
		Class<?>[] screens = { MyDevActivity.class, aboutActivity.class, AwokeSportActivity.class,
				MyQQShareActivity.class };
		// rows and screens are parallel arrays: each click must start the screen at the same
		// index.
		for (int k = 0; k < rows.length; k++) {
			s.findViewById(rows[k]).performClick();
			assertEquals(screens[k].getName(), sa.getNextStartedActivity().getComponent().getClassName());
		}
		s.findViewById(R.id.set_club).performClick();
		assertEquals("http://wsq.qq.com/reflow/224929258", sa.getNextStartedActivity().getDataString());

		s.findViewById(R.id.set_head).performClick();
		ShadowActivity.IntentForResult info = sa.getNextStartedActivityForResult();
		assertEquals(MyInfoActivity.class.getName(), info.intent.getComponent().getClassName());
		// Set before the result arrives, because the hub fills the name from this static when
		// MyInfoActivity returns OK.
		StartupActivity.m_myinfo_EntryName = "Runner";
		sa.receiveResult(info.intent, Activity.RESULT_OK, null);
		assertEquals("Runner", ((TextView) s.findViewById(R.id.set_username)).getText().toString());
	}

	@Test
	public void aboutStartsUpgradeAndLanguageChangeClosesTheApp() {
		StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
		aboutActivity a = Robolectric.buildActivity(aboutActivity.class).setup().get();
		ShadowActivity sa = shadowOf(a);
		a.findViewById(R.id.about_upgrade).performClick();
		assertEquals("upgrade", sa.getNextStartedActivity().getStringExtra(upgradeActivity.UPGRADE_TEXT));

		a.findViewById(R.id.about_language).performClick();
		ShadowActivity.IntentForResult lang = sa.getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_LOCALE_SETTINGS, lang.intent.getAction());
		// Even a cancelled result from the locale settings must close both screens; idling the
		// main looper lets the finish calls run.
		sa.receiveResult(lang.intent, Activity.RESULT_CANCELED, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
		assertTrue(startup.isFinishing());
	}
}
