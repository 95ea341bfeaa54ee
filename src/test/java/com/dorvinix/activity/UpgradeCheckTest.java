/*
 * Checks both version checks against a local file server, reached through a proxy so the update
 * URLs stay as they are. Each test resets the found version codes and counts UPDATE_PROMPT
 * broadcasts with a receiver on the application. It then calls checkVer and getVerInfoMusicFX and
 * waits for two prompts. The second test serves its own JSON lists from a temporary folder.
 */
package com.dorvinix.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.FileServer;
import stub.server.ProxiedFileServer;

/**
 * The upgrade check reaches the local file server by its unchanged update-server.example URLs,
 * through the JVM's HTTP proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeCheckTest {
	/**
	 * The folder served as the update server's files in the first test.
	 */
	private static final File FILES = new File("stubs/server-files");
	private FileServer server;
	private Application app;
	private int prompts;
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void setUp() throws Exception {
		server = ProxiedFileServer.start(FILES);
		app = RuntimeEnvironment.getApplication();
		// Zeroing the found codes before each test means a value left by an earlier test cannot
		// pass the asserts.
		StartupActivity.newVerCode = 0;
		StartupActivity.newVerCode2 = 0;
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				prompts++;
			}
		}, new IntentFilter("com.scroll.navigation.UPDATE_PROMPT"));
	}

	@After
	public void tearDown() {
		ProxiedFileServer.stop(server);
	}

	/** Runs the main looper until the condition holds; the app's threads do the HTTP work. */
	private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
		// At most 200 rounds of 50 ms, about 10 seconds. The loop stops early once done is true,
		// and callers assert afterwards, so a timeout shows up as a failed assert.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void checkFindsNewerVersionsAndPrompts() throws Exception {
		upgradeActivity.checkVer(app);
		upgradeActivity.getVerInfoMusicFX(app);
		// The test expects one prompt from each check, so a count of two means both have finished.
		await(() -> prompts == 2);

		assertEquals(2, prompts);
		assertEquals(2, StartupActivity.newVerCode);
		assertEquals("1.1", StartupActivity.newVerName);
		assertEquals(10405, StartupActivity.newVerCode2);
	}

	@Test
	public void versionListsLongerThanOneReadAreReadWhole() throws Exception {
		for (String[] f : new String[][] { { "veru.json", "3" }, { "verm.json", "10406" } }) {
			// The newest entry comes first, followed by 40 older ones of 34 characters each, about
			// 1.4 KB in all.
			StringBuilder list = new StringBuilder("[{\"verCode\":\"" + f[1] + "\",\"verName\":\"new\"}");
			for (int i = 0; i < 40; i++)
				list.append(",{\"verCode\":\"1\",\"verName\":\"older\"}");
			Files.write(new File(tmp.getRoot(), f[0]).toPath(), (list + "]").getBytes("UTF-8"));
		}
		// The server is restarted on the temporary folder so these lists replace the stock files.
		ProxiedFileServer.stop(server);
		server = ProxiedFileServer.start(tmp.getRoot());
		upgradeActivity.checkVer(app);
		upgradeActivity.getVerInfoMusicFX(app);
		await(() -> prompts == 2);

		assertEquals(3, StartupActivity.newVerCode);
		assertEquals(10406, StartupActivity.newVerCode2);
	}
}
