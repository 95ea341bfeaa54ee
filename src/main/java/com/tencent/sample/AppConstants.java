package com.tencent.sample;

/**
 * The QQ open-platform app id handed to QQAuth and Tencent. This is a placeholder, not a
 * registered id.
 */
public class AppConstants {
	public static final String APP_ID = "0000000000";
}
