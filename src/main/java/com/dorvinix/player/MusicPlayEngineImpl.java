package com.dorvinix.player;

import android.content.Intent;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.os.Binder;
import android.os.IBinder;

/**
 * The music engine service: plays the MediaItem's res with android.media.MediaPlayer and
 * reports prepare-sync, prepare-complete, play, pause, stop, error and completion to the one
 * PlayerEngineListener. It also owns the Visualizer whose FFT data goes to the capture listener.
 */
public class MusicPlayEngineImpl extends AbstractMediaPlayEngine {
	private static final int CAPTURE_SIZE = 512; // bytes: 256 FFT bins, within every device's range
	private MyBinder mBinder = new MyBinder();
	Visualizer mVisualizer;

	public class MyBinder extends Binder {
		public MusicPlayEngineImpl getService() {
			return MusicPlayEngineImpl.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	protected void defaultParam() {
		super.defaultParam();
		mMediaPlayer.setOnErrorListener(this);
	}

	public void setOnBuffUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
		mMediaPlayer.setOnBufferingUpdateListener(listener);
	}

	public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener) {
		mMediaPlayer.setOnSeekCompleteListener(listener);
	}

	/**
	 * FFT capture only: the listener forwards waveform and FFT bytes to the same spectrum view.
	 */
	public void setDataCaptureListener(Visualizer.OnDataCaptureListener listener) {
		if (mVisualizer == null) {
			mVisualizer = new Visualizer(getAudioSessionID());
			mVisualizer.setCaptureSize(CAPTURE_SIZE);
		}
		mVisualizer.setEnabled(false);
		mVisualizer.setDataCaptureListener(listener,
				Visualizer.getMaxCaptureRate() / 2, false, true);
		mVisualizer.setEnabled(true);
	}

	@Override
	protected boolean prepareSelf() {
		try {
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(mMediaInfo.getRes());
		} catch (Exception e) {
			mPlayState = PlayState.MPS_INVALID;
			performPlayListener(mPlayState);
			return false;
		}
		mPlayState = PlayState.MPS_PARESYNC;
		performPlayListener(mPlayState);
		mMediaPlayer.prepareAsync();
		return true;
	}

	@Override
	protected boolean prepareComplete(MediaPlayer mp) {
		// the duration is readable from PARECOMPLETE on, and the listener reads it
		mPlayState = PlayState.MPS_PARECOMPLETE;
		if (mPlayerEngineListener != null)
			mPlayerEngineListener.onTrackPrepareComplete(mMediaInfo);
		mMediaPlayer.start();
		mPlayState = PlayState.MPS_PLAYING;
		performPlayListener(mPlayState);
		return true;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		mPlayState = PlayState.MPS_INVALID;
		performPlayListener(mPlayState);
		return true;
	}

	@Override
	public void onDestroy() {
		if (mVisualizer != null) {
			mVisualizer.release();
			mVisualizer = null;
		}
		if (mMediaPlayer != null)
			release();
		super.onDestroy();
	}
}
