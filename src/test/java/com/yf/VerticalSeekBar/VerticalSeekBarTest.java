/*
 * Runs with native graphics so that the bars really draw and their pixels can be read. start
 * launches StartupActivity, which measures the screen, and then shows the home pages. The tests
 * drive the bars through their broadcasts and a touch event, and check the music stream volume
 * each time.
 */
package com.yf.VerticalSeekBar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dorvinix.activity.StartupActivity;
import com.dorvinix.multiplay.R;
import com.scroll.navigation.HomeActivity;
import com.scroll.navigation.HomePages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The volume bar of the music and radio pages follows and sets the music stream volume on its 0-100 scale. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VerticalSeekBarTest {

	@Test
	public void barSyncsStepsAndSetsTheMusicVolume() {
		Activity act = start();
		AudioManager am = (AudioManager) act.getSystemService(Context.AUDIO_SERVICE);
		int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// The volume starts at half of max, rounded down.
		am.setStreamVolume(AudioManager.STREAM_MUSIC, max / 2, 0);
		VerticalSeekBar bar = (VerticalSeekBar) HomeActivity.verticalViews1.get(1).findViewById(R.id.volume_seekbar);
		bar.setMax(100);

		send(act, VerticalSeekBar.VERTICALSEEKBAR_init);
		// init sets progress from the volume with rounding, (v*100 + max/2)/max. With max 15 and v
		// 7 that is (700+7)/15 = 47.
		assertEquals((max / 2 * 100 + max / 2) / max, bar.getProgress());
		assertEquals(max / 2, am.getStreamVolume(AudioManager.STREAM_MUSIC)); // unchanged by the sync

		send(act, VerticalSeekBar.VERTICALSEEKBAR_dn);
		// dn lowers the volume below its starting value.
		assertEquals(true, am.getStreamVolume(AudioManager.STREAM_MUSIC) < max / 2);

		touchTheTopOfEachBar(act);
		// After the touch has set full volume, up keeps it at max and the progress reads 100.
		send(act, VerticalSeekBar.VERTICALSEEKBAR_up);
		assertEquals(max, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(100, bar.getProgress());
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void barsFitALargerScreen() {
		touchTheTopOfEachBar(start());
	}

	/** The app's start (which measures the screen), then the home pages. */
	private static Activity start() {
		Robolectric.buildActivity(StartupActivity.class).setup();
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		HomePages.show(act, 1);
		return act;
	}

	/** Shows each page's bar as its Volume button does; a touch at the top, where the bar is drawn, gives full volume. */
	private static void touchTheTopOfEachBar(Activity act) {
		AudioManager am = (AudioManager) act.getSystemService(Context.AUDIO_SERVICE);
		// Page and bar ids are paired by index: the music page's bar, then the FM page's bar.
		int[] pages = { 1, 0 }, bars = { R.id.volume_seekbar, R.id.volume_seekbar_fm };
		for (int k = 0; k < 2; k++) {
			act.setContentView(HomeActivity.verticalViews1.get(pages[k]));
			View bar = act.findViewById(bars[k]);
			bar.setVisibility(View.VISIBLE);
			// idle lets the shown bar be laid out, so its width and height are known.
			shadowOf(Looper.getMainLooper()).idle();
			Bitmap drawn = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
			bar.draw(new Canvas(drawn));
			// The bar is drawn into a bitmap. Scanning left from the right edge at mid-height
			// finds the last pixel that is not transparent, so the touch lands on the drawn track.
			int x = bar.getWidth() - 1; // the drawn track's right edge, half way up
			while (x > 0 && Color.alpha(drawn.getPixel(x, bar.getHeight() / 2)) == 0) x--;
			// The volume is zeroed first, so a full volume afterwards can only come from the
			// touch.
			am.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
			long t = SystemClock.uptimeMillis();
			// A touch at y 0, the top of the bar, must give the maximum volume.
			bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 0, 0));
			assertEquals(am.getStreamMaxVolume(AudioManager.STREAM_MUSIC), am.getStreamVolume(AudioManager.STREAM_MUSIC));
		}
	}

	private static void send(Context c, String action) {
		c.sendBroadcast(new Intent(action));
		// idle delivers the broadcast before the caller checks its result.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
