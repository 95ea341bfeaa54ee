/*
 * A timer that records the last position seen for each mark (index 0 to 255). isDelay reports true
 * when the same nonzero position comes in again for that mark, which means the position has not
 * moved.
 */
package com.dorvinix.player;

import android.content.Context;

public class  CheckDelayTimer extends AbstractTimer{
	private int[] lastPos = new int[256];
	public CheckDelayTimer(Context context) {
		super(context);
		for(int i = 0; i < this.lastPos.length; i++)
			this.lastPos[i] = 0;
	}
	
	public void setPos(int mark, int pos){
		this.lastPos[mark] = pos;
	}
	
	public boolean isDelay(int mark, int pos){
		if(0 == pos)
			return false;
		
		if (this.lastPos[mark] == pos) {
			return true;
		}
		return false;
	}
}
