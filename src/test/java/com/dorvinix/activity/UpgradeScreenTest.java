/*
 * Builds upgradeActivity in its three text modes and checks which views it shows. Help is reached
 * from the headset screen's help button, and level only through an intent built here. Both must
 * show their title and body and hide the upgrade button, the progress bar and the speed text. In
 * upgrade mode, with a newer version set in the statics, the button starts a download from the
 * proxied file server. The test waits for the install intent, then checks that back deletes the
 * downloaded file and closes the screen.
 */
package com.dorvinix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dorvinix.multiplay.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.FileServer;
import stub.server.ProxiedFileServer;

/** The help and level texts, and the update's download shown on the screen while it runs. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeScreenTest {

	private static int shown(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void helpFromHeadsetScreenAndLevelShowOnlyTheirText() {
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.buildActivity(StartupActivity.class).setup();
		MyDevActivity dev = Robolectric.buildActivity(MyDevActivity.class).setup().get();
		dev.findViewById(R.id.dev_help).performClick();
		Intent help = shadowOf(dev).getNextStartedActivity();
		// nothing in the app opens the level text
		Intent level = new Intent(app, upgradeActivity.class).putExtra(upgradeActivity.UPGRADE_TEXT, "level");
		// Each case holds the intent, the title string id and the body string id.
		Object[][] cases = { { help, R.string.help_title, R.string.help_content },
				{ level, R.string.level_title, R.string.level_content } };
		for (Object[] c : cases) {
			Activity a = Robolectric.buildActivity(upgradeActivity.class, (Intent) c[0]).setup().get();
			assertEquals(app.getString((Integer) c[1]), text(a, R.id.upgrade_title));
			assertEquals(app.getString((Integer) c[2]), text(a, R.id.upgrade_txt));
			assertEquals(View.GONE, shown(a, R.id.upgrade_upgrade));
			assertEquals(View.GONE, shown(a, R.id.downProgBar));
			assertEquals(View.GONE, shown(a, R.id.down_speed));
		}
	}

	@Test
	public void downloadShowsProgressUntilDoneAndBackDeletesThePackage() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		FileServer server = ProxiedFileServer.start(new File("stubs/server-files"));
		try {
			// Current code 1 and new code 2 for the app, with 0 for the second code, set up the
			// download the button starts.
			StartupActivity.curVerCode = 1;
			StartupActivity.newVerCode = 2;
			StartupActivity.newVerCode2 = 0;
			Activity a = Robolectric.buildActivity(upgradeActivity.class,
					new Intent(app, upgradeActivity.class).putExtra(upgradeActivity.UPGRADE_TEXT, "upgrade"))
					.setup().get();
			assertEquals(View.GONE, shown(a, R.id.downProgBar));
			// The click swaps the button for the progress bar and the downloading text at once,
			// before any data arrives.
			a.findViewById(R.id.upgrade_upgrade).performClick();
			assertEquals(View.VISIBLE, shown(a, R.id.downProgBar));
			assertEquals(View.VISIBLE, shown(a, R.id.down_speed));
			assertEquals(app.getString(R.string.donwloading), text(a, R.id.down_speed));
			assertEquals(View.GONE, shown(a, R.id.upgrade_upgrade));

			Intent install = null;
			// Up to 200 rounds of 50 ms; idling the main looper lets the download's posted updates
			// and the install start run.
			for (int i = 0; i < 200 && install == null; i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
				install = shadowOf(app).getNextStartedActivity();
			}
			assertNotNull(install);
			// One more idle runs the update that hides the progress views after the install
			// intent.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(View.GONE, shown(a, R.id.downProgBar));
			assertEquals(View.GONE, shown(a, R.id.down_speed));

			// The install intent's data URI gives the path of the downloaded package.
			File apk = new File(install.getData().getPath());
			assertTrue(apk.exists());
			a.findViewById(R.id.upgrade_back).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(apk.exists());
			assertTrue(a.isFinishing());
		} finally {
			ProxiedFileServer.stop(server);
		}
	}
}
