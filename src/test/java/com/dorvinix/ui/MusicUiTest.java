/*
 * Drives the music page end to end under Robolectric. An in-memory SQLite provider registered
 * under the media authority serves three inserted songs, and ShadowMediaPlayer is given each
 * file's duration so the engine can really play them. Each test starts from setUp, which resets
 * the static play index, mode and song list and builds the page the way the home screen does. It
 * then broadcasts MUSIC_INIT_DATA and waits for music_ui's loader thread. Tests click page buttons
 * or send broadcasts, then advance the main looper's clock with idle so timers, completion
 * callbacks and posted work run.
 */
package com.dorvinix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import com.dorvinix.activity.ListMusicActivity;
import com.dorvinix.activity.StartupActivity;
import com.dorvinix.multiplay.R;
import com.dorvinix.music.MusicControlCenter;
import com.dorvinix.music.MusicDB;
import com.dorvinix.music.lrc.MusicUtils;
import com.dorvinix.player.MusicPlayEngineImpl;
import com.dorvinix.player.PlayState;
import com.scroll.navigation.HomeActivity;
import com.scroll.navigation.HomePages;
import com.scroll.navigation.HomeStart;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.shadows.util.DataSource;

import stub.server.FileServer;
import stub.server.ProxiedFileServer;

/** The music page on three songs in MediaStore (A: 10 s, B: 20 s, C: 30 s, listed by title). */
@RunWith(RobolectricTestRunner.class)
public class MusicUiTest {
	/**
	 * TITLES and ARTISTS are parallel arrays: song i lasts (i+1)*10 s, so Apple 10 s, Banana 20 s,
	 * Cherry 30 s. Titles are already in alphabetical order, which is why the tests expect index 0
	 * to be Apple.
	 */
	private static final String[] TITLES = { "Apple", "Banana", "Cherry" };
	private static final String[] ARTISTS = { "Ann Lee", "Bob", "Cid" };

