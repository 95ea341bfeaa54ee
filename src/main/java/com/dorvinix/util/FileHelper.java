package com.dorvinix.util;

import java.io.File;

/**
 * File system helpers.
 */
public class FileHelper {

	/** Creates path and its missing parents; true if the folder exists afterwards. */
	public static boolean createDirectory(String path) {
		File f = new File(path);
		return f.isDirectory() || f.mkdirs();
	}
}
