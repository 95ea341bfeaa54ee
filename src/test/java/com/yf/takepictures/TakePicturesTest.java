package com.yf.takepictures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dorvinix.multiplay.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The camera key saves a JPEG; front pictures are turned once. */
@RunWith(RobolectricTestRunner.class)
public class TakePicturesTest {

	@Test
	public void cameraKeySavesPictureAndFrontCameraIsTurnedOnlyByTheApp() {
		for (int id = 0; id < 2; id++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			info.facing = id;
			ShadowCamera.addCameraInfo(id, info);
		}
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		takepictures t = Robolectric.buildActivity(takepictures.class).setup().get();
		ShadowSurfaceView.FakeSurfaceHolder h =
				shadowOf((SurfaceView) t.findViewById(R.id.camera_sv)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback cb : h.getCallbacks()) {
			cb.surfaceCreated(h);
			cb.surfaceChanged(h, 0, 480, 640);
		}
		t.onKeyDown(KeyEvent.KEYCODE_CAMERA, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CAMERA));
		shadowOf(Looper.getMainLooper()).idle();
		File[] shots = new File(Environment.getExternalStorageDirectory(), "camera").listFiles();
		assertEquals(1, shots.length);
		assertTrue(shots[0].getName().endsWith(".jpg") && shots[0].length() > 0);
		assertEquals(t.getString(R.string.save_succeed), ShadowToast.getTextOfLatestToast());

		t.findViewById(R.id.camera_btn_camera_switch).performClick();
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		Camera front = ReflectionHelpers.getField(t, "mCamera");
		// pictureCallback turns it; a JPEG rotation would turn it twice
		assertNull(front.getParameters().get("rotation"));
	}
}
