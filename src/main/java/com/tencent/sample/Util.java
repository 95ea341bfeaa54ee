package com.tencent.sample;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.yf.download.HttpDownloadUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * Helpers for the QQ screens: fetch a picture by URL, toast from any thread, and the progress
 * dialog shown while a QQ call is waiting for its answer.
 */
public class Util {

	private static ProgressDialog mProgressDialog;

	/**
	 * Downloads and decodes a picture. Returns null when the URL cannot be read or decoded.
	 * Blocks, so it runs off the UI thread.
	 */
	public static Bitmap getbitmap(String imageUri) {
		InputStream is = HttpDownloadUtil.getInputStreamFormUrl(imageUri);
		if (is == null)
			return null;
		try {
			return BitmapFactory.decodeStream(is);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Shows a short toast on the UI thread of activity; callable from the SDK's callbacks.
	 */
	public static void toastMessage(final Activity activity, final String message) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Shows a progress dialog until dismissDialog is called; one at a time.
	 */
	public static void showProgressDialog(Context context, String title, String message) {
		dismissDialog();
		mProgressDialog = ProgressDialog.show(context, title, message);
	}

	/**
	 * Closes the progress dialog if one is showing, otherwise does nothing.
	 */
	public static void dismissDialog() {
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing())
				mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
}