	/** MediaStore's audio table for the run: what the test inserts, MusicDB queries (no images). */
	public static class MediaProvider extends ContentProvider {
		/**
		 * SQLiteDatabase.create(null) gives an in-memory database, so each provider instance
		 * starts empty and nothing is kept between tests.
		 */
		private SQLiteDatabase db;
		/**
		 * Static so the test can read it without a handle on the provider; it only ever turns true
		 * through the |= until init clears it.
		 */
		static boolean onMain;   // queried on the UI thread

		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			db.execSQL("CREATE TABLE audio(_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT,"
					+ " artist TEXT, album TEXT, album_id INTEGER, duration INTEGER, _data TEXT,"
					+ " is_music INTEGER)");
			return true;
		}

		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			// The |= means one query on the main looper in the window is enough to mark it, even
			// if later queries run elsewhere.
			onMain |= Looper.myLooper() == Looper.getMainLooper();
			// Only URIs whose path contains /audio/ are answered, and image queries get null.
			// Projection, selection, arguments and sort order go straight to SQLite, so MusicDB's
			// columns must exist in this table.
			return u.getPath().contains("/audio/") ? db.query("audio", p, s, a, null, null, o) : null;
		}

		public Uri insert(Uri u, ContentValues v) {
			// Appends the new row id to the URI; SQLiteDatabase.insert returns -1 on failure, and
			// that would be appended as well.
			return ContentUris.withAppendedId(u, db.insert("audio", null, v));
		}

		public String getType(Uri u) { return null; }
		/**
		 * Delete and update change nothing and report zero rows, so the song table only ever holds
		 * what songs() inserts.
		 */
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	private Application app;
	private Activity activity;
	private View page;
	/**
	 * Rebuilt by each call to start, so a restart within a test replaces it.
	 */
	private music_ui mui;
	private MusicPlayEngineImpl engine;

	/** The three songs in MediaStore, and their media for the player. */
	public static void songs() {
		Application app = RuntimeEnvironment.getApplication();
		// Registers the provider under the authority "media", the one MediaStore's URIs use, so
		// the resolver's requests on EXTERNAL_CONTENT_URI reach it.
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		// Inserts Cherry first and Apple last, so row ids run against title order; Apple at index
		// 0 therefore has to come from sorting by title, not by insertion.
		for (int i = 2; i >= 0; i--) {
			String path = "/sdcard/Music/" + TITLES[i] + ".mp3";
			ContentValues v = new ContentValues();
			v.put(MediaStore.Audio.Media.TITLE, TITLES[i]);
			v.put(MediaStore.Audio.Media.ARTIST, ARTISTS[i]);
			v.put(MediaStore.Audio.Media.ALBUM, "Fruit");
			// In milliseconds: i = 0 gives 10000 for Apple, i = 2 gives 30000 for Cherry.
			v.put(MediaStore.Audio.Media.DURATION, (i + 1) * 10000);
			v.put(MediaStore.Audio.Media.DATA, path);
			v.put(MediaStore.Audio.Media.IS_MUSIC, 1);
			app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
			// Registers the same duration with the shadow player, keyed by path, with a 100 ms
			// preparation delay; a path without such an entry cannot be played.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path),
					new ShadowMediaPlayer.MediaInfo((i + 1) * 10000, 100));
		}
	}

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		songs();
		// These statics are read by the page and the engine; resetting them gives every test play
		// index 0, mode 0, an empty list and a 480 by 800 screen.
		MusicDB.m_All.clear();
		MusicControlCenter.mCurPlayIndex = 0;
		StartupActivity.m_music_mode = 0;
		StartupActivity.screenWidth = 480;
		StartupActivity.screenHeight = 800;
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		start();
	}

	/** What HomeActivity does: the three pages, then music_ui, then MUSIC_INIT_DATA. */
	private void start() throws Exception {
		// Builds the home pages into the plain activity; page 1 in verticalViews1 is the music
		// page.
		HomePages.show(activity, 1);
		page = HomeActivity.verticalViews1.get(1);
		// The engine is bound before music_ui is built, so the one the tests query is the one in
		// place when the page starts.
		engine = HomeStart.bindMusic();
		mui = new music_ui(activity);
		// Runs whatever construction posted before the init broadcast is sent.
		idle(0);
		init();
	}

	/** MUSIC_INIT_DATA, as HomeActivity sends it once the engine is bound. */
	private void init() throws Exception {
		// Cleared here so only the queries caused by this broadcast are counted.
		MediaProvider.onMain = false;
		activity.sendBroadcast(new Intent(music_ui.MUSIC_INIT_DATA));
		idle(0);
		assertFalse("the songs are read off the UI thread", MediaProvider.onMain);
		loaded(mui);
	}

	/** Waits for the thread on which music_ui reads the songs, then runs what it posted. */
	public static void loaded(music_ui mui) throws Exception {
		// Reads music_ui's private loader thread by reflection; if it is null, no thread was
		// started and the join is skipped.
		Field f = music_ui.class.getDeclaredField("loader");
		f.setAccessible(true);
		Thread t = (Thread) f.get(mui);
		// The 5 s cap keeps a stuck loader from hanging the run; the idle afterwards runs what the
		// thread posted to the main looper.
		if (t != null)
			t.join(5000);
		idle(300);
	}

	@After
	public void tearDown() {
		// Also called mid-test in pickFromListAndMarks before start() builds the page again.
		mui.un_init();
	}

	private static void idle(long ms) {
		// Advances the paused main looper's clock by ms and runs every task due by then; idle(0)
		// runs only what is already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private void click(int id) {
		page.findViewById(id).performClick();
		// 300 ms covers posted work and the player's 100 ms preparation.
		idle(300);
	}

	private String playing() {
		return engine.getMediaItem().getTitle();
	}

	private void select(int pos) {
		// Selects a song the way the list screen does, by broadcasting its position.
		activity.sendBroadcast(new Intent(ListMusicActivity.MUSIC_SELECT).putExtra(ListMusicActivity.MUSIC_POS, pos));
		idle(300);
	}

	@Test
	public void playPauseSeekPrevNext() {
		// The first play starts at index 0, Apple.
		click(R.id.music_play);
		assertEquals("Apple", playing());
		assertTrue(engine.isPlaying());
		assertEquals("Apple", mui.mTVSongName.getText().toString());
		assertEquals(View.VISIBLE, page.findViewById(R.id.music_pause).getVisibility());
		SeekBar bar = (SeekBar) page.findViewById(R.id.play_seekbar);
		// The bar's maximum is the song's length in ms, 10000 for Apple.
		assertEquals(10000, bar.getMax());
		idle(2000);
		assertTrue(bar.getProgress() >= 2000);

		// Called directly rather than by touch, so the page treats the bar as being dragged while
		// progress is set to 6000.
		mui.onStartTrackingTouch(bar);
		bar.setProgress(6000);
		idle(1500);                              // the timer leaves the dragged thumb alone
		assertEquals(6000, bar.getProgress());
		// Releasing the bar seeks the engine to the thumb, so the position is at least 6000.
		mui.onStopTrackingTouch(bar);
		idle(100);
		assertTrue(engine.getCurPosition() >= 6000);

		click(R.id.music_pause);
		assertEquals(PlayState.MPS_PAUSE, engine.getPlayState());
		// While paused the position must not move across 2 s of clock.
		int at = engine.getCurPosition();
		idle(2000);
		assertEquals(at, engine.getCurPosition());
		click(R.id.music_play);
		assertTrue(engine.isPlaying());
		assertTrue(engine.getCurPosition() > at);

		click(R.id.music_next);
		assertEquals("Banana", playing());
		assertEquals("Banana", mui.mTVSongName.getText().toString());
		// From Banana, the first previous goes to Apple and the second wraps round to Cherry, the
		// last entry.
		click(R.id.music_pre);
		click(R.id.music_pre);
		assertEquals("Cherry", playing());
		assertTrue(engine.isPlaying());
	}

	@Test
	public void playModeAtTrackEnd() {
		// Cherry lasts 30 s; 30500 ms goes 500 ms past its end, and mode 0 wraps to index 0.
		select(2);
		idle(30500);
		assertEquals("mode 0 goes round the list", "Apple", playing());
		assertEquals(0, MusicControlCenter.mCurPlayIndex);

		// Two clicks take mode 0 to 2; two more later take 2 to 1, so the button steps through
		// three values.
		click(R.id.music_mode);
		click(R.id.music_mode);
		assertEquals(2, StartupActivity.m_music_mode);
		// Waits out the rest of the song plus 300 ms so the end of the track is reached exactly
		// once.
		idle(engine.getDuration() - engine.getCurPosition() + 300);
		assertEquals("mode 2 repeats the song", "Apple", playing());
		assertTrue(engine.isPlaying());
		// A position under 1000 ms shows the song restarted from the top rather than carrying on.
		assertTrue(engine.getCurPosition() < 1000);

		click(R.id.music_mode);
		click(R.id.music_mode);
		assertEquals(1, StartupActivity.m_music_mode);
		// Mode 1 is only checked loosely: over four track ends playback goes on and the playing
		// title always matches m_All at mCurPlayIndex, whichever song is picked.
		for (int i = 0; i < 4; i++) {
			idle(engine.getDuration() - engine.getCurPosition() + 300);
			assertTrue(engine.isPlaying());
			assertEquals(playing(), MusicDB.m_All.get(MusicControlCenter.mCurPlayIndex).getTitle());
		}
	}

	private ListMusicActivity openList() {
		click(R.id.music_list);
		// The page's start request is caught by the shadow, and the list activity is then built
		// and run from that intent.
		Intent next = shadowOf(activity).getNextStartedActivity();
		return Robolectric.buildActivity(ListMusicActivity.class, next).setup().get();
	}

	private static int rows(Activity list) {
		return ((ListView) list.findViewById(R.id.musiclist_list)).getAdapter().getCount();
	}

	@Test
	public void pickFromListAndMarks() throws Exception {
		click(R.id.music_play);                  // Apple: recent
		click(R.id.music_favor);                 // Apple: favourite
		click(R.id.music_next);                  // Banana: recent
		ListMusicActivity list = openList();
		// Opening the list again must reload the three songs rather than add three more to m_All.
		assertEquals(3, rows(list));
		openList();
		assertEquals("the list is read again, not appended", 3, MusicDB.m_All.size());
		// Recent: Apple and Banana were played, giving 2 rows; favourites: only Apple, giving 1.
		list.findViewById(R.id.list_recently).performClick();
		assertEquals(2, rows(list));
		list.findViewById(R.id.list_collection).performClick();
		assertEquals(1, rows(list));

		// marks survive a restart of the page: read back from db_music_Helper
		mui.un_init();
		MusicDB.m_All.clear();
		start();
		// Worked values: Apple, recent and favourite, is 3; Banana, recent only, is 1; Cherry is
		// 0.
		assertEquals(3, MusicDB.m_All.get(0).attribute);
		assertEquals(1, MusicDB.m_All.get(1).attribute);
		assertEquals(0, MusicDB.m_All.get(2).attribute);

		list = openList();
		list.findViewById(R.id.list_all).performClick();
		View az = list.findViewById(R.id.alphabet_scroller);
		// The scroller's height is split into 28 bands; y = 3.5 * band is the middle of the fourth
		// band from the top, which the test expects to mean C.
		float band = az.getHeight() / 28f;
		// MotionEvent.obtain takes down time, event time, action, x, y and meta state.
		az.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 3.5f * band, 0));
		ListView lv = (ListView) list.findViewById(R.id.musiclist_list);
		idle(100);
		assertEquals("C jumps to Cherry", 2, lv.getSelectedItemPosition());
		// Clicking row 2 must close the list and start Cherry.
		lv.performItemClick(null, 2, 2);
		idle(300);
		assertTrue(list.isFinishing());
		assertEquals("Cherry", playing());
		assertTrue(engine.isPlaying());
	}

	@Test
	public void lyricsDownloadedThenShown() throws Exception {
		// Deletes any cached lyric so a download has to happen.
		new File(MusicUtils.getLyricFile("Apple", "Ann Lee")).delete();
		// Serves files from stubs/server-files; the finally stops it even when an assertion fails.
		FileServer server = ProxiedFileServer.start(new File("stubs/server-files"));
		try {
			click(R.id.music_play);
			// The download runs on another thread, so real time must pass: up to 200 rounds of 20
			// ms sleep, about 4 s, with the looper run each time, until the lyric at 2500 ms has a
			// non-zero index.
			for (int i = 0; i < 200 && mui.mLyricView.selectIndex(2500) == 0; i++) {
				Thread.sleep(20);
				idle(0);
			}
			assertTrue(new File(MusicUtils.getLyricFile("Apple", "Ann Lee")).exists());
			// 5.5 s more of playback clock puts the lyric index at 2.
			idle(5500);
			assertEquals(2, mui.mLyricView.selectIndex(engine.getCurPosition()));
			assertEquals(4, mui.mLyricView.selectIndex(8500));   // the second tag of "Chorus"

			click(R.id.music_next);                 // Banana: the server has none
			// Real time for the failed lookup, then clock time; without a file the index stays 0.
			Thread.sleep(500);
			idle(2000);
			assertFalse(new File(MusicUtils.getLyricFile("Banana", "Bob")).exists());
			assertEquals(0, mui.mLyricView.selectIndex(1500));
		} finally {
			ProxiedFileServer.stop(server);
		}
	}

	/**
	 * Lays the view out at exactly 480 by 400, draws it to a bitmap and counts pixels exactly
	 * equal to color, so blended edge pixels are not counted.
	 */
	private static int count(View v, int color) {
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 400);
		Bitmap bm = Bitmap.createBitmap(480, 400, Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bm));
		int n = 0;
		for (int x = 0; x < 480; x++)
			for (int y = 0; y < 400; y++)
				if (bm.getPixel(x, y) == color)
					n++;
		return n;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void spectrum() throws Exception {
		// Before any capture arrives, no pixel may have the spectrum colour.
		int fx = app.getResources().getColor(R.color.visualize_fx);
		click(R.id.music_play);
		assertEquals(0, count(mui.mVisualizerView, fx));
		// Reads the engine's private Visualizer by reflection so its shadow can feed captures.
		Field f = MusicPlayEngineImpl.class.getDeclaredField("mVisualizer");
		f.setAccessible(true);
		ShadowVisualizer sv = Shadow.extract((Visualizer) f.get(engine));
		sv.setSource(new ShadowVisualizer.VisualizerSource() {
			public int getFft(byte[] fft) {
				// Bytes 2 to 39 get 100 and the rest 5, leaving bytes 0 and 1 as passed in, so the
				// low end stands well above the rest.
				for (int i = 2; i < fft.length; i++)
					fft[i] = (byte) (i < 40 ? 100 : 5);
				return Visualizer.SUCCESS;
			}
		});
		// Delivers one capture from the source to the listener; idle(0) lets the view draw it.
		sv.triggerDataCapture();
		idle(0);
		assertTrue(count(mui.mVisualizerView, fx) > 1000);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void lyricFontPopup() {
		int cyan = app.getResources().getColor(R.color.cyan);
		assertEquals(0, count(mui.mLyricView, cyan));
		int size = mui.mLyricView.getSIZEWORD();
		activity.sendBroadcast(new Intent(music_ui.MUSIC_ADJUST_FONT));
		idle(0);
		// The broadcast opens a popup window; its content view holds the colour and size buttons.
		View popup = shadowOf(app).getLatestPopupWindow().getContentView();
		// The assertions show font_color1 gives cyan text, font_font1 a larger size and font_font3
		// one smaller than the start.
		popup.findViewById(R.id.font_color1).performClick();
		popup.findViewById(R.id.font_font1).performClick();
		idle(0);
		assertTrue(count(mui.mLyricView, cyan) > 0);
		assertTrue(mui.mLyricView.getSIZEWORD() > size);
		popup.findViewById(R.id.font_font3).performClick();
		idle(0);
		assertTrue(mui.mLyricView.getSIZEWORD() < size);
	}

	@Test
	public void savedIndexPastTheListBrokenTrackEmptyList() throws Exception {
		// Index 7 is past the three songs; after init, play must fall back to Apple.
		MusicControlCenter.mCurPlayIndex = 7;    // saved when the phone had more songs
		init();
		click(R.id.music_play);
		assertEquals("Apple", playing());

		// No media info is registered for this path, so the player fails on it and the page shows
		// "error" and stops.
		MusicDB.m_All.get(1).setRes("/sdcard/Music/missing.mp3");
		select(1);
		assertEquals("error", ShadowToast.getTextOfLatestToast());
		assertEquals(PlayState.MPS_STOP, engine.getPlayState());
		click(R.id.music_play);                  // stopped: plays the same (broken) entry again
		assertEquals(PlayState.MPS_STOP, engine.getPlayState());
		select(0);
		assertTrue(engine.isPlaying());

		// With an empty list, next leaves the engine paused and the play button showing.
		MusicDB.m_All.clear();
		click(R.id.music_next);
		assertEquals(PlayState.MPS_PAUSE, engine.getPlayState());
		assertEquals(View.VISIBLE, page.findViewById(R.id.music_play).getVisibility());
	}
}
