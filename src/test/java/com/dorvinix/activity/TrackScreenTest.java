/*
 * Puts a three-point track into the tracking service's static list, taps the sport page's track
 * tile and checks the drawn result by pixel colour. The tap must start OpenglDemo, which is then
 * built from that intent and its map view drawn into a bitmap. Native graphics mode makes the
 * drawing produce real pixels, and find reduces each colour to a count and a mean position.
 * tearDown clears the static track so later tests see none.
 */
package com.dorvinix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.dorvinix.multiplay.R;
import com.dorvinix.ui.sport_ui;
import com.scroll.navigation.HomeActivity;
import com.scroll.navigation.HomePages;
import com.yf.service.sport_service;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The sport page's track button shows the day's track, north up, start and end marked. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrackScreenTest {

	@After
	public void tearDown() {
		sport_service.latLngPolygon = null;
	}

	/** Count, mean x and mean y of the window's pixels of one colour. */
	private static float[] find(Activity a, int color) {
		View v = a.findViewById(R.id.bmapView);
		// The view's laid-out size sets the bitmap size; drawing into a Canvas renders the view
		// and its children.
		Bitmap bm = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bm));
		float n = 0, x = 0, y = 0;
		for (int i = 0; i < bm.getWidth(); i++)
			for (int j = 0; j < bm.getHeight(); j++)
				if (bm.getPixel(i, j) == color) {
					n++;
					x += i;
					y += j;
				}
		// When n is 0, the means are 0 instead of a division by zero.
		return new float[] { n, n == 0 ? 0 : x / n, n == 0 ? 0 : y / n };
	}

	@Test
	public void trackButtonShowsTodaysTrack() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		HomePages.show(host, 2);
		View page = HomeActivity.verticalViews1.get(2);
		sport_ui sport = new sport_ui(host);
		try {
			shadowOf(Looper.getMainLooper()).idle();
			// east, then north
			sport_service.latLngPolygon = new ArrayList<LatLng>(Arrays.asList(
					new LatLng(30.0, 120.0), new LatLng(30.0, 120.01), new LatLng(30.01, 120.01)));
			page.findViewById(R.id.mid_ll_track).performClick();
		} finally {
			// un_init runs in finally so sport_ui is torn down even if the click throws; the
			// started intent is read afterwards.
			sport.un_init();
		}
		Intent next = shadowOf(host).getNextStartedActivity();
		assertEquals(OpenglDemo.class.getName(), next.getComponent().getClassName());
		OpenglDemo track = Robolectric.buildActivity(OpenglDemo.class, next).setup().get();

		float[] line = find(track, Color.BLUE), start = find(track, Color.GREEN),
				end = find(track, Color.RED);
		// More than 100 blue pixels means a line was drawn, not just a point.
		assertTrue(line[0] > 100);
		assertTrue(start[0] > 0 && end[0] > 0);
		// the start lies south-west of the end; the corner point east of the start
		assertTrue(start[1] < end[1]);
		assertTrue(start[2] > end[2]);
		// The line runs east from the start and then north, so its mean pixel lies right of and
		// above the start.
		assertTrue(line[1] > start[1] && line[2] < start[2]);
	}
}
