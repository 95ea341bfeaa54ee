/*
 * Basic transport controls that every play engine implements.
 */
package com.dorvinix.player;

public interface IBasePlayEngine {
	public void play();
	public void pause();
	public void stop();
	public void skipTo(int time);
}
