package com.yf.takepictures;

import static org.junit.Assert.assertEquals;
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
		// the icon changes when the first half of the flip has turned the button edge-on
		Animation flip = flash.getAnimation();
		Transformation t = new Transformation();
		flip.getTransformation(0, t);
		flip.getTransformation(300, t);
		assertEquals(R.drawable.flash_closed, iconOf(flash));
	}
}
