// Stand-in for the QQ SDK's QQToken (com.tencent.connect.auth), which no registry here serves.
package com.tencent.connect.auth;

/** The token of a QQ session. No session is ever signed in, so it holds no open id. */
public class QQToken {

	QQToken() {
	}

	public String getOpenId() {
		return null;
	}
}
