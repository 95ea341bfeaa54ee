/*
 * Activity that only shows the activity_musicfx_junhengqi layout, with no listeners or logic of
 * its own.
 */
package com.yf.musicfx;

import android.app.Activity;
import android.os.Bundle;

import com.dorvinix.multiplay.R;

public class JunHengQi extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_musicfx_junhengqi);
	}
}
