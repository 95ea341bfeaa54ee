// Stand-in for the Baidu map SDK's SDKInitializer (com.baidu.mapapi), which no registry here serves.
package com.baidu.mapapi;

import android.content.Context;

/**
 * The real SDK checks its key here and loads native libraries. The stand-ins need neither, so
 * there is nothing to set up.
 */
public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
