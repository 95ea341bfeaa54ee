/*
 * Checks two ways into MyQQShareActivity. The FM page's share button fills the form with the
 * station's title, the FM summary and the stream URL, as an audio share. Share_SportActivity's QQ
 * button saves a PNG screenshot and offers it as an image share. setUp builds StartupActivity
 * first, because the share goes through a QQ instance that it creates, and fixes the static screen
 * size. Committing the image share is expected to end in an error toast, with the progress dialog
 * closed.
 */
package com.tencent.sample.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dorvinix.activity.Share_SportActivity;
import com.dorvinix.activity.StartupActivity;
import com.dorvinix.multiplay.R;
import com.dorvinix.music.MediaItem;
import com.dorvinix.ui.radio_ui;
import com.dorvinix.util.fm_station;
import com.scroll.navigation.HomeActivity;
import com.scroll.navigation.HomePages;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** A station and a sport result are shared to QQ, which answers that it is not there. */
@RunWith(RobolectricTestRunner.class)
public class QQShareTest {
	private static final String STREAM = "http://radio.example/live";

	private Activity host;

	@Before
	public void setUp() {
		// StartupActivity creates the QQ instance the share goes through
		Robolectric.buildActivity(StartupActivity.class).setup();
		// The static screen size is fixed before any page or screenshot is built.
		StartupActivity.screenWidth = 480;
		StartupActivity.screenHeight = 800;
		// A bare activity hosts the pages and receives the share intent.
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static boolean checked(Activity a, int id) {
		return ((CompoundButton) a.findViewById(id)).isChecked();
	}

	/** The share screen that from started, shown filled in. */
	private static MyQQShareActivity shareScreen(Activity from) {
		// The next intent the activity started must target the share screen. The screen is built
		// from that intent, so its extras fill the form.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(MyQQShareActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(MyQQShareActivity.class, next).setup().get();
	}

	@Test
	public void stationIsSharedAsAudio() {
		// Registers the stream so that radio_ui can prepare playback of the station.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STREAM),
				new ShadowMediaPlayer.MediaInfo(3600000, 200));
		// The FM page is shown in host so that radio_ui finds its views there.
		HomePages.show(host, 0);
		radio_ui radio = new radio_ui(host);
		try {
			MediaItem mi = new MediaItem();
			mi.setTitle("Radio One");
			mi.setRes(STREAM);
			// A one-station list, then FM_SELECT with position 0 selects that station. idle
			// delivers the broadcast.
			fm_station.m_FM.clear();
			fm_station.m_FM.add(mi);
			host.sendBroadcast(new Intent("com.android.activity.FM_SELECT").putExtra("FM_POSITION", 0));
			shadowOf(Looper.getMainLooper()).idle();
			HomeActivity.verticalViews1.get(0).findViewById(R.id.fm_share).performClick();

			MyQQShareActivity s = shareScreen(host);
			assertEquals("Radio One", text(s, R.id.shareqq_title));
			assertEquals(host.getString(R.string.fm_share), text(s, R.id.shareqq_summary));
			assertEquals(STREAM, text(s, R.id.shareqq_target_url));
			assertEquals(STREAM, text(s, R.id.et_shareqq_audioUrl));
			assertTrue(checked(s, R.id.radioBtn_share_type_audio));
		} finally {
			// un_init runs in finally so that radio_ui is torn down even when an assertion fails.
			radio.un_init();
		}
	}

	@Test
	public void sportResultIsSharedAsScreenshot() {
		Intent i = new Intent(host, Share_SportActivity.class).putExtra("left_date", "2026-12-17")
				.putExtra("left_sportgrade", "80");
		Share_SportActivity sport = Robolectric.buildActivity(Share_SportActivity.class, i).setup().get();
		sport.findViewById(R.id.share_qq).performClick();

		MyQQShareActivity s = shareScreen(sport);
		String shot = text(s, R.id.shareqq_image_url);
		// The image path must name an existing PNG file.
		assertTrue(shot, shot.endsWith(".png") && new File(shot).isFile());
		assertEquals(sport.getString(R.string.sport_share), text(s, R.id.shareqq_summary));
		assertTrue(checked(s, R.id.radioBtn_share_type_image));

		// Commit shows a progress dialog. Once the looper runs, QQ's onError is reported as a
		// toast and the dialog is closed.
		s.findViewById(R.id.shareqq_commit).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("onError: "));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
