package com.dorvinix.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.IBinder;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;

import com.dorvinix.player.MusicPlayEngineImpl;
import com.scroll.navigation.HomeActivity;
import com.yf.service.ShadowTargetSdkLocationManager;
import com.yf.service.sport_service;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * The README's start (not part of the test suite): the launcher's intent opens StartupActivity, the
 * TTS data check is answered as the system does, HomeActivity follows, and its window is written to
 * target/start.png. Run: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowTargetSdkLocationManager.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// what the system does for an installed app: the manifest's permission and the bound services
		shadowOf(app).grantPermissions(android.Manifest.permission.BLUETOOTH);
		MusicPlayEngineImpl engine = Robolectric.setupService(MusicPlayEngineImpl.class);
		Intent music = new Intent("com.homer.bind.bindService.Music").setPackage(app.getPackageName());
		serve(app, music, MusicPlayEngineImpl.class, engine.onBind(music));
		serve(app, new Intent(app, MusicPlayEngineImpl.class), MusicPlayEngineImpl.class, engine.onBind(music));
		Intent si = new Intent(app, sport_service.class);
		serve(app, si, sport_service.class, Robolectric.buildService(sport_service.class, si).create().get().onBind(si));

		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(StartupActivity.class.getName(), launcher.getComponent().getClassName());
		StartupActivity startup = Robolectric.buildActivity(StartupActivity.class, launcher).setup().get();
		ShadowActivity sa = shadowOf(startup);
		Intent check = sa.getNextStartedActivityForResult().intent;
		sa.receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, new Intent());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Intent home = sa.getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());

		View window = Robolectric.buildActivity(HomeActivity.class, home).setup().get().getWindow().getDecorView();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(shot));
		File out = new File("target/start.png");
		try (FileOutputStream os = new FileOutputStream(out)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		System.out.println("The window that shows: " + out.getAbsolutePath());
	}

	private static void serve(Application app, Intent i, Class<?> cls, IBinder binder) {
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(i, new ComponentName(app, cls), binder);
	}
}
