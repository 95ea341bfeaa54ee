// Stand-in for the QQ SDK's UserInfo (com.tencent.connect), which no registry here serves.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

/**
 * Reads the signed-in user's QQ profile. QQ is not available here, so the answer is always
 * onError, on the main thread, as Tencent answers.
 */
public class UserInfo {

	public UserInfo(Context context, QQToken token) {
	}

	public void getUserInfo(IUiListener listener) {
		Tencent.answerNotAvailable(listener);
	}
}
