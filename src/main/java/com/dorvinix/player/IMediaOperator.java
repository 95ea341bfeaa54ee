/*
 * Higher-level playback commands, including track stepping with next, prev and replay, and
 * shutting down with exit.
 */
package com.dorvinix.player;

public interface IMediaOperator {
	public void pause();

	public void stop();

	public void replay();
	
	public boolean next(int hint);

	public void prev();

	public void skipTo(int time);
	
	public void exit();
}
