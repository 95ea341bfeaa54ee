/*
 * Plays stations on the radio page with two streams: one plays for an hour, the other raises an IO
 * error 500 ms in. The list is replaced after radio_ui is built, and stations are picked by the
 * FM_SELECT broadcast. Each created player is recorded, and player() requires exactly one, so
 * pause and resume must reuse it. Tests check the shadow player's state, radio_ui.getRun() and
 * which of play and pause is visible.
 */
package com.dorvinix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;

import com.dorvinix.multiplay.R;
import com.dorvinix.music.MediaItem;
import com.dorvinix.util.fm_station;
import com.scroll.navigation.HomeActivity;
import com.scroll.navigation.HomePages;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The radio page plays its stations through the Vitamio stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RadioVitamioTest {
	private static final String STREAM = "http://radio.example/live";
	private static final String BROKEN = "http://radio.example/broken";

	/**
	 * Filled by the create listener; cleared of the listener in tearDown since it is static.
	 */
	private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
	private Activity activity;
	private View page;
	private radio_ui radio;

	@Before
	public void setUp() {
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(shadow));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STREAM),
				new ShadowMediaPlayer.MediaInfo(3600000, 200));
		ShadowMediaPlayer.MediaInfo broken = new ShadowMediaPlayer.MediaInfo(3600000, 200);
		// The error fires when playback reaches 500 ms, after preparation has succeeded.
		broken.scheduleErrorAtOffset(500, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(BROKEN), broken);

		activity = Robolectric.buildActivity(Activity.class).setup().get();
		HomePages.show(activity, 0);
		page = HomeActivity.verticalViews1.get(0);
		radio = new radio_ui(activity);
		// Replaced after radio_ui is built, so the selections below use only these two stations.
		fm_station.m_FM.clear();
		fm_station.m_FM.add(station("Radio One", STREAM));
		fm_station.m_FM.add(station("Radio Two", BROKEN));
	}

	@After
	public void tearDown() {
		radio.un_init();
		ShadowMediaPlayer.setCreateListener(null);
	}

	private static MediaItem station(String title, String url) {
		MediaItem mi = new MediaItem();
		mi.setTitle(title);
		mi.setRes(url);
		return mi;
	}

	private void select(int position) {
		activity.sendBroadcast(new Intent("com.android.activity.FM_SELECT")
				.putExtra("FM_POSITION", position));
		// FM_SELECT after 100 ms, FM_PLAY_INIT 1 s later, then 200 ms preparation
		idle(1500);
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private ShadowMediaPlayer player() {
		// A second player would fail here, so the page must reuse one across pause and play.
		assertEquals(1, players.size());
		return players.get(0);
	}

	@Test
	public void selectedStationPlaysAndResumesAfterStop() {
		select(0);

		assertEquals(DataSource.toDataSource(STREAM), player().getDataSource());
		assertTrue(player().isReallyPlaying());
		assertTrue(radio_ui.getRun());
		assertEquals(View.VISIBLE, page.findViewById(R.id.fm_pause).getVisibility());

		page.findViewById(R.id.fm_pause).performClick();
		// 1 s lets the pause and the button swap take effect.
		idle(1000);
		assertFalse(player().isReallyPlaying());
		assertEquals(View.VISIBLE, page.findViewById(R.id.fm_play).getVisibility());

		page.findViewById(R.id.fm_play).performClick();
		idle(1000);
		assertTrue(player().isReallyPlaying());
		assertEquals(View.VISIBLE, page.findViewById(R.id.fm_pause).getVisibility());
	}

	@Test
	public void streamErrorBringsPlayButtonBack() {
		select(1);
		// Running until the error: 1 s more passes the 500 ms offset, the run flag drops and play
		// returns.
		assertTrue(radio_ui.getRun());

		idle(1000);
		assertFalse(radio_ui.getRun());
		assertEquals(View.VISIBLE, page.findViewById(R.id.fm_play).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.fm_pause).getVisibility());
	}
}
