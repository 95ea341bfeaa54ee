/*
 * Shows a titled list dialog of a string-array resource and reports the tapped index to the
 * caller's Handler as a message with what 0 and the index in obj. The array id passes through the
 * static m_arrayID, and showListDialog copies it into a final local, so an open dialog keeps its
 * own array even if ShowDlg runs again.
 */
package com.dorvinix.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.dorvinix.multiplay.R;

public class simplyDlg {
	/**
	 * ShowDlg overwrites this before every read.
	 */
	static int m_arrayID = R.array.ary_week;

	public static void ShowDlg(int arrayID, Context cn, boolean prompt ,final Handler mHandler) {
		m_arrayID = arrayID;
		showListDialog(cn, prompt, mHandler);
	}

	private static void showListDialog(final Context cn, final boolean prompt , final Handler mHandler) {
		AlertDialog.Builder listDialog = new AlertDialog.Builder(cn);
		listDialog.setTitle(cn.getResources().getString(R.string.info_select));
		final int arrayID = m_arrayID;
		listDialog.setItems(arrayID, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String[] array = cn.getResources().getStringArray(
						arrayID);
				String selStr = array[which];
				Message message = Message.obtain();
				// obj holds the boxed index, e.g. tapping the third item sends 2.
				message.obj = which;
				message.what = 0;
				mHandler.sendMessage(message);
				// With prompt set, the chosen text is shown and dismissed 5000 ms later by a
				// Handler on the calling thread.
				if (prompt) {
					// show the selection briefly, then dismiss it
					final AlertDialog ad = new AlertDialog.Builder(cn)
							.setMessage("select：" + selStr).show();
					Handler handler = new Handler();
					Runnable runnable = new Runnable() {
						@Override
						public void run() {
							ad.dismiss();
						}
					};
					handler.postDelayed(runnable, 5000);
				}
			}
		});
		AlertDialog alert = listDialog.create();
		alert.show();
	}
}
