package com.dorvinix.music.lrc;

import android.os.Environment;

import java.io.File;

/**
 * Where the .lrc files live: one file per (title, artist), whether or not it exists yet. The
 * lyric view reads it and the download helper writes it.
 */
public class MusicUtils {
	private static final String LYRIC_DIR = "multiplay/lyrics";

	public static String getLyricDir() {
		return new File(Environment.getExternalStorageDirectory(), LYRIC_DIR).getPath() + "/";
	}

	/**
	 * dir + "title-artist.lrc" with / \ : * ? " < > | replaced; null without a title.
	 */
	public static String getLyricFile(String title, String artist) {
		if (title == null || title.length() == 0)
			return null;
		String name = title;
		if (artist != null && artist.length() > 0)
			name = title + "-" + artist;
		return getLyricDir() + name.replaceAll("[/\\\\:*?\"<>|]", "_") + ".lrc";
	}
}
