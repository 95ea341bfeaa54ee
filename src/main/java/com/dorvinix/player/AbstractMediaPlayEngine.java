/*
 * Wraps one Android MediaPlayer in a Service and keeps its own play state (PlayState values)
 * beside it, so each control call checks that state before touching the player. Subclasses supply
 * prepareSelf, which loads mMediaInfo into the player, and prepareComplete, which the player's
 * prepared callback forwards to. playMedia stores the item and then calls prepareSelf. play
 * resumes from pause or prepares again after a stop. State changes are passed to an optional
 * PlayerEngineListener through performPlayListener.
 */
package com.dorvinix.player;

import android.app.Service;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;

import com.dorvinix.music.MediaItem;

public abstract class AbstractMediaPlayEngine extends Service implements
		IBasePlayEngine, OnCompletionListener, OnPreparedListener,
		OnErrorListener {
	protected MediaPlayer mMediaPlayer;
	protected MediaItem mMediaInfo;
	protected int mPlayState;
	protected PlayerEngineListener mPlayerEngineListener;

	public AbstractMediaPlayEngine() {
		defaultParam();
	}

	/**
	 * Runs from the constructor and registers this object for completion and prepared callbacks.
	 * It starts in MPS_NOFILE, so play, pause, stop and skipTo do nothing until the state changes.
	 */
	protected void defaultParam() {
		this.mMediaPlayer = new MediaPlayer();
		this.mMediaPlayer.setOnCompletionListener(this);
		this.mMediaPlayer.setOnPreparedListener(this);

		this.mMediaInfo = null;
		this.mPlayState = PlayState.MPS_NOFILE;
	}

	public void setVolume(float leftVolume, float rightVolume) {
		mMediaPlayer.setVolume(leftVolume, rightVolume);
	}

	public void release() {
		mMediaPlayer.release(); 
		mMediaPlayer = null;
	}

	public void setPlayerListener(PlayerEngineListener playerListener) {
		mPlayerEngineListener = playerListener;
	}

	/**
	 * Only a paused track resumes directly. A stopped track goes back through prepareSelf, because
	 * stop() reset the player. Any other state is ignored.
	 */
	public void play() {
		switch (mPlayState) {
		case PlayState.MPS_PAUSE: {
			mMediaPlayer.start();
			mPlayState = PlayState.MPS_PLAYING;
			this.performPlayListener(mPlayState);
			break;
		}
		case PlayState.MPS_STOP: {
			this.prepareSelf();
			break;
		}
		default:
			break;
		}
	}

	public void pause() {
		switch (mPlayState) {
		case PlayState.MPS_PLAYING: {
			mMediaPlayer.pause();
			mPlayState = PlayState.MPS_PAUSE;
			this.performPlayListener(mPlayState);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * reset() clears the loaded source, which is why play() after a stop has to prepare again.
	 */
	public void stop() {
		if (PlayState.MPS_NOFILE != mPlayState) {
			mMediaPlayer.reset();
			mPlayState = PlayState.MPS_STOP;
			this.performPlayListener(mPlayState);
		}
	}

	/**
	 * Seeking only works while playing or paused, and the target is clamped first. For example,
	 * -500 becomes 0, and 400000 on a 300000 ms track becomes 300000.
	 */
	public void skipTo(int time) {
		switch(mPlayState){
		case PlayState.MPS_PLAYING:
		case PlayState.MPS_PAUSE:
			time = reviceSeekValue(time);
			mMediaPlayer.seekTo(time);
			break;
		default:
			break;
		}
	}

	/**
	 * Stops first, so a listener still gets onTrackStop. It then frees the player, clears the item
	 * and returns the state to MPS_NOFILE.
	 */
	public void exit() {
		stop();
		mMediaPlayer.release();
		mMediaInfo = null;
		mPlayState = PlayState.MPS_NOFILE;
	}
 
	public boolean onError(MediaPlayer mp, int what, int extra) {
		return false;
	}

	public void onPrepared(MediaPlayer mp) {
		this.prepareComplete(mp);
	}

	public void onCompletion(MediaPlayer mp) {  
		if (null != this.mPlayerEngineListener)
			this.mPlayerEngineListener.onTrackPlayComplete(mMediaInfo);
	}

	public boolean isPlaying() {
		return (PlayState.MPS_PLAYING == mPlayState);
	}
	
	public boolean isPause() {
		return (PlayState.MPS_PAUSE == mPlayState);
	}

	public void playMedia(MediaItem mediaInfo) {
		if (null != mediaInfo) {
			mMediaInfo = mediaInfo;
			this.prepareSelf();
		}
	}

	/**
	 * Outside the playing and paused states this returns 0 without asking the player.
	 */
	public int getCurPosition() {
		int position = 0;
		switch (mPlayState) {
		case PlayState.MPS_PLAYING:
		case PlayState.MPS_PAUSE: 
			position = mMediaPlayer.getCurrentPosition();
			break;
		default:
			break;
		}
		return position;
	}

	/**
	 * The duration can also be read once preparation has completed (MPS_PARECOMPLETE), before
	 * playback starts. Other states give 0.
	 */
	public int getDuration() {
		int duration = 0;
		switch (mPlayState) {
		case PlayState.MPS_PLAYING:
		case PlayState.MPS_PAUSE:
		case PlayState.MPS_PARECOMPLETE:
			duration = mMediaPlayer.getDuration();
			break;
		default:
			break;
		}
		return duration; 
	}

	public int getAudioSessionID() {
		return mMediaPlayer.getAudioSessionId();
	}

	public int getPlayState() {
		return this.mPlayState;
	}

	public MediaItem getMediaItem() {
		return this.mMediaInfo;
	}
	
	protected abstract boolean prepareSelf();

	protected abstract boolean prepareComplete(MediaPlayer mp);

	/**
	 * Maps a state to its listener callback. MPS_PARECOMPLETE and MPS_NOFILE have no callback
	 * here, and nothing is sent when no listener is set.
	 */
	protected void performPlayListener(int playState){
		if (null != mPlayerEngineListener) {
			switch (playState) {
			case PlayState.MPS_STOP:
				mPlayerEngineListener.onTrackStop(mMediaInfo);
				break;
			case PlayState.MPS_PLAYING:
				mPlayerEngineListener.onTrackPlay(mMediaInfo);
				break;
			case PlayState.MPS_PAUSE:
				mPlayerEngineListener.onTrackPause(mMediaInfo);
				break;
			case PlayState.MPS_PARESYNC:
				mPlayerEngineListener.onTrackPrepareSync(mMediaInfo); 
				break;
			case PlayState.MPS_INVALID:
				mPlayerEngineListener.onTrackStreamError(mMediaInfo);
				break;
			default:
				break;
			} 
		}
	} 
	
	/**
	 * Keeps the seek target within 0 to the player's duration.
	 */
	private int reviceSeekValue(int seek) {
		if (seek < 0) {
			seek = 0;
		}

		if (seek > this.mMediaPlayer.getDuration()) {
			seek = this.mMediaPlayer.getDuration();
		}

		return seek;
	}
}
