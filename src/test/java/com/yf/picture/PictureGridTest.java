/*
 * Picks the last built-in picture in PictureActivity's grid while a radio_ui sits on home page 0.
 * It then checks that the activity finishes, that refresh_ok is cleared, and that the item's
 * resource id and text end up in StartupActivity's radio background fields.
 */
package com.yf.picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.GridView;

import com.dorvinix.activity.StartupActivity;
import com.dorvinix.multiplay.R;
import com.dorvinix.ui.radio_ui;
import com.scroll.navigation.HomePages;
import com.scroll.navigation.NavigationDrawerFragment;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A built-in background picked in the grid is stored by the page shown. */
@RunWith(RobolectricTestRunner.class)
public class PictureGridTest {

	@Test
	public void gridPickIsStoredByTheFmPage() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		HomePages.show(host, 0);
		radio_ui radio = new radio_ui(host);
		try {
			// Zeroed first, so the asserted id can only come from the click.
			StartupActivity.mPosition = 0;
			StartupActivity.radio_bg_id = 0;
			NavigationDrawerFragment.refresh_ok = true;
			PictureActivity pic = Robolectric.buildActivity(PictureActivity.class).setup().get();
			GridView grid = (GridView) pic.findViewById(R.id.data_gridview);
			int pos = GridAdapter.mItems.size() - 1;
			GridAdapter.Item it = GridAdapter.mItems.get(pos);
			// The position also serves as the row id here.
			grid.performItemClick(null, pos, pos);
			// Runs the work the click posted to the main thread before the checks.
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(pic.isFinishing());
			assertFalse(NavigationDrawerFragment.refresh_ok);
			assertEquals(it.resId, StartupActivity.radio_bg_id);
			assertEquals(it.text, StartupActivity.m_radio_pic_path);
		} finally {
			radio.un_init();
		}
	}
}
