package com.dorvinix.multiplay;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.dorvinix.activity.EntryActivity;
import com.yf.musicfx.MusicFXActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Opens the screens that no other test opens and checks that each one inflates its layout with the
 * views its code looks up (a missing id or a view of another type fails in onCreate) and shows them.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	private static void assertShown(Activity a, int... ids) {
		for (int id : ids) {
			View v = a.findViewById(id);
			assertTrue(a.getClass().getSimpleName() + " " + Integer.toHexString(id), v != null && v.isShown());
		}
	}

	@Test
	public void entryAndMusicFxScreensShowTheirViews() {
		assertShown(Robolectric.buildActivity(EntryActivity.class).setup().get(), R.id.entry_entry);
		assertShown(Robolectric.buildActivity(MusicFXActivity.class).setup().get(), R.id.musicfx_ll_zengqiang);
	}
}
