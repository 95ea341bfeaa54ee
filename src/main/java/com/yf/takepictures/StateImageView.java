/*
 * An image view that steps through a list of drawable resources with a flip effect. Each
 * startAnimation() call first advances the level, wrapping to zero, then turns the view from 0 to
 * 90 degrees. When that half ends, the image is swapped and a -90 to 0 turn brings the view back.
 * setData must run before startAnimation, because both read the drawables array. Only the
 * two-argument constructor builds the animations.
 */
package com.yf.takepictures;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.ImageView;

public class StateImageView extends ImageView {

	private Rotate3dAnimation firstHalfAnimation;
	private Rotate3dAnimation secondHalfAnimation;

	private int[] drawables;
	private int level = 0;
	private int maxLevel;

	public StateImageView(Context context) {
		super(context);
	}

	public StateImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public StateImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The pivot of 25 is in dp and is multiplied by density: at density 2 the turn pivots at
		// 50,50 pixels.
		final float centerX = 25;
		final float centerY = 25;

		float scale = getResources().getDisplayMetrics().density;
		firstHalfAnimation = new Rotate3dAnimation(0, 90, centerX * scale,
				centerY * scale, 0, false);

		secondHalfAnimation = new Rotate3dAnimation(-90, 0, centerX * scale,
				centerY * scale, 0, false);
		secondHalfAnimation.setDuration(300);

		firstHalfAnimation.setDuration(300);
		firstHalfAnimation.setFillAfter(true);
		secondHalfAnimation.setFillAfter(true);

		firstHalfAnimation.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			// The image is swapped at 90 degrees, when the view is edge-on, so the change is
			// hidden; the second half then turns from -90 back to flat.
			public void onAnimationEnd(Animation animation) {
				// change the content of this ImageView
				setImageResource(drawables[level]);

				startAnimation(secondHalfAnimation);
			}
		});
	}

	public int getCurrentLev() {
		return level;
	}

	/**
	 * defLev must be a valid index into drawables, and levels run from 0 to length-1.
	 */
	public void setData(int[] drawables, int defLev) {
		this.drawables = drawables;
		this.level = defLev;
		this.maxLevel = this.drawables.length;
		setImageResource(this.drawables[this.level]);
	}

	/**
	 * With three drawables, level 2 becomes 3, which is not below maxLevel 3, so it wraps to 0
	 * before the first half starts.
	 */
	public void startAnimation() {
		level++;
		if (level >= maxLevel)
			level = 0;
		startAnimation(firstHalfAnimation);
	}

}
