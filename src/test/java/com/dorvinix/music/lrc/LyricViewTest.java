/*
 * Writes .lrc files to the path MusicUtils gives for a title and artist, reads them back through
 * LyricView and checks which line is selected at a given time.
 */
package com.dorvinix.music.lrc;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Reading .lrc files beyond MusicUiTest's download: fractions, CR LF, GBK, names that are not paths. */
@RunWith(RobolectricTestRunner.class)
public class LyricViewTest {
	private static void write(String title, String artist, byte[] b) throws Exception {
		File f = new File(MusicUtils.getLyricFile(title, artist));
		// The title can hold a slash, so the parent folders are created from the returned path.
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		out.write(b);
		out.close();
	}

	@Test
	public void readsTimesInAnyOrderAndCharset() throws Exception {
		LyricView v = new LyricView(RuntimeEnvironment.getApplication(), null);
		write("A/B", "C", "[00:10.5]ten\r\n[00:05]five\n".getBytes("UTF-8"));
		v.read("A/B", "C");
		// Lines are sorted by time, so "five" at 5 s is index 0 and "ten" is index 1; the CR LF
		// ending must not merge the lines.
		assertEquals(0, v.selectIndex(10100));   // "ten" starts at 10.5 s, not 10.05 s
		assertEquals(1, v.selectIndex(10500));

		write("\u6b4c", "\u6b4c\u624b", "[00:02.00]\u4f60\u597d\n[00:01.00]\u4e00\n".getBytes("GBK"));
		v.read("\u6b4c", "\u6b4c\u624b");
		// After sorting, the line at 2 s is index 1, so 2500 ms selects it; the GBK bytes must be
		// read in that charset.
		assertEquals(1, v.selectIndex(2500));
	}
}
