/*
 * Builds a cover picture from a drawable: a half-screen-wide square, below it a flipped, fading
 * copy of its lower half, then the whole image tilted about its vertical centre line by a Camera
 * projection. Each call makes new bitmaps and changes the drawable's bounds.
 */
package com.dorvinix.music;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Album pictures for the cover page.
 */
public class MusicImageUtils {
	private static final float TILT_DEGREES = 20;

	/**
	 * The drawable as a square tilted about its vertical axis, with a fading reflection below.
	 */
	public static Bitmap createRotateReflectedMap(Context ctx, Drawable drawable) {
		// For a 1080 px wide screen: size 540, reflection 270 high, output 540 x 814.
		int size = ctx.getResources().getDisplayMetrics().widthPixels / 2;
		int gap = 4;
		int refH = size / 2;
		Bitmap src = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(src);
		drawable.setBounds(0, 0, size, size);
		drawable.draw(c);

		Bitmap out = Bitmap.createBitmap(size, size + gap + refH, Bitmap.Config.ARGB_8888);
		c = new Canvas(out);
		c.drawBitmap(src, 0, 0, null);
		Matrix flip = new Matrix();
		flip.preScale(1, -1);
		Bitmap ref = Bitmap.createBitmap(src, 0, size - refH, size, refH, flip, false);
		c.drawBitmap(ref, 0, size + gap, null);
		Paint fade = new Paint();
		fade.setShader(new LinearGradient(0, size + gap, 0, size + gap + refH,
				0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP));
		// DST_IN keeps the reflection's pixels scaled by the gradient's alpha, 0x70 at its top
		// down to 0 at its bottom; the gradient's colour is ignored.
		fade.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		c.drawRect(0, size + gap, size, size + gap + refH, fade);

		Camera camera = new Camera();
		Matrix tilt = new Matrix();
		camera.save();
		camera.rotateY(TILT_DEGREES);
		camera.getMatrix(tilt);
		camera.restore();
		// Camera rotates about the origin, so the picture's centre is moved there first and back
		// afterwards.
		tilt.preTranslate(-size / 2f, -out.getHeight() / 2f);
		tilt.postTranslate(size / 2f, out.getHeight() / 2f);
		Bitmap tilted = Bitmap.createBitmap(out.getWidth(), out.getHeight(), Bitmap.Config.ARGB_8888);
		new Canvas(tilted).drawBitmap(out, tilt, new Paint(Paint.FILTER_BITMAP_FLAG));
		return tilted;
	}
}
