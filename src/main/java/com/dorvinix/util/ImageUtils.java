package com.dorvinix.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Saves, reads and rounds bitmaps.
 */
public class ImageUtils {

	/**
	 * Writes bmp as PNG to a fixed file on external storage and returns its absolute path, or
	 * null when bmp is null or the file cannot be written.
	 */
	public static String saveBmp(Bitmap bmp) {
		if (bmp == null) {
			return null;
		}
		File dir = new File(Environment.getExternalStorageDirectory(), "multiplay");
		dir.mkdirs();
		File f = new File(dir, "share.png");
		try {
			FileOutputStream out = new FileOutputStream(f);
			try {
				bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return f.getAbsolutePath();
	}

	/** The bitmap saved by writeBitmap under fileName in the app's files, or null. */
	public static Bitmap readBitmap(String fileName, Context ctx) {
		try {
			FileInputStream in = ctx.openFileInput(fileName);
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	/** Saves bmp as PNG under fileName in the app's files; a null bmp leaves the file alone. */
	public static boolean writeBitmap(String fileName, Context ctx, Bitmap bmp) {
		if (bmp == null) {
			return false;
		}
		try {
			OutputStream out = ctx.openFileOutput(fileName, Context.MODE_PRIVATE);
			try {
				return bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/** A centred circle of bmp (diameter the shorter side) on a transparent square; null for null. */
	public static Bitmap toRoundBitmap(Bitmap bmp) {
		if (bmp == null) {
			return null;
		}
		int w = bmp.getWidth();
		int h = bmp.getHeight();
		int d = Math.min(w, h);
		Bitmap out = Bitmap.createBitmap(d, d, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawCircle(d / 2f, d / 2f, d / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		Rect src = new Rect((w - d) / 2, (h - d) / 2, (w - d) / 2 + d, (h - d) / 2 + d);
		canvas.drawBitmap(bmp, src, new Rect(0, 0, d, d), paint);
		return out;
	}
}
