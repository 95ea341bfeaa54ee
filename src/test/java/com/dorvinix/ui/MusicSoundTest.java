/*
 * Shows home page 1 in a plain activity, binds the music engine and attaches music_ui, then drives
 * the page with clicks and broadcasts. The media player shadow is given a 60 s file and hands back
 * the shadow of each player created, so the test can read the volumes the engine sets. send idles
 * the main looper for 500 ms after each broadcast, so receivers and player callbacks run before
 * the asserts.
 */
package com.dorvinix.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.media.audiofx.AudioEffect;
import android.os.Looper;
import android.view.View;

import com.dorvinix.multiplay.R;
import com.dorvinix.music.MediaItem;
import com.dorvinix.music.MusicDB;
import com.dorvinix.player.MusicPlayEngineImpl;
import com.scroll.navigation.HomeActivity;
import com.scroll.navigation.HomePages;
import com.scroll.navigation.HomeStart;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The music page's volume bar, left/right balance and EQ. */
@RunWith(RobolectricTestRunner.class)
public class MusicSoundTest {

	@Test
	public void volumeBarBalanceAndEq() {
		ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
		// Keeps the shadow of the last player created; the one-element array lets the lambda write
		// it.
		ShadowMediaPlayer.setCreateListener((mp, s) -> player[0] = s);
		// The shadow player can prepare only files given media info: 60000 ms long, with a 100 ms
		// preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/a.mp3"), new ShadowMediaPlayer.MediaInfo(60000, 100));
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		HomePages.show(act, 1);
		View page = HomeActivity.verticalViews1.get(1);
		MusicPlayEngineImpl engine = HomeStart.bindMusic();
		music_ui ui = new music_ui(act);
		View bar = page.findViewById(R.id.volume_seekbar);
		// The collection button toggles the volume bar between shown and gone.
		page.findViewById(R.id.music_collection).performClick();
		assertEquals(View.VISIBLE, bar.getVisibility());
		page.findViewById(R.id.music_collection).performClick();
		assertEquals(View.GONE, bar.getVisibility());

		MediaItem song = new MediaItem();
		song.setRes("/sdcard/a.mp3");
		MusicDB.m_All.clear();
		MusicDB.m_All.add(song);
		// Selecting position 0 plays the only song in m_All, which creates the player.
		send(act, new Intent("com.android.activity.MUSIC_SELECT").putExtra("MUSIC_POSITION", 0));
		send(act, new Intent("com.yf.cnwise.LEFTRIGHTVOLUME").putExtra("progress", 250));
		// A balance progress of 250 gives a left volume of 0.75 and a right volume of 0.25.
		assertEquals(0.75f, player[0].getLeftVolume(), 0.001f);
		assertEquals(0.25f, player[0].getRightVolume(), 0.001f);

		send(act, new Intent(music_ui.MUSIC_ADJUST_EQ));
		ShadowActivity.IntentForResult eq = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(new ComponentName("com.yuanfang.musicfx", "com.android.musicfx.ActivityMusic"),
				eq.intent.getComponent());
		// The EQ intent targets the external equaliser activity and carries the engine's audio
		// session.
		assertEquals(engine.getAudioSessionID(), eq.intent.getIntExtra(AudioEffect.EXTRA_AUDIO_SESSION, -1));
		shadowOf(act.getApplication()).checkActivities(true); // a phone without the MusicFX app
		// With activity checking on, the equaliser no longer resolves, so the same broadcast shows
		// the install prompt.
		send(act, new Intent(music_ui.MUSIC_ADJUST_EQ));
		assertEquals(act.getString(R.string.setup_prompt), ShadowToast.getTextOfLatestToast());
		ui.un_init();
	}

	private static void send(Activity act, Intent i) {
		act.sendBroadcast(i);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}
}
