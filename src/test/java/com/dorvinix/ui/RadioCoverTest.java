/*
 * Checks the radio page's cover slideshow and its left/right balance. A content provider returns
 * the paths of two PNG files written to the cache dir, and the test reads pixels from the
 * ImageView's bitmap. The wide picture must appear first turned a quarter, change about every 10
 * s, and stop changing once the pager leaves page 0. A single-station list then plays the
 * registered stream, and a balance broadcast must set the shadow player's volumes.
 */
package com.dorvinix.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.dorvinix.multiplay.R;
import com.dorvinix.music.MediaItem;
import com.dorvinix.util.fm_station;
import com.scroll.navigation.HomeActivity;
import com.scroll.navigation.HomePages;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The radio page: photo slideshow on its cover page; left/right balance. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RadioCoverTest {
	private static final String STREAM = "http://radio.example/live";
	/**
	 * Static so the provider, which Robolectric creates itself, can read the paths the test adds.
	 */
	static final ArrayList<String> photos = new ArrayList<>();

	/** MediaStore's images: their paths. */
	public static class Images extends ContentProvider {
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			// Ignores the query's arguments and returns only the DATA column, one row per path in
			// list order.
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			for (String f : photos)
				c.addRow(new Object[] { f });
			return c;
		}
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/** A w x h picture: left half, right half. */
	private static String photo(Activity act, String name, int w, int h, int left, int right) throws Exception {
		// Fills everything with the right colour, then paints columns x < w/2 with the left one;
		// for odd w the middle column stays right.
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(right);
		for (int x = 0; x < w / 2; x++)
			for (int y = 0; y < h; y++)
				b.setPixel(x, y, left);
		File f = new File(act.getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			// PNG at quality 100 is lossless, so the pixel colours read back exactly.
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f.getPath();
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The colour at (fx, fy) of the shown picture. */
	private static int cover(ImageView v, float fx, float fy) {
		Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
		// fx and fy are fractions of the bitmap size: 0.5 and 0.1 on a 60 by 100 picture pick (30,
		// 10).
		return b.getPixel((int) (fx * b.getWidth()), (int) (fy * b.getHeight()));
	}

	@Test
	public void slideshowAndBalance() throws Exception {
		ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
		ShadowMediaPlayer.setCreateListener((mp, s) -> player[0] = s);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STREAM), new ShadowMediaPlayer.MediaInfo(3600000, 200));
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		photos.clear();
		// Tall is all red; wide is blue on the left, green on the right.
		photos.add(photo(act, "tall.png", 60, 100, Color.RED, Color.RED));
		photos.add(photo(act, "wide.png", 100, 60, Color.BLUE, Color.GREEN));
		// Registered after the list is filled, as the page reads the images while it builds.
		Robolectric.setupContentProvider(Images.class, "media");
		HomePages.show(act, 0);
		View page = HomeActivity.verticalViews1.get(0);
		radio_ui ui = new radio_ui(act);
		idle(100);
		ViewPager pager = (ViewPager) page.findViewById(R.id.fm_viewpager);
		pager.setCurrentItem(0);
		// Shows the cover page and gives it 1 s to load the first picture.
		idle(1000);
		ImageView v = (ImageView) pager.findViewById(R.id.fm_cover);
		// the wide one first, turned a quarter: left half on top
		assertEquals(Color.BLUE, cover(v, 0.5f, 0.1f));
		// Green at the bottom confirms the wide picture is turned, not just scaled.
		assertEquals(Color.GREEN, cover(v, 0.5f, 0.9f));
		// At 8 s the first picture is still shown; by 12 s the tall red one has replaced it.
		idle(7000);
		assertEquals(Color.BLUE, cover(v, 0.5f, 0.1f));
		idle(4000);
		assertEquals("every 10th second the next picture", Color.RED, cover(v, 0.5f, 0.1f));
		pager.setCurrentItem(1);
		// Page 1 for 15 s: the picture must not change.
		idle(15000);
		assertEquals("off the cover page the show stops", Color.RED, cover(v, 0.5f, 0.1f));

		MediaItem st = new MediaItem();
		st.setRes(STREAM);
		// A one-entry list with only the registered stream, selected at position 0.
		fm_station.m_FM.clear();
		fm_station.m_FM.add(st);
		act.sendBroadcast(new Intent("com.android.activity.FM_SELECT").putExtra("FM_POSITION", 0));
		idle(1500);
		// Progress 800 is expected to give left 0.2 and right 0.8.
		act.sendBroadcast(new Intent("com.yf.cnwise.LEFTRIGHTVOLUME").putExtra("progress", 800));
		idle(100);
		assertEquals(0.2f, player[0].getLeftVolume(), 0.001f);
		assertEquals(0.8f, player[0].getRightVolume(), 0.001f);
		ui.un_init();
	}
}
