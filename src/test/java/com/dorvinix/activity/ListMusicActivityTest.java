/*
 * Fills MusicDB.m_All with four songs, opens ListMusicActivity over them and checks a row's time
 * text, the letter index jump and what heart taps store in music_ui's database. It borrows the
 * touch and selected helpers of ListRadioActivityTest.
 */
package com.dorvinix.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvinix.multiplay.R;
import com.dorvinix.music.MediaItem;
import com.dorvinix.music.MusicDB;
import com.dorvinix.ui.music_ui;
import com.dorvinix.util.db_music_Helper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The song list: durations, the A-Z index and the heart, which is stored for music_ui to read back. */
@RunWith(RobolectricTestRunner.class)
public class ListMusicActivityTest {

	@Test
	public void listShowsSongsJumpsByLetterAndStoresTheHeart() {
		Application app = RuntimeEnvironment.getApplication();
		// m_All is static, so songs left by other tests are cleared first.
		MusicDB.m_All.clear();
		String[] titles = { "Apple", "北方", "Blue", "Cherry" };
		for (int i = 0; i < titles.length; i++) {
			MediaItem mi = new MediaItem();
			mi.setTitle(titles[i]);
			mi.setDuration(185000 + i);
			MusicDB.m_All.add(mi);
		}
		// Set before the activity is built so the heart taps write to a database the test can
		// query.
		music_ui.music_db = new db_music_Helper(app);
		ListMusicActivity a = Robolectric.buildActivity(ListMusicActivity.class).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.musiclist_list);
		View row = lv.getAdapter().getView(1, null, lv);
		// Row 1 lasts 185001 ms, which is 185 s, shown as 3 min 5 s.
		assertEquals("03:05", ((TextView) row.findViewById(R.id.list_music_time)).getText().toString());

		View scroller = a.findViewById(R.id.alphabet_scroller);
		scroller.layout(0, 0, 40, 560); // 'B' is band 2
		ListRadioActivityTest.touch(scroller, MotionEvent.ACTION_DOWN, 50);
		assertEquals(1, ListRadioActivityTest.selected(lv));

		row.findViewById(R.id.list_music_favor).performClick();
		row.findViewById(R.id.list_music_favor).performClick();
		lv.getAdapter().getView(3, null, lv).findViewById(R.id.list_music_favor).performClick();
		// Two taps on row 1 and one on row 3 leave two stored rows, read back in this order with
		// these values.
		Cursor c = music_ui.music_db.select();
		assertEquals(2, c.getCount());
		c.moveToFirst();
		assertEquals("北方", c.getString(1));
		assertEquals(0, c.getInt(2));
		c.moveToNext();
		assertEquals("Cherry", c.getString(1));
		assertEquals(2, c.getInt(2));
		c.close();
	}
}
