/*
 * Callbacks an engine uses to report track events. Each one receives the engine's current
 * MediaItem, which can be null.
 */
package com.dorvinix.player;

import com.dorvinix.music.MediaItem;

public interface PlayerEngineListener {
	public void onTrackStreamError(MediaItem mediaInfo);
	public void onTrackPlay(MediaItem mediaInfo);
	public void onTrackStop(MediaItem mediaInfo); 
	public void onTrackPause(MediaItem mediaInfo);
	public void onTrackPlayComplete(MediaItem mediaInfo);
	public void onTrackPrepareSync(MediaItem mediaInfo); 
	public void onTrackPrepareComplete(MediaItem mediaInfo); 
}
