/*
 * Integer play states shared by the engines and their listeners. MPS_NOFILE (-1) means no item is
 * loaded, and the two PARE values mark the start and finish of preparation.
 */
package com.dorvinix.player;

public class PlayState {
	public static final int MPS_INVALID = 0; 
	public static final int MPS_PLAYING = 1;
	public static final int MPS_PAUSE = 2;
	public static final int MPS_STOP = 3;
	public static final int MPS_PARESYNC = 4;
	public static final int MPS_PARECOMPLETE = 5;
	public static final int MPS_NOFILE = -1;
}
