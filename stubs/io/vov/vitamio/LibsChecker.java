// Stand-in for Vitamio's LibsChecker (io.vov.vitamio), which no registry here serves.
package io.vov.vitamio;

import android.app.Activity;

/**
 * The stand-in player needs no native libraries of its own: it plays through
 * android.media.MediaPlayer, which is always present, so the check always passes.
 */
public final class LibsChecker {

	private LibsChecker() {
	}

	public static boolean checkVitamioLibs(Activity ctx) {
		return true;
	}
}
