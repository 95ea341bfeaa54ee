package com.tencent.sample.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dorvinix.activity.Share_SportActivity;
import com.dorvinix.activity.StartupActivity;
import com.dorvinix.multiplay.R;
import com.dorvinix.music.MediaItem;
import com.dorvinix.music.MusicControlCenter;
import com.dorvinix.music.MusicDB;
import com.dorvinix.player.MusicPlayEngineImpl;
import com.dorvinix.ui.music_ui;
import com.dorvinix.ui.radio_ui;
import com.dorvinix.util.fm_station;
import com.scroll.navigation.HomeActivity;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** A station, a song and a sport result are shared to QQ, which answers that it is not there. */
@RunWith(RobolectricTestRunner.class)
public class QQShareTest {
	private static final String STREAM = "http://radio.example/live";
	private static final String SONG = "/sdcard/Music/Apple.mp3";

	/** MediaStore's music for the run: one song. */
	public static class OneSong extends ContentProvider {
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(p);
			c.addRow(new Object[] { 1, "Apple", "Ann", "Fruit", 1, 10000, SONG });
			return c;
		}
		public Uri insert(Uri u, ContentValues v) { return null; }
		public String getType(Uri u) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	private Activity host;
	private View page;

	@Before
	public void setUp() {
		StartupActivity.mTencent = null;
		StartupActivity.screenWidth = 480;
		StartupActivity.screenHeight = 800;
		host = Robolectric.buildActivity(Activity.class).setup().get();
		LayoutInflater inf = LayoutInflater.from(host);
		HomeActivity.verticalViews1 = new ArrayList<View>();
		HomeActivity.verticalViews1.add(inf.inflate(R.layout.layout_fm, null));
		HomeActivity.verticalViews1.add(inf.inflate(R.layout.layout_music, null));
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static boolean checked(Activity a, int id) {
		return ((CompoundButton) a.findViewById(id)).isChecked();
	}

	/** The share screen that from started, shown filled in. */
	private static MyQQShareActivity shareScreen(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(MyQQShareActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(MyQQShareActivity.class, next).setup().get();
	}

	private static void shareAndExpectAnswer(MyQQShareActivity s) {
		s.findViewById(R.id.shareqq_commit).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		idle(0);
		assertEquals("onError: QQ is not available", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void stationIsSharedAsAudio() {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STREAM),
				new ShadowMediaPlayer.MediaInfo(3600000, 200));
		radio_ui radio = new radio_ui(host);
		try {
			MediaItem mi = new MediaItem();
			mi.setTitle("Radio One");
			mi.setRes(STREAM);
			fm_station.m_FM.clear();
			fm_station.m_FM.add(mi);
			host.sendBroadcast(new Intent("com.android.activity.FM_SELECT").putExtra("FM_POSITION", 0));
			idle(0);
			HomeActivity.verticalViews1.get(0).findViewById(R.id.fm_share).performClick();

			MyQQShareActivity s = shareScreen(host);
			assertEquals("Radio One", text(s, R.id.shareqq_title));
			assertEquals(host.getString(R.string.fm_share), text(s, R.id.shareqq_summary));
			assertEquals(STREAM, text(s, R.id.shareqq_target_url));
			assertEquals(STREAM, text(s, R.id.et_shareqq_audioUrl));
			assertTrue(checked(s, R.id.radioBtn_share_type_audio));
			shareAndExpectAnswer(s);
		} finally {
			radio.un_init();
		}
	}

	@Test
	public void songIsSharedAsText() {
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.setupContentProvider(OneSong.class, "media");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SONG),
				new ShadowMediaPlayer.MediaInfo(10000, 100));
		MusicDB.m_All.clear();
		MusicControlCenter.mCurPlayIndex = 0;
		Intent bind = new Intent("com.homer.bind.bindService.Music").setPackage(app.getPackageName());
		MusicPlayEngineImpl engine = Robolectric.setupService(MusicPlayEngineImpl.class);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(app, MusicPlayEngineImpl.class), engine.onBind(bind));
		music_ui music = new music_ui(host);
		try {
			idle(0);
			host.sendBroadcast(new Intent(music_ui.MUSIC_INIT_DATA));
			idle(300);
			HomeActivity.verticalViews1.get(1).findViewById(R.id.music_share).performClick();

			MyQQShareActivity s = shareScreen(host);
			assertEquals("Apple", text(s, R.id.shareqq_title));
			assertEquals(host.getString(R.string.music_share), text(s, R.id.shareqq_summary));
			assertEquals(SONG, text(s, R.id.shareqq_target_url));
			assertTrue(checked(s, R.id.radioBtn_share_type_default));
			shareAndExpectAnswer(s);
		} finally {
			music.un_init();
		}
	}

	@Test
	public void sportResultIsSharedAsScreenshot() {
		Intent i = new Intent(host, Share_SportActivity.class).putExtra("left_date", "2026-12-17")
				.putExtra("left_sportgrade", "80");
		Share_SportActivity sport = Robolectric.buildActivity(Share_SportActivity.class, i).setup().get();
		sport.findViewById(R.id.share_qq).performClick();

		MyQQShareActivity s = shareScreen(sport);
		String shot = text(s, R.id.shareqq_image_url);
		assertTrue(shot, shot.endsWith(".png") && new File(shot).isFile());
		assertEquals(sport.getString(R.string.sport_share), text(s, R.id.shareqq_summary));
		assertTrue(checked(s, R.id.radioBtn_share_type_image));
		shareAndExpectAnswer(s);
	}
}
