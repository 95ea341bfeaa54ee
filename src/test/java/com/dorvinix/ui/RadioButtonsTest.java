/*
 * Tests the radio page's previous and next buttons and the edit pane that tests, saves, walks and
 * deletes hand-added stations. Each test loads the default station list from a raw resource,
 * builds radio_ui and sends FM_INIT_DATA. Every MediaPlayer created is recorded through the
 * shadow's create listener, and playback is checked on the first one. Three stream addresses are
 * registered as one-hour media with 200 ms preparation, so they play; clicks wait 1.5 s for the
 * delayed start.
 */
package com.dorvinix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dorvinix.multiplay.R;
import com.dorvinix.util.fm_station;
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

/** The radio page's previous/next buttons and the edit page's test, walk and delete of own stations. */
@RunWith(RobolectricTestRunner.class)
public class RadioButtonsTest {
	/**
	 * The assertions show FIRST at index 0 and LAST at index 7 of the default list.
	 */
	private static final String FIRST = "http://radio.example/aiyue/stream";
	private static final String LAST = "http://radio.example/xinwen/stream";
	private static final String TYPED = "http://radio.example/typed/stream";

	/**
	 * Filled by the create listener; the tests read only players.get(0), so the page must reuse
	 * one player.
	 */
	private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
	private Activity act;
	private radio_ui ui;

	@Before
	public void setUp() {
		// The create listener is static, so tearDown sets it back to null.
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(shadow));
		for (String url : new String[] { FIRST, LAST, TYPED }) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3600000, 200));
		}
		act = Robolectric.buildActivity(Activity.class).setup().get();
		HomePages.show(act, 0);
		// Index 7 is the last of the eight default stations, so the first next wraps to 0.
		fm_station.playindex = 7;
		fm_station.scanRadioStation(act, R.raw.default_mms_stations, "fm");
		ui = new radio_ui(act);
		act.sendBroadcast(new Intent(radio_ui.FM_INIT_DATA)); // as the hub does at start
		idle(0);
	}

	@After
	public void tearDown() {
		ui.un_init();
		ShadowMediaPlayer.setCreateListener(null);
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private void click(int id) {
		act.findViewById(id).performClick();
		idle(1500); // FM_PLAY_INIT after 1 s, 200 ms preparation, FM_PLAY_INIT_END
	}

	private String text(int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	private void assertPlays(String url, String title) {
		// Checks the first player's source, that it is really playing, and the station name shown.
		assertEquals(DataSource.toDataSource(url), players.get(0).getDataSource());
		assertTrue(players.get(0).isReallyPlaying());
		assertEquals(title, text(R.id.fm_station_name));
	}

	@Test
	public void nextAndPreviousWrapAroundAndPlay() {
		click(R.id.fm_next); // from the last station to the first
		assertEquals(0, fm_station.playindex);
		assertPlays(FIRST, "爱乐古典");
		click(R.id.fm_pre); // and back over the start to the last
		assertEquals(7, fm_station.playindex);
		assertPlays(LAST, "新闻广播");
	}

	@Test
	public void testPlaysTheTypedAddressAndLeavesTheStationAlone() {
		((TextView) act.findViewById(R.id.editText1)).setText("Typed");
		((TextView) act.findViewById(R.id.editText2)).setText(TYPED);
		// The test button plays the typed name and address but must not overwrite the current
		// station at index 7.
		click(R.id.fm_right_test);
		assertPlays(TYPED, "Typed");
		assertEquals("新闻广播", fm_station.m_FM.get(7).getTitle());
		assertEquals(LAST, fm_station.m_FM.get(7).getRes());
	}

	private void save(String... names) {
		for (String name : names) {
			((TextView) act.findViewById(R.id.editText1)).setText(name);
			((TextView) act.findViewById(R.id.editText2)).setText("http://radio.example/" + name.charAt(4));
			// Each save appends after the eight defaults and shows the new station in the edit
			// fields.
			act.findViewById(R.id.fm_right_save).performClick();
		}
	}

	@Test
	public void ownStationsAreWalkedAndDeletedOneByOne() {
		save("Own A", "Own B", "Own C");
		act.findViewById(R.id.fm_right_del).performClick(); // deletes C, shown since its save
		// 8 defaults + 3 saved − 1 deleted = 10, with B now the last entry at 9.
		assertEquals(10, fm_station.m_FM.size());
		assertEquals("Own B", fm_station.m_FM.get(9).getTitle());
		act.findViewById(R.id.fm_right_pre).performClick();
		assertEquals("Own A", text(R.id.editText1));
		act.findViewById(R.id.fm_right_next).performClick();
		act.findViewById(R.id.fm_right_next).performClick(); // stays on the last
		assertEquals("Own B", text(R.id.editText1));
		assertEquals("http://radio.example/B", text(R.id.editText2));

		act.findViewById(R.id.fm_right_pre).performClick();
		act.findViewById(R.id.fm_right_del).performClick(); // deletes A, shows B
		assertEquals("Own B", text(R.id.editText1));
		// A gone leaves B as the only own station, at index 8, the first slot after the defaults.
		assertEquals(9, fm_station.m_FM.size());
		assertEquals("Own B", fm_station.m_FM.get(8).getTitle());

		act.findViewById(R.id.fm_right_del).performClick(); // deletes B, the last one
		// With no own station left the fields are cleared and the list is back to the 8 defaults.
		assertEquals("", text(R.id.editText1));
		assertEquals("", text(R.id.editText2));
		assertEquals(8, fm_station.m_FM.size());
	}

	@Test
	public void aSecondDeleteRemovesTheStationShown() {
		// Four saves fill indices 8 to 11, with Coral shown last.
		save("Own Night Owl", "Own Harbor FM", "Own Dune Radio", "Own Coral");
		// Two steps back from Coral reach Harbor FM.
		act.findViewById(R.id.fm_right_pre).performClick();
		act.findViewById(R.id.fm_right_pre).performClick();
		act.findViewById(R.id.fm_right_del).performClick(); // deletes Harbor FM, shows Dune Radio
		assertEquals("Own Dune Radio", text(R.id.editText1));
		act.findViewById(R.id.fm_right_del).performClick(); // deletes Dune Radio, shows Coral
		assertEquals("Own Coral", text(R.id.editText1));
		// 12 − 2 = 10 entries, Night Owl and Coral now adjacent at 8 and 9.
		assertEquals("Own Night Owl", fm_station.m_FM.get(8).getTitle());
		assertEquals("Own Coral", fm_station.m_FM.get(9).getTitle());
		assertEquals(10, fm_station.m_FM.size());
		act.findViewById(R.id.fm_right_pre).performClick();
		assertEquals("Own Night Owl", text(R.id.editText1));
		act.findViewById(R.id.fm_right_next).performClick();
		assertEquals("Own Coral", text(R.id.editText1));
	}
}
