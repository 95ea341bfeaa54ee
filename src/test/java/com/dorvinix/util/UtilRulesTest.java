/*
 * Checks the helper rules that other parts of the app depend on: fixed-width time strings, day
 * arithmetic, uppercase pinyin, parsing of the bundled station resource, the two SQLite-backed
 * stores and the round trip of the music volume. Every test calls the helpers directly with the
 * application context. fm_station keeps its list and playindex in statics, so the station test
 * sets playindex itself rather than relying on an earlier value.
 */
package com.dorvinix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Looper;

import com.dorvinix.multiplay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The rules the app rests on: time strings, dates, pinyin, the station file, the stores, volume. */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void timeStringsKeepFixedPositionsAndDoNotWrap() {
		// sport_service cuts hours, minutes and seconds at 0-2, 3-5 and 6-8
		String s = sys.formatTimeFromMSInt(3723000);
		assertEquals("01:02:03", s);
		// substring(3, 5) of the result is "02", and it must parse to the minute value.
		assertEquals(2, Integer.parseInt(s.substring(3, 5)));
		// radio_ui's counter ends at 24 h; no wrap and no time zone
		assertEquals("24:00:00", sys.formatTimeFromMSInt(60 * 60 * 24 * 1000));
		assertEquals("00:00:00", sys.formatTimeFromMSInt(0));
		// The short form has no hour field: 185000 ms is 185 s, which is 3 min 5 s.
		assertEquals("03:05", sys.formateTime(185000));
		// The two short formatters must give the same text for the same input.
		assertEquals(sys.formateTime(185000), timeUtil.longToTimeStr(185000));
	}

	@Test
	public void toastFromAWorkerThreadIsShownOnTheMainThread() throws Exception {
		// The toast call runs on a worker thread, so the helper has to hand it to the main looper.
		Thread t = new Thread(new Runnable() { // as upgradeActivity.getVerInfo does
			public void run() {
				sys.showToask(app, "no network");
			}
		});
		t.start();
		// join makes sure the worker has posted before the main looper is drained, and idle then
		// runs the posted toast.
		t.join();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("no network", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void dayBeforeCrossesMonthAndYear() {
		// The day before the first of March in a non-leap year is the 28th. The day before the
		// first of January falls in the previous year.
		assertEquals("2014-02-28", DateUtil.getSpecifiedDayBefore("2014-03-01"));
		assertEquals("2015-12-31", DateUtil.getSpecifiedDayBefore("2016-01-01"));
		String today = DateUtil.today();
		assertTrue(today.matches("\\d{4}-\\d{2}-\\d{2}"));
		// The day before today keeps the same 10-character yyyy-MM-dd width.
		assertEquals(10, DateUtil.getSpecifiedDayBefore(today).length());
	}

	@Test
	public void pinyinIsUpperCaseAndKeepsOtherCharacters() throws Exception {
		// Each Chinese character becomes its uppercase syllable and the syllables are joined
		// without separators. Latin letters are uppercased and digits pass through unchanged.
		assertEquals("ZHONG", PinyinUtils.chineneToSpell("中"));
		assertEquals("DOUSHI", PinyinUtils.chineneToSpell("都市"));
		assertEquals("A", PinyinUtils.chineneToSpell("a"));
		assertEquals("7", PinyinUtils.chineneToSpell("7"));
	}

	@Test
	public void stationScanReplacesTheListAndLeavesPlayindex() {
		// playindex is set first to show that scanning leaves it alone.
		fm_station.playindex = 5;
		fm_station.scanRadioStation(app, R.raw.default_mms_stations, "fm");
		// The first entry is marked hand-added and then the list is scanned again. attribute going
		// back to 0 shows the list was rebuilt from the resource, not merged with the old one.
		fm_station.m_FM.get(0).set_handadd();
		fm_station.scanRadioStation(app, R.raw.default_mms_stations, "fm");
		// The bundled resource holds eight entries of type fm.
		assertEquals(8, fm_station.m_FM.size());
		assertEquals(0, fm_station.m_FM.get(0).attribute);
		assertEquals(5, fm_station.playindex);
		for (int i = 0; i < 8; i++) {
			assertTrue(fm_station.m_FM.get(i).getRes().startsWith("http://radio.example/"));
			assertTrue(fm_station.m_FM.get(i).getTitle().length() > 0);
		}
		// lines of another type are skipped
		fm_station.scanRadioStation(app, R.raw.default_mms_stations, "mms");
		// No line has type mms, so the fm entries from the earlier scan are cleared and nothing is
		// added.
		assertEquals(0, fm_station.m_FM.size());
	}

	@Test
	public void storesWorkAfterCloseAndKeepDuplicateTitles() {
		db_fm_attr_Helper attr = new db_fm_attr_Helper(app);
		attr.insert("A", 2);
		attr.close();
		// insert after close must reopen the database. The same title is stored as a second row,
		// not as a replacement.
		attr.insert("A", 1);
		Cursor c = attr.select();
		assertEquals(2, c.getCount());
		c.moveToFirst();
		// Column 0 holds the row id. The update writes value 3 into the first row.
		attr.update(c.getInt(0), "A", 3);
		c.close();
		// A second helper on the same database sees the update in column 2.
		db_fm_attr_Helper again = new db_fm_attr_Helper(app);
		c = again.select();
		c.moveToFirst();
		assertEquals(3, c.getInt(2));
		c.close();
		again.close();
		attr.close();

		db_fm_add_Helper add = new db_fm_add_Helper(app);
		add.insert("one", "http://radio.example/one");
		add.insert("two", "http://radio.example/two");
		c = add.select();
		c.moveToFirst();
		// Deleting by the first row's id removes "one" and leaves "two".
		add.delete(c.getInt(0));
		c.close();
		add.close();
		// select also works after close.
		c = add.select();
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals("two", c.getString(1));
		assertEquals("http://radio.example/two", c.getString(2));
		c.close();
		add.close();
	}

	@Test
	public void volumeRoundTripKeepsTheIndex() {
		AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// For each index from 0 to max, the helper reads the current volume and writes it back.
		// The stream index must come out unchanged, including at both ends.
		for (int i = 0; i <= max; i++) {
			am.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
			YF_AudioManager.setCurrentVolume(YF_AudioManager.getCurrentVolume(app), app);
			assertEquals(i, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		}
	}
}
