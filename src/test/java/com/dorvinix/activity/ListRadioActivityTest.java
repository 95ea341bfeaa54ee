/*
 * Tests the radio station list in two steps. The start reads the saved station index and the
 * default station list into fm_station's statics, and ListRadioActivity jumps by letter and sends
 * the picked station by broadcast. touch and selected are shared with ListMusicActivityTest.
 */
package com.dorvinix.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.dorvinix.multiplay.R;
import com.dorvinix.music.MediaItem;
import com.dorvinix.util.fm_station;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Stations loaded at start, then listed with their A-Z index and picked from the list. */
@RunWith(RobolectricTestRunner.class)
public class ListRadioActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void startupLoadsTheStationsAndTheSavedIndex() {
		// Written before the start so StartupActivity reads index 3 into fm_station.playindex.
		app.getSharedPreferences("LocalConfigSharePreference", Context.MODE_PRIVATE).edit()
				.putInt("radio_pos", 3).commit();
		Robolectric.buildActivity(StartupActivity.class).setup();
		assertEquals(3, fm_station.playindex);
		assertEquals(8, fm_station.m_FM.size());
		assertEquals("经典老歌", fm_station.m_FM.get(3).getTitle());
		assertEquals("http://radio.example/jingdian/stream", fm_station.m_FM.get(3).getRes());
	}

	@Test
	public void listJumpsToTheFirstStationOfALetterAndPicksByTitle() {
		// Loads the eight default stations at positions 0 to 7; the added one becomes 8.
		fm_station.scanRadioStation(app, R.raw.default_mms_stations, "fm");
		MediaItem added = new MediaItem(); // as radio_ui.analyseData appends a hand-added station
		added.setTitle("Morning Talk");
		added.setRes("http://radio.example/morning/stream");
		added.set_handadd();
		fm_station.m_FM.add(added);

		ListRadioActivity a = Robolectric.buildActivity(ListRadioActivity.class).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.radio_list);
		assertEquals(9, lv.getAdapter().getCount());
		View scroller = a.findViewById(R.id.alphabet_scroller);
		scroller.layout(0, 0, 40, 560); // 28 bands of 20 px; 'M' is band 13
		// y = 270 falls in band 270 / 20 = 13, so the list jumps to the first 'M' station.
		touch(scroller, MotionEvent.ACTION_DOWN, 270);
		assertEquals("民谣小站", ((MediaItem) lv.getAdapter().getItem(selected(lv))).getTitle());

		// the hand-added tab lists the added station; a tap sends its index in m_FM
		a.findViewById(R.id.list_handadd).performClick();
		assertEquals(1, lv.getAdapter().getCount());
		// Row 0 of this tab is m_FM index 8, the value the broadcast is expected to carry.
		lv.performItemClick(null, 0, 0);
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		Intent last = sent.get(sent.size() - 1);
		assertEquals(ListRadioActivity.FM_SELECT, last.getAction());
		assertEquals(8, last.getIntExtra(ListRadioActivity.FM_POS, -1));
	}

	static void touch(View v, int action, float y) {
		long t = SystemClock.uptimeMillis();
		// Down time and event time are both now; x = 10 lies inside the 40 px width and metaState
		// is 0.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, y, 0));
	}

	static int selected(ListView lv) {
		// The jump is posted, so the looper is run before the position is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		int p = lv.getSelectedItemPosition();
		// In touch mode a ListView may report no selection (-1); the first visible row then stands
		// for where the list jumped.
		return p >= 0 ? p : lv.getFirstVisiblePosition();
	}
}
