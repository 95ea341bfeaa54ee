/*
 * Checks the music list's download entry from end to end. A click starts DownloadActivity, which
 * fetches a file served from a temporary folder and saves it as update.apk at the external storage
 * root. The test waits on HttpDownloadUtil.resultFile, treating a non-null value as the end of the
 * background download, and then compares the saved bytes with the served ones. A direct downFile
 * call into a folder that isn't there must return -1.
 */
package com.yf.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import com.dorvinix.activity.ListMusicActivity;
import com.dorvinix.multiplay.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.FileServer;
import stub.server.ProxiedFileServer;

/** The music list's "Download" tab fetches the app through the local file server. */
@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void downloadTabSavesTheApkAtTheCardRoot() throws Exception {
		// The path below the served root matches the path part of the URL requested further down.
		File served = new File(tmp.getRoot(), "Uploads/file/201411/multiplay.apk");
		served.getParentFile().mkdirs();
		byte[] apk = "PK fake apk".getBytes("UTF-8");
		Files.write(served.toPath(), apk);
		FileServer server = ProxiedFileServer.start(tmp.getRoot());
		try {
			ListMusicActivity list = Robolectric.buildActivity(ListMusicActivity.class).setup().get();
			list.findViewById(R.id.list_download).performClick();
			Intent i = shadowOf(list).getNextStartedActivity();
			assertEquals(DownloadActivity.class.getName(), i.getComponent().getClassName());
			// Cleared first, because a value left by an earlier download would end the wait loop
			// at once.
			HttpDownloadUtil.resultFile = null;
			Robolectric.buildActivity(DownloadActivity.class, i).setup();
			// At most 200 waits of 50 ms, so the download gets up to 10 s.
			for (int k = 0; k < 200 && HttpDownloadUtil.resultFile == null; k++)
				Thread.sleep(50);
			File out = new File(Environment.getExternalStorageDirectory(), "update.apk");
			assertArrayEquals(apk, Files.readAllBytes(out.toPath()));
			// a folder that isn't there can't take the file: the download fails
			assertEquals(-1, new HttpDownloadUtil().downFile(
					"http://files.example/Uploads/file/201411/multiplay.apk", "gone/", "update.apk"));
		} finally {
			ProxiedFileServer.stop(server);
		}
	}
}
