package com.dorvinix.music;

import android.content.Context;

import com.dorvinix.player.AbstractMediaPlayEngine;
import com.dorvinix.player.IMediaOperator;
import com.dorvinix.player.PlayState;

import java.util.List;
import java.util.Random;

/**
 * The play queue over the engine: the list (the caller's own list object), the current index
 * and the play mode at next(). Modes as the music_mode button cycles them: 0 circle (the whole
 * list over again), 1 across (a random song), 2 circle once (the same song again).
 */
public class MusicControlCenter implements IMediaOperator {
	private static final int MODE_CIRCLE = 0;
	private static final int MODE_ACROSS = 1;
	private static final int MODE_CIRCLE_ONCE = 2;

	public static int mCurPlayIndex = 0;
	private Context mContext;
	private AbstractMediaPlayEngine mPlayEngine;
	private List<MediaItem> mMusicList;
	private Random mRandom = new Random();

	public MusicControlCenter(Context context) {
		mContext = context;
	}

	public void bindMusicPlayEngine(AbstractMediaPlayEngine engine) {
		mPlayEngine = engine;
	}

	/**
	 * An index past the list (a saved one after songs went away) becomes 0.
	 */
	public void updateMediaInfo(int index, List<MediaItem> list) {
		mMusicList = list;
		if (index >= list.size())
			index = 0;
		mCurPlayIndex = index;
	}

	public int getCurPlayIndex() {
		return mCurPlayIndex;
	}

	public List<MediaItem> getMusicList() {
		return mMusicList;
	}

	public void setFisrtPlayIndex(int index) {
		mCurPlayIndex = index;
	}

	/**
	 * Starts the chosen song at once (its prepare-sync callback has run on return); false when
	 * there is nothing to play.
	 */
	public boolean next(int hint) {
		if (mMusicList.size() == 0)
			return false;
		int size = mMusicList.size();
		switch (hint) {
		case MODE_ACROSS:
			mCurPlayIndex = mRandom.nextInt(size);
			break;
		case MODE_CIRCLE_ONCE:
			break;
		default:
			mCurPlayIndex = (mCurPlayIndex + 1) % size;
			break;
		}
		mPlayEngine.playMedia(mMusicList.get(mCurPlayIndex));
		return true;
	}

	public void prev() {
		if (mMusicList.size() == 0)
			return;
		mCurPlayIndex--;
		if (mCurPlayIndex < 0)
			mCurPlayIndex = mMusicList.size() - 1;
		mPlayEngine.playMedia(mMusicList.get(mCurPlayIndex));
	}

	/**
	 * Resumes a paused or stopped song; after an error it starts the current song again.
	 */
	public void replay() {
		if (mPlayEngine.getPlayState() == PlayState.MPS_INVALID) {
			mPlayEngine.playMedia(mMusicList.get(mCurPlayIndex));
		} else {
			mPlayEngine.play();
		}
	}

	public void pause() {
		mPlayEngine.pause();
	}

	public void stop() {
		mPlayEngine.stop();
	}

	public void skipTo(int time) {
		mPlayEngine.skipTo(time);
	}

	public void exit() {
		mPlayEngine.exit();
	}
}
