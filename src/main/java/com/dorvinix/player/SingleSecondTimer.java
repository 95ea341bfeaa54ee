/*
 * An AbstractTimer fixed at a 1000 ms interval, set once when it is constructed.
 */
package com.dorvinix.player;

import android.content.Context;

public class SingleSecondTimer extends AbstractTimer{
	public SingleSecondTimer(Context context) {
		super(context);
		setTimeInterval(1000);
	}
}
