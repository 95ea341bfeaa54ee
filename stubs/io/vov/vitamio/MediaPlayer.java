// Stand-in for Vitamio's MediaPlayer (io.vov.vitamio), which no registry here serves.
package io.vov.vitamio;

import android.content.Context;

import java.io.IOException;

/**
 * A small stream player that hands on to android.media.MediaPlayer.
 * radio_ui sets no prepared listener: it starts playback from the first onInfo whose extra
 * (the download rate in KB/s) is positive. So once the wrapped player is prepared this reports
 * MEDIA_INFO_DOWNLOAD_RATE_CHANGED with a positive rate. Errors of the wrapped player reach the
 * OnErrorListener with this player as the source.
 */
public class MediaPlayer {

	/** Vitamio's info code for a download-rate report; extra carries the rate in KB/s. */
	private static final int MEDIA_INFO_DOWNLOAD_RATE_CHANGED = 901;
	/** The rate reported when the stream is ready; the wrapped player reports none. */
	private static final int READY_RATE_KBS = 1;

	public interface OnErrorListener {
		boolean onError(MediaPlayer mp, int what, int extra);
	}

	public interface OnInfoListener {
		boolean onInfo(MediaPlayer mp, int what, int extra);
	}

	private final android.media.MediaPlayer mPlayer;
	private OnErrorListener mOnErrorListener;
	private OnInfoListener mOnInfoListener;
	private boolean mPrepared;

	public MediaPlayer(Context ctx) {
		mPlayer = new android.media.MediaPlayer();
		mPlayer.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(android.media.MediaPlayer mp) {
				mPrepared = true;
				if (mOnInfoListener != null) {
					mOnInfoListener.onInfo(MediaPlayer.this, MEDIA_INFO_DOWNLOAD_RATE_CHANGED,
							READY_RATE_KBS);
				}
			}
		});
		mPlayer.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
				mPrepared = false;
				if (mOnErrorListener != null) {
					return mOnErrorListener.onError(MediaPlayer.this, what, extra);
				}
				return false;
			}
		});
	}

	public void setOnErrorListener(OnErrorListener l) {
		mOnErrorListener = l;
	}

	public void setOnInfoListener(OnInfoListener l) {
		mOnInfoListener = l;
	}

	public void setDataSource(String path) throws IOException {
		mPlayer.setDataSource(path);
	}

	public void prepareAsync() {
		mPlayer.prepareAsync();
	}

	public void reset() {
		mPrepared = false;
		mPlayer.reset();
	}

	public void start() {
		if (mPrepared) {
			mPlayer.start();
		}
	}

	/**
	 * Callers stop before anything is prepared (radio_ui.stopPlay on a headset key) and resume a
	 * stopped station with start() alone (radio_ui.PlayKey once isHaveInit), so stopping holds the
	 * prepared stream rather than dropping it.
	 */
	public void stop() {
		pause();
	}

	public void pause() {
		if (mPrepared && mPlayer.isPlaying()) {
			mPlayer.pause();
		}
	}

	public boolean isPlaying() {
		return mPrepared && mPlayer.isPlaying();
	}

	public void setVolume(float leftVolume, float rightVolume) {
		mPlayer.setVolume(leftVolume, rightVolume);
	}

	public void release() {
		mPrepared = false;
		mPlayer.release();
	}
}
