/*
 * Drives the whole start of the app. HomeStart binds the music engine and sport_service,
 * StartupActivity is launched with its TTS check answered, and HomeActivity is built from the
 * intent startup sent. The tests then work the three-page pager and its links: broadcasts, clicks,
 * headset keys, the drawer, the alarm and timer, the exit dialog, the favourite hearts and the
 * saved backgrounds. Much of the app's state is static (StartupActivity's settings arrays,
 * HomeActivity.verticalViews1, fm_station.m_FM, the run flags of radio_ui and music_ui). For that
 * reason setUp resets what an earlier test may have left, and tearDown destroys the activity and
 * the service. Posted work and timers only run when a test idles the main looper.
 */
package com.scroll.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.dorvinix.activity.ListMusicActivity;
import com.dorvinix.activity.ListRadioActivity;
import com.dorvinix.activity.StartupActivity;
import com.dorvinix.activity.alarmActivity;
import com.dorvinix.activity.upgradeActivity;
import com.dorvinix.multiplay.R;
import com.dorvinix.music.MediaItem;
import com.dorvinix.music.MusicControlCenter;
import com.dorvinix.ui.MusicUiTest;
import com.dorvinix.ui.music_ui;
import com.dorvinix.ui.radio_ui;
import com.dorvinix.util.fm_station;
import com.yf.VerticalSeekBar.VerticalSeekBar;
import com.yf.bluetooth.bluetooth_manager;
import com.yf.service.ShadowTargetSdkLocationManager;
import com.yf.service.sport_service;
import com.yf.takepictures.takepictures;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The app's start lands on HomeActivity, which connects the pages, keys, alarm and exit. */
@RunWith(RobolectricTestRunner.class)
// sport_service.onBind adds a GpsStatus listener, which the platform serves to this SDK 22 app
@Config(shadows = ShadowTargetSdkLocationManager.class)
public class HomeActivityTest {
	/**
	 * The test stations play this stream. ShadowMediaPlayer is given a one-hour duration and a 200
	 * ms preparation delay for it.
	 */
	private static final String STREAM = "http://radio.example/live";
	private Application app;
	/**
	 * Kept so that the exit test can check that StartupActivity finishes too.
	 */
	private StartupActivity startup;
	/**
	 * Controller for the activity under test. tearDown uses it to run the rest of the lifecycle.
	 */
	private ActivityController<HomeActivity> home;
	/**
	 * Created in setUp and destroyed after each test.
	 */
	private ServiceController<sport_service> sport;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		StartupActivity.mCameraIsOpen = false; // a static that an earlier test may have left set
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STREAM),
				new ShadowMediaPlayer.MediaInfo(3600000, 200));
		// The binds are served before any activity is created, because music_ui and HomeActivity
		// bind while they are being created.
		sport = HomeStart.bindServices();
	}

	@After
	public void tearDown() {
		// Some tests destroy home themselves before starting it again, so only an activity that is
		// still alive is torn down here.
		if (home != null && !home.get().isDestroyed())
			home.pause().stop().destroy();
		if (sport != null)
			sport.destroy();
	}

	private static void idle(long ms) {
		// Moves the main looper's clock forward by ms and runs every message and timer that falls
		// due in that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The README's start: StartupActivity, its TTS data check answered, then HomeActivity. */
	private HomeActivity start(int page) {
		// StartupActivity reads the saved page, so it must be written before launch.
		app.getSharedPreferences(StartupActivity.preference_name, 0).edit()
				.putInt(StartupActivity.startup_pos, page).commit();
		startup = HomeStart.launch();
		// HomeActivity is built from the exact intent startup sent, so it gets that intent's
		// extras.
		Intent next = HomeStart.home(startup);
		// FM_INIT_DATA makes the radio page take station playindex (1) of this list
		fm_station.m_FM.clear();
		fm_station.m_FM.add(station("One"));
		fm_station.m_FM.add(station("Two"));
		// setup() takes the activity through create, start, resume and visible. The 100 ms idle
		// lets the init broadcasts and binds finish.
		home = Robolectric.buildActivity(HomeActivity.class, next).setup();
		idle(100);
		try {
			// music_ui is a private field of HomeActivity, so reflection is used to hand it to
			// MusicUiTest.loaded.
			Field f = HomeActivity.class.getDeclaredField("mMusic");
			f.setAccessible(true);
			MusicUiTest.loaded((music_ui) f.get(home.get()));
		} catch (Exception e) {
			// A reflection failure is turned into a test failure.
			throw new AssertionError(e);
		}
		return home.get();
	}

	private static MediaItem station(String title) {
		MediaItem mi = new MediaItem();
		mi.setTitle(title);
		mi.setRes(STREAM);
		return mi;
	}

	private int page(HomeActivity h) {
		// The pager's current item is the page index: 0 is FM, 1 is music and 2 is sport, in the
		// order the pages are inflated.
		return ((android.support.v4.view.ViewPager) h.findViewById(R.id.basePager)).getCurrentItem();
	}

	private boolean sent(String action) {
		// Searches every broadcast the application has sent, not only the latest one.
		for (Intent i : shadowOf(app).getBroadcastIntents())
			if (action.equals(i.getAction()))
				return true;
		return false;
	}

	@Test
	public void startShowsSavedPageAndHomeKeysMovePage() {
		HomeActivity h = start(2);
		// The pager and the static mPosition must both report the saved page.
		assertEquals(2, page(h));
		assertEquals(2, StartupActivity.mPosition);
		assertEquals(3, HomeActivity.verticalViews1.size());
		assertTrue(sent(radio_ui.FM_INIT_DATA));
		assertTrue(sent(music_ui.MUSIC_INIT_DATA));
		// Starting must have opened the sport database and given the bluetooth manager
		// HomeActivity as its context.
		assertNotNull(sport_service.sport_db);
		assertEquals(h, bluetooth_manager.mContext);

		// HOME_NEXT on the last page wraps round to page 0.
		h.sendBroadcast(new Intent(HomeActivity.HOME_NEXT));
		idle(100);
		assertEquals(0, page(h));
		assertEquals(0, StartupActivity.mPosition);
		// HOME_PRE on page 0 wraps back to page 2.
		h.sendBroadcast(new Intent(HomeActivity.HOME_PRE));
		idle(100);
		assertEquals(2, StartupActivity.mPosition);
		// The music shortcut sets page 1 straight away, without idling.
		h.findViewById(R.id.sys_music).performClick();
		assertEquals(1, StartupActivity.mPosition);
	}

	@Test
	public void startGoesOnWhenVoiceDataIsMissingOrNoTtsEngineAnswers() {
		ShadowActivity sa = shadowOf(Robolectric.buildActivity(StartupActivity.class).setup().get());
		// The check is answered "voice data missing". Startup opens the TTS install screen and
		// then, after its delay, still opens HomeActivity.
		sa.receiveResult(sa.getNextStartedActivityForResult().intent,
				TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_DATA, new Intent());
		assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, sa.getNextStartedActivity().getAction());
		// One second lets startup's delayed start of HomeActivity run.
		idle(1000);
		assertEquals(HomeActivity.class.getName(), sa.getNextStartedActivity().getComponent().getClassName());

		shadowOf(app).checkActivities(true); // the check intent resolves to no activity
		// Startup must get past the check that could not be started and still reach HomeActivity.
		sa = shadowOf(Robolectric.buildActivity(StartupActivity.class).setup().get());
		idle(1000);
		assertEquals(HomeActivity.class.getName(), sa.getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void headsetKeyDoesWhatItsSlotIsAssigned() {
		HomeActivity h = start(0);
		StartupActivity.m_mydev_key[3] = 2; // telephone 1 on "+" short
		StartupActivity.m_mydev_key[1] = 4;
		StartupActivity.m_telephone_tel1[0] = "5550100";
		// Key 2 reads slot 3, and action 2 there dials the first telephone number as an
		// ACTION_CALL intent.
		key(h, 2);
		Intent call = shadowOf(h).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:5550100", call.getDataString());

		key(h, 6); // default slot 5: the music page
		assertEquals(1, page(h));
		assertEquals(1, StartupActivity.mPosition);

		key(h, 1); // default slot 0: take a picture
		assertEquals(takepictures.class.getName(),
				shadowOf(h).getNextStartedActivityForResult().intent.getComponent().getClassName());
		// Opening the camera sets the static flag that setUp clears for later tests.
		assertTrue(StartupActivity.mCameraIsOpen);
	}

	private void key(HomeActivity h, int key) {
		// Headset keys arrive as a broadcast that carries the key code. It is handled on the main
		// looper, hence the idle.
		h.sendBroadcast(new Intent(bluetooth_manager.HEADSET_KEY_EVENT)
				.putExtra(bluetooth_manager.HEADSET_KEY_KEY, key));
		idle(100);
	}

	@Test
	public void exitFromBackKeyClosesHomeAndStartup() {
		HomeActivity h = start(1);
		// Volume up is passed on as the seek bar's up broadcast.
		h.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertTrue(sent(VerticalSeekBar.VERTICALSEEKBAR_up));
		h.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back shows a confirmation dialog, and its positive button confirms the exit.
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(500);
		// Confirming must tell the bars to uninit and finish both HomeActivity and
		// StartupActivity.
		assertTrue(sent(StartupActivity.ACT_EXIT));
		assertTrue(sent(VerticalSeekBar.VERTICALSEEKBAR_uninit));
		assertTrue(h.isFinishing());
		assertTrue(startup.isFinishing());
	}

	@Test
	public void alarmPlaysOnEveryPageAndStopsAtEnd() throws Exception {
		start(0);
		// On the FM page, an alarm window from now to 30 minutes ahead must start the radio within
		// three seconds.
		alarmFromNow(30);
		idle(3000);
		assertTrue(radio_ui.getRun());
		// A zero-length window ends at the current minute, and that stops playback.
		alarmFromNow(0);
		idle(1000);
		assertFalse(radio_ui.getRun());

		// home is destroyed before the second start so that only one HomeActivity reacts to the
		// alarm.
		home.pause().stop().destroy();
		MusicUiTest.songs();
		start(2); // on the sport page the alarm plays music
		alarmFromNow(30);
		idle(3000);
		assertTrue(music_ui.getRun());
		alarmFromNow(0);
		idle(1000);
		assertFalse(music_ui.getRun());
	}

	/** The alarm on every day from this minute to minutes later (not across a minute's change). */
	private static void alarmFromNow(int minutes) throws InterruptedException {
		Calendar c = Calendar.getInstance();
		// In the last seconds of a minute the window could move past the minute before the check
		// runs. Waiting 6 s moves into the next minute first.
		if (c.get(Calendar.SECOND) > 55) {
			Thread.sleep(6000);
			c = Calendar.getInstance();
		}
		// Minutes since midnight. For example, at 23:50 now is 1430.
		int now = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
		// Every weekday is enabled, so the day the test runs on does not matter.
		java.util.Arrays.fill(StartupActivity.m_alarm_repeat, true);
		StartupActivity.m_alarm_switch[0] = 1;
		StartupActivity.m_alarm_start[0] = now / 60;
		StartupActivity.m_alarm_start[1] = now % 60;
		// With now 1430 and 30 minutes, the end is (1460/60)%24 = 0 h and 1460%60 = 20 min, which
		// wraps past midnight.
		StartupActivity.m_alarm_end[0] = ((now + minutes) / 60) % 24;
		StartupActivity.m_alarm_end[1] = (now + minutes) % 60;
	}

	@Test
	public void timerFromDrawerStopsPlaybackAfterItsMinutes() {
		HomeActivity h = start(0);
		// The radio is started from the FM page's play button.
		HomeActivity.verticalViews1.get(0).findViewById(R.id.fm_play).performClick();
		idle(2000);
		assertTrue(radio_ui.getRun());

		h.findViewById(R.id.indication_open).performClick();
		ListView menu = (ListView) h.findViewById(R.id.menu_list);
		assertEquals(View.VISIBLE, h.findViewById(R.id.navigation_drawer).getVisibility());
		menu.performItemClick(null, 1, 1); // alarm, timer, picture, TTS, back on the FM page
		ShadowActivity.IntentForResult timer = shadowOf(h).getNextStartedActivityForResult();
		// Item 1 on the FM page opens alarmActivity for a result, in timing mode.
		assertEquals(alarmActivity.INDEX_timing, timer.intent.getIntExtra(alarmActivity.PLAY_INDEX, -1));
		// The timer's switch and its minutes are written straight into the statics. Even a
		// cancelled result must then arm a one-minute timer.
		StartupActivity.m_alarm_switch[1] = 1;
		HomeActivity.m_alarm_timer = 1;
		shadowOf(h).receiveResult(timer.intent, Activity.RESULT_CANCELED, null);
		// At 58 s the radio still plays. By 61 s the one-minute timer has stopped it.
		idle(58000);
		assertTrue(radio_ui.getRun());
		idle(3000);
		assertFalse(radio_ui.getRun());
	}

	@Test
	public void musicDrawerSendsAdjustsAndShowsK() {
		HomeActivity h = start(1);
		h.findViewById(R.id.indication_open).performClick();
		ListView menu = (ListView) h.findViewById(R.id.menu_list);
		// On the music page the drawer holds nine entries.
		assertEquals(9, menu.getAdapter().getCount());
		// Item 0 opens alarmActivity in alarm mode.
		menu.performItemClick(null, 0, 0);
		assertEquals(alarmActivity.INDEX_alam, shadowOf(h).getNextStartedActivity()
				.getIntExtra(alarmActivity.PLAY_INDEX, -1));
		h.findViewById(R.id.indication_open).performClick();
		boolean k = StartupActivity.m_music_k_song;
		// Item 7 flips the K setting and broadcasts MUSIC_ADJUST_K.
		menu.performItemClick(null, 7, 7);
		idle(100);
		assertTrue(sent(music_ui.MUSIC_ADJUST_K));
		assertEquals(!k, StartupActivity.m_music_k_song);
		// The row's background shows the new state: the highlight colour when K is on, 0 when it
		// is off.
		View row = menu.getAdapter().getView(7, null, menu);
		assertEquals(k ? 0 : 0x6600C853, ((android.graphics.drawable.ColorDrawable) row.getBackground()).getColor());
	}

	@Test
	public void upgradePromptOpensUpgradeScreen() {
		HomeActivity h = start(2);
		// The prompt dialog's positive button must open upgradeActivity with the upgrade text
		// extra.
		h.sendBroadcast(new Intent(HomeActivity.UPDATE_PROMPT));
		idle(100);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE)
				.performClick();
		idle(100);
		Intent up = shadowOf(h).getNextStartedActivity();
		assertEquals(upgradeActivity.class.getName(), up.getComponent().getClassName());
		assertEquals("upgrade", up.getStringExtra(upgradeActivity.UPGRADE_TEXT));
	}

	@Test
	public void heartsSetInTheListsShowOnThePages() {
		MusicUiTest.songs();
		start(1);
		View fm = HomeActivity.verticalViews1.get(0), music = HomeActivity.verticalViews1.get(1);
		// Playing first makes mCurPlayIndex name a real row of the music list.
		music.findViewById(R.id.music_play).performClick();
		idle(300);
		heartInList(music.findViewById(R.id.music_list), ListMusicActivity.class, R.id.musiclist_list,
				MusicControlCenter.mCurPlayIndex, R.id.list_music_favor);
		// After a heart is tapped in each list, the matching favourite button on the page shows
		// fm_recently.
		assertEquals(R.drawable.fm_recently, bg(music, R.id.music_favor));
		heartInList(fm.findViewById(R.id.fm_list), ListRadioActivity.class, R.id.radio_list,
				fm_station.playindex, R.id.list_fm_favor);
		assertEquals(R.drawable.fm_recently, bg(fm, R.id.fm_favarity));
	}

	/** Opens a list from the page's button, taps the heart of a row and goes Back to the pages. */
	private void heartInList(View button, Class<? extends Activity> cls, int list, int row, int heart) {
		button.performClick();
		// The list activity is built from the intent the page's button started. home is paused
		// while the list is on top and resumed afterwards, and the resume is what lets the page
		// show the change.
		Activity a = Robolectric.buildActivity(cls, shadowOf(home.get()).getNextStartedActivity()).setup().get();
		home.pause();
		ListView lv = (ListView) a.findViewById(list);
		lv.getAdapter().getView(row, null, lv).findViewById(heart).performClick();
		a.finish();
		home.resume();
	}

	private static int bg(View page, int id) {
		// Identifies a drawable by the resource id it was created from.
		return shadowOf(page.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void savedBackgroundsShownOnEachNewHome() throws Exception {
		start(1);
		// refresh_ok is already true after the first start.
		assertTrue(NavigationDrawerFragment.refresh_ok);
		File f = new File(app.getCacheDir(), "bg.png");
		FileOutputStream out = new FileOutputStream(f);
		// A 4x4 PNG is written to the cache directory, and its path is saved as the sport
		// background.
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// the pictures stored (as PictureActivity and the save at Exit leave them), then Exit
		app.getSharedPreferences(StartupActivity.preference_name, 0).edit()
				.putString(StartupActivity.sport_pic_path, f.getPath())
				.putInt(StartupActivity.music_pic, R.drawable.bg_music)
				.putString(StartupActivity.music_pic_path, "bg_music").commit();
		home.pause().stop().destroy();
		// The second start reads the saved preferences. The music background comes from the
		// resource id, and the sport background is loaded from the file as a bitmap.
		start(1); // launched again in the same process
		View music = HomeActivity.verticalViews1.get(1).findViewById(R.id.music_bg);
		assertEquals(R.drawable.bg_music, shadowOf(music.getBackground()).getCreatedFromResId());
		View sportBg = HomeActivity.verticalViews1.get(2).findViewById(R.id.sport_bg);
		assertTrue(sportBg.getBackground() instanceof BitmapDrawable);
		assertTrue(NavigationDrawerFragment.refresh_ok);
	}
}
