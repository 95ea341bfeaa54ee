/*
 * Turns media button broadcasts into the app's own broadcasts while StartupActivity.mKeymode is
 * false, and ignores every intent while it is true. Only key releases act. Stop, play and pause
 * map straight to BLUETOOTH_STOP, BLUETOOTH_PLAY and BLUETOOTH_PAUSE. Previous and next go to the
 * BLUETOOTH_ variants while getRunState reports a running music, radio or sport screen, and
 * otherwise to HOME_PRE or HOME_NEXT. Play/pause and headset hook are only logged.
 */
package com.yf.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

import com.dorvinix.activity.StartupActivity;
import com.dorvinix.ui.music_ui;
import com.dorvinix.ui.radio_ui;
import com.dorvinix.ui.sport_ui;

public class MediaButtonReceiver extends BroadcastReceiver {
	private static String TAG = "MediaButtonReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		String intentAction = null;
		KeyEvent event = null;
		if (!StartupActivity.mKeymode) {
			intentAction = intent.getAction();
			event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
		} else
			return;
		if (Intent.ACTION_MEDIA_BUTTON.equals(intentAction)) {
			int keyCode = event.getKeyCode();
			int keyAction = event.getAction();
			long eventtime = event.getEventTime();
			// Acting only on ACTION_UP means one press, which delivers both a down and an up
			// event, sends a single broadcast.
			if (keyAction == KeyEvent.ACTION_UP) {
				StringBuilder sb = new StringBuilder();
				if (KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE == keyCode) {
					sb.append("KEYCODE_MEDIA_PLAY_PAUSE");
				} else if (KeyEvent.KEYCODE_HEADSETHOOK == keyCode) {
					sb.append("KEYCODE_HEADSETHOOK");
				} else if (KeyEvent.KEYCODE_MEDIA_STOP == keyCode) {
					sb.append("KEYCODE_MEDIA_STOP");
					context.sendBroadcast(new Intent("com.android.util.BLUETOOTH_STOP"));
				} else if (KeyEvent.KEYCODE_MEDIA_PREVIOUS == keyCode) {
					sb.append("KEYCODE_MEDIA_PREVIOUS");
					if (getRunState())
						context.sendBroadcast(new Intent("com.android.util.BLUETOOTH_PRE"));
					else
						context.sendBroadcast(new Intent("com.scroll.navigation.HOME_PRE"));
				} else if (KeyEvent.KEYCODE_MEDIA_NEXT == keyCode) {
					sb.append("KEYCODE_MEDIA_NEXT");
					if (getRunState())
						context.sendBroadcast(new Intent("com.android.util.BLUETOOTH_NEXT"));
					else
						context.sendBroadcast(new Intent("com.scroll.navigation.HOME_NEXT"));
				} else if (KeyEvent.KEYCODE_MEDIA_PLAY == keyCode) {
					sb.append("KEYCODE_MEDIA_PLAY");
					context.sendBroadcast(new Intent("com.android.util.BLUETOOTH_PLAY"));
				} else if (KeyEvent.KEYCODE_MEDIA_PAUSE == keyCode) {
					sb.append("KEYCODE_MEDIA_PAUSE");
					context.sendBroadcast(new Intent("com.android.util.BLUETOOTH_PAUSE"));
				}
				// A key code that matches no branch logs an empty string.
				Log.i(TAG, sb.toString());
			}
		} 
	}

	/**
	 * True if any of music_ui, radio_ui or sport_ui reports getRun(). The check runs again on each
	 * key, so the target follows the current state.
	 */
	private boolean getRunState() {
		return music_ui.getRun() || radio_ui.getRun() || sport_ui.getRun();
	}
}
