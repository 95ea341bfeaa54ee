// Stand-in for the QQ SDK's QQAuth (com.tencent.connect.auth), which no registry here serves.
package com.tencent.connect.auth;

import android.content.Context;

/** QQ session state. QQ sign-in is not available here, so no session is ever valid. */
public class QQAuth {

	private final QQToken mToken = new QQToken();

	private QQAuth() {
	}

	public static QQAuth createInstance(String appId, Context context) {
		return new QQAuth();
	}

	public boolean isSessionValid() {
		return false;
	}

	public QQToken getQQToken() {
		return mToken;
	}

	public void logout(Context context) {
	}
}
