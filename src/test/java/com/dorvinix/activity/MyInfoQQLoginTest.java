package com.dorvinix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorvinix.multiplay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** QQ sign-in from the profile screen goes through the QQ SDK stand-in and never signs in. */
@RunWith(RobolectricTestRunner.class)
public class MyInfoQQLoginTest {

	@Test
	public void qqLoginEndsInItsErrorMessage() {
		// StartupActivity creates the QQ objects that MyInfoActivity uses
		Robolectric.buildActivity(StartupActivity.class).setup();
		String name = StartupActivity.m_myinfo_EntryName;
		MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();

		info.findViewById(R.id.myinfo_btn_head).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("onError: QQ is not available in this build", ShadowToast.getTextOfLatestToast());
		assertFalse(StartupActivity.mQQAuth.isSessionValid());
		assertEquals(name, StartupActivity.m_myinfo_EntryName);
	}
}
