/*
 * Covers favourite marks and hand-added stations through the radio page and ListRadioActivity.
 * Each test loads the eight default stations with index 1 current, builds radio_ui and broadcasts
 * FM_INIT_DATA. A restart is imitated by rescanning the raw list and loading again, so any mark
 * seen afterwards was read back from storage. Bit 2 of attribute is the favourite mark; list mode
 * 2 shows favourites and mode 3 hand-added stations.
 */
package com.dorvinix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dorvinix.activity.ListRadioActivity;
import com.dorvinix.multiplay.R;
import com.dorvinix.music.MediaItem;
import com.dorvinix.util.fm_station;
import com.scroll.navigation.HomePages;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


/** Favourite stations and hand-added stations, on the paths radio_ui and the station list use. */
@RunWith(RobolectricTestRunner.class)
public class RadioStationsTest {
	private Activity act;
	private radio_ui ui;

	@Before
	public void setUp() {
		act = Robolectric.buildActivity(Activity.class).setup().get();
		HomePages.show(act, 0);
		// The heart acts on the current station, index 1, which the list shows as "Blues Cafe".
		fm_station.playindex = 1;
		fm_station.scanRadioStation(act, R.raw.default_mms_stations, "fm");
		ui = new radio_ui(act);
		load();
	}

	private void load() { // what the hub's FM_INIT_DATA starts
		act.sendBroadcast(new Intent("com.android.ui.FM_INIT_DATA"));
		// idle() runs what is due without moving the clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ListView list(int mode) {
		ListRadioActivity l = Robolectric.buildActivity(ListRadioActivity.class,
				new Intent().putExtra("fm_list_mode", mode)).setup().get();
		return (ListView) l.findViewById(R.id.radio_list);
	}

	@Test
	public void favouriteIsStoredReadBackAndUnsetFromTheList() {
		View heart = act.findViewById(R.id.fm_favarity);
		heart.performClick();
		heart.performClick(); // on, then off again
		// Rescanning resets the list from the raw file, so a favourite bit afterwards must come
		// from load.
		fm_station.scanRadioStation(act, R.raw.default_mms_stations, "fm"); // next start
		load();
		// & 2 keeps only the favourite bit, whatever other bits are set.
		assertEquals(0, fm_station.m_FM.get(1).attribute & 2);
		heart.performClick();
		fm_station.scanRadioStation(act, R.raw.default_mms_stations, "fm");
		load();
		assertEquals(2, fm_station.m_FM.get(1).attribute & 2);
		ListView lv = list(2);
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("Blues Cafe", ((MediaItem) lv.getAdapter().getItem(0)).getTitle());

		// the heart in the favourites list takes it off again, and that is stored too
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.list_fm_favor).performClick();
		fm_station.scanRadioStation(act, R.raw.default_mms_stations, "fm");
		load();
		assertEquals(0, fm_station.m_FM.get(1).attribute & 2);
		assertEquals(0, list(2).getAdapter().getCount());
	}

	@Test
	public void handAddedStationIsSavedListedPlayedAndDeleted() {
		// Station 1 is marked first so delete-all can be shown to leave it alone.
		act.findViewById(R.id.fm_favarity).performClick();
		((EditText) act.findViewById(R.id.editText1)).setText("Morning Talk");
		((EditText) act.findViewById(R.id.editText2)).setText("http://radio.example/morning/stream");
		act.findViewById(R.id.fm_right_save).performClick();
		assertEquals(act.getString(R.string.fm_add_succeed), ShadowToast.getTextOfLatestToast());
		// 8 defaults + 1 saved = 9; clicking its row plays it at index 8.
		assertEquals(9, fm_station.m_FM.size());
		ListView lv = list(3);
		assertEquals(1, lv.getAdapter().getCount());
		lv.performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(8, fm_station.playindex);

		// saving the same name and address again is refused
		act.findViewById(R.id.fm_right_save).performClick();
		assertEquals(act.getString(R.string.fm_have), ShadowToast.getTextOfLatestToast());
		assertEquals(9, fm_station.m_FM.size());

		// Removes only hand-added stations, back to the 8 defaults.
		act.findViewById(R.id.fm_right_del_all).performClick();
		assertEquals(8, fm_station.m_FM.size());
		assertEquals(0, list(3).getAdapter().getCount());
		assertTrue((fm_station.m_FM.get(1).attribute & 2) != 0); // the favourite survives
	}
}
