package com.yf.takepictures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.dorvinix.multiplay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The camera screen's flash button flips over to the next flash mode's icon. */
@RunWith(RobolectricTestRunner.class)
public class FlashFlipTest {

	private static int iconOf(StateImageView v) {
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void flashButtonFlipsToNextModeIcon() {
		takepictures act = Robolectric.buildActivity(takepictures.class).setup().get();
		StateImageView flash = (StateImageView) act.findViewById(R.id.camera_siv_flash_mode);
		assertEquals(R.drawable.flash_auto, iconOf(flash));

		flash.performClick();
		assertEquals(1, flash.getCurrentLev());
		Animation first = flash.getAnimation();
		assertTrue(first instanceof Rotate3dAnimation);

		// The icon stays until the first half has turned the button edge-on.
		Transformation t = new Transformation();
		assertTrue(first.getTransformation(0, t));
		assertTrue(first.getTransformation(150, t));
		assertEquals(R.drawable.flash_auto, iconOf(flash));
		first.getTransformation(300, t);
		assertEquals(R.drawable.flash_closed, iconOf(flash));

		Animation second = flash.getAnimation();
		assertNotSame(first, second);
		assertTrue(second instanceof Rotate3dAnimation);
		assertTrue(second.getTransformation(1000, t));
		second.getTransformation(1300, t);
		assertTrue(second.hasEnded());
		assertEquals(R.drawable.flash_closed, iconOf(flash));
	}
}
