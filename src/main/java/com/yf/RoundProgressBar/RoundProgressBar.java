/*
 * Draws a progress ring as a custom view. The constructor reads colours, text size, ring width,
 * max and the text switch from the RoundProgressBar attributes, with defaults; setProgress stores
 * a value and asks for a redraw. onDraw then paints the ring, the arc and the percentage from
 * those fields, reusing one Paint and setting its style before each part.
 */
package com.yf.RoundProgressBar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dorvinix.multiplay.R;

/**
 * A ring showing progress out of max: a background ring, the progress drawn over it as an arc
 * from the top, and optionally the percentage in the middle.
 */
public class RoundProgressBar extends View {

	private Paint paint;
	private int roundColor;
	private int roundProgressColor;
	private int textColor;
	private float textSize;
	private float roundWidth;
	private int max;
	private int progress;
	private boolean textIsDisplayable;
	/**
	 * Reused by each onDraw, so drawing allocates no rectangle.
	 */
	private RectF oval = new RectF();

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint();
		paint.setAntiAlias(true);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		roundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, Color.LTGRAY);
		roundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.GREEN);
		textColor = a.getColor(R.styleable.RoundProgressBar_textColor, Color.WHITE);
		// These default dimensions are raw pixels, not dp.
		textSize = a.getDimension(R.styleable.RoundProgressBar_textSize, 15);
		roundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 5);
		max = a.getInteger(R.styleable.RoundProgressBar_max, 100);
		textIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centreX = getWidth() / 2f;
		float centreY = getHeight() / 2f;
		// Inset by half the stroke so the ring stays inside the view: 200x100 with width 5 gives
		// centre (100, 50) and radius 50 - 2.5 = 47.5.
		float radius = Math.min(centreX, centreY) - roundWidth / 2;

		paint.setColor(roundColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		canvas.drawCircle(centreX, centreY, radius, paint);

		paint.setColor(roundProgressColor);
		oval.set(centreX - radius, centreY - radius, centreX + radius, centreY + radius);
		// The sweep starts at -90, the top, and runs clockwise; progress 25 of 100 sweeps 90
		// degrees to the right-hand side.
		canvas.drawArc(oval, -90, 360f * progress / max, false, paint);

		if (textIsDisplayable) {
			// Float math then truncation: 33 of 200 gives 16.5, shown as 16%.
			String percent = (int) (100f * progress / max) + "%";
			// Text needs fill and no stroke; the next onDraw sets the stroke again at the ring
			// step.
			paint.setStrokeWidth(0);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			paint.setTypeface(android.graphics.Typeface.DEFAULT_BOLD);
			float textWidth = paint.measureText(percent);
			canvas.drawText(percent, centreX - textWidth / 2, centreY + textSize / 2, paint);
		}
	}

	/**
	 * Sets the progress and redraws; callable from any thread.
	 */
	public synchronized void setProgress(int progress) {
		this.progress = progress;
		postInvalidate();
	}
}
