// Stand-in for the QQ SDK's Tencent (com.tencent.tauth), which no registry here serves.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * QQ sign-in and share are a service this build cannot reach, so nothing ever signs in or is
 * shared: each call answers its listener's onError, on the main thread as the SDK answers later,
 * saying that QQ is not available.
 */
public class Tencent {
	private static final String ERROR_MESSAGE = "QQ is not available";
	private static final String ERROR_DETAIL = "QQ is not available in this build";

	private Tencent() {
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	/** Returns -1: no login was started. */
	public int loginWithOEM(Activity activity, String scope, IUiListener listener,
			String registerChannel, String installChannel, String businessId) {
		answerNotAvailable(listener);
		return -1;
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		answerNotAvailable(listener);
	}

	/** The one answer of every call, UserInfo's too. */
	public static void answerNotAvailable(final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onError(new UiError(ERROR_MESSAGE, ERROR_DETAIL));
			}
		});
	}
}
