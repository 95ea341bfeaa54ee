/*
 * Turns the latest FFT array into 32 bars rising from the bottom edge; updateVisualizer only
 * stores the array and calls postInvalidate, so the capture thread can feed it.
 */
package com.dorvinix.music;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dorvinix.multiplay.R;

/**
 * Spectrum bars from Visualizer FFT bytes (pairs of real and imaginary parts).
 */
public class VisualizerView extends View {
	private static final int BARS = 32;
	private byte[] mBytes;
	private Paint mPaint = new Paint();

	public VisualizerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setAntiAlias(true);
		mPaint.setColor(context.getResources().getColor(R.color.visualize_fx));
	}

	public void updateVisualizer(byte[] fft) {
		mBytes = fft;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mBytes == null || mBytes.length < 4)
			return;
		int w = getWidth();
		int h = getHeight();
		int bins = mBytes.length / 2;
		// Bin 0 is skipped; 512 bytes give 256 bins, (256 - 1) / 32 = 7 bins per bar, and each bar
		// shows its loudest bin.
		int perBar = Math.max(1, (bins - 1) / BARS);
		float barW = (float) w / BARS;
		// The magnitude of a (-128, -128) pair, the largest a byte pair can give, maps to the full
		// height; heights grow logarithmically below it.
		double top = Math.log10(1 + Math.hypot(128, 128));
		for (int i = 0; i < BARS; i++) {
			double mag = 0;
			for (int k = 1 + i * perBar; k < 1 + (i + 1) * perBar && k < bins; k++)
				mag = Math.max(mag, Math.hypot(mBytes[2 * k], mBytes[2 * k + 1]));
			float barH = (float) (h * Math.log10(1 + mag) / top);
			canvas.drawRect(i * barW + 1, h - barH, (i + 1) * barW - 1, h, mPaint);
		}
	}
}
