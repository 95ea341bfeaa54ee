package com.dorvinix.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.scroll.navigation.HomeActivity;
import com.scroll.navigation.HomeStart;
import com.yf.service.ShadowTargetSdkLocationManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stub.server.FileServer;
import stub.server.ProxiedFileServer;

/**
 * The README's start (not part of the test suite): the launcher's intent opens StartupActivity, the
 * TTS data check is answered as the system does, HomeActivity follows, and its window is written to
 * target/start.png. The upgrade check at start is answered from stubs/server-files by FileServer,
 * which the JVM's proxy setting points the app's URLs at. Run: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowTargetSdkLocationManager.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		FileServer server = ProxiedFileServer.start(new File("stubs/server-files"));
		// what the system does for an installed app: the manifest's permission and the bound services
		HomeStart.bindServices();
		Intent home = HomeStart.home(HomeStart.launch());

		View window = Robolectric.buildActivity(HomeActivity.class, home).setup().get().getWindow().getDecorView();
		for (int i = 0; i < 100 && StartupActivity.newVerName == null; i++)
			Thread.sleep(50); // the upgrade check runs on its own thread
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		System.out.println("The upgrade server's newest version: " + StartupActivity.newVerName);
		ProxiedFileServer.stop(server);
		Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(shot));
		File out = new File("target/start.png");
		try (FileOutputStream os = new FileOutputStream(out)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		System.out.println("The window that shows: " + out.getAbsolutePath());
	}
}
