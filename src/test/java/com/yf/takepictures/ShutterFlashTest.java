/*
 * Tests drive the camera activity takepictures under Robolectric. setUp registers two shadow
 * cameras, mounts external storage, builds the activity and calls its SurfaceView's holder
 * callbacks so it has a surface and a camera. Each test clicks views and idles the main looper
 * where the click's work must run before checking files, toasts and camera parameters. The camera
 * in use is read from the activity's private mCamera field, so these tests depend on that field
 * name.
 */
package com.yf.takepictures;

import static android.hardware.Camera.Parameters.FLASH_MODE_AUTO;
import static android.hardware.Camera.Parameters.FLASH_MODE_OFF;
import static android.hardware.Camera.Parameters.FLASH_MODE_ON;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.dorvinix.multiplay.R;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The on-screen shutter saves a back-camera picture; the flash button sets the camera's flash mode. */
@RunWith(RobolectricTestRunner.class)
public class ShutterFlashTest {
	private takepictures t;
	private ShadowSurfaceView.FakeSurfaceHolder h;

	@Before
	public void setUp() {
		// Each id gets the same facing value, 0 being CAMERA_FACING_BACK and 1
		// CAMERA_FACING_FRONT, so opening id 1 means the front camera.
		for (int id = 0; id < 2; id++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			info.facing = id;
			ShadowCamera.addCameraInfo(id, info);
		}
		// The shutter test looks for the saved picture in a camera folder under the external
		// storage directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		t = Robolectric.buildActivity(takepictures.class).setup().get();
		h = shadowOf((SurfaceView) t.findViewById(R.id.camera_sv)).getFakeSurfaceHolder();
		// Calling every registered callback, created then changed, plays the part of a real 480 by
		// 640 surface appearing.
		for (SurfaceHolder.Callback cb : h.getCallbacks()) {
			cb.surfaceCreated(h);
			cb.surfaceChanged(h, 0, 480, 640);
		}
	}

	/**
	 * Reads the field on each call because a camera flip puts a new Camera there.
	 */
	private String flash() {
		Camera c = ReflectionHelpers.getField(t, "mCamera");
		return c.getParameters().getFlashMode();
	}

	@Test
	public void shutterSavesBackCameraPictureAndScansIt() {
		t.findViewById(R.id.camera_iv_play).performClick();
		// Idling runs what the click posted to the main looper before the file, toasts and media
		// scan are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		File[] shots = new File(Environment.getExternalStorageDirectory(), "camera").listFiles();
		// Exactly one file: the shot from this click.
		assertEquals(1, shots.length);
		assertTrue(shots[0].getName().endsWith(".jpg") && shots[0].length() > 0);
		assertTrue(ShadowToast.showedToast(t.getString(R.string.savefile)));
		assertEquals(t.getString(R.string.save_succeed), ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(shots[0].getPath()));
		Camera c = ReflectionHelpers.getField(t, "mCamera");
		assertTrue(shadowOf(c).isPreviewing());
	}

	@Test
	public void shotThatCannotBeSavedSaysSoAndTheNextCanBeTaken() throws Exception {
		// a file, not a folder, where the pictures go
		new File(Environment.getExternalStorageDirectory(), "camera").createNewFile();
		Camera c = ReflectionHelpers.getField(t, "mCamera");
		c.stopPreview(); // a camera stops its preview to take a picture; the shadow doesn't
		t.findViewById(R.id.camera_iv_play).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(t.getString(R.string.save_failed), ShadowToast.getTextOfLatestToast());
		// Preview is running again after the failed save, which is what lets the next shot be
		// taken.
		assertTrue(shadowOf(c).isPreviewing());
	}

	@Test
	public void flashModesReachTheCameraAndOutliveFlipAndNewSurface() {
		View button = t.findViewById(R.id.camera_siv_flash_mode);
		// Four clicks go off, on, auto, off, so the cycle wraps round after auto and leaves off
		// for the checks below.
		for (String mode : new String[] { FLASH_MODE_OFF, FLASH_MODE_ON, FLASH_MODE_AUTO, FLASH_MODE_OFF }) {
			button.performClick();
			assertEquals(mode, flash());
		}
		// a new camera (front, back) or a new surface gets the mode the button shows
		View flip = t.findViewById(R.id.camera_btn_camera_switch);
		flip.performClick();
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		assertEquals(FLASH_MODE_OFF, flash());
		Camera front = ReflectionHelpers.getField(t, "mCamera");
		// pictureCallback turns a front picture; a JPEG rotation would turn it twice
		assertNull(front.getParameters().get("rotation"));
		flip.performClick();
		assertEquals(FLASH_MODE_OFF, flash());
		// Destroying and recreating the surface tests that the mode survives the camera getting a
		// new surface.
		for (SurfaceHolder.Callback cb : h.getCallbacks()) {
			cb.surfaceDestroyed(h);
			cb.surfaceCreated(h);
			cb.surfaceChanged(h, 0, 480, 640);
		}
		assertEquals(FLASH_MODE_OFF, flash());

		// a mode the camera doesn't list leaves the current one
		Camera c = ReflectionHelpers.getField(t, "mCamera");
		// With only off listed, the next click's mode, on, is one the camera does not support.
		shadowOf(c.getParameters()).setSupportedFlashModes(FLASH_MODE_OFF);
		button.performClick();
		assertEquals(FLASH_MODE_OFF, flash());
	}
}
