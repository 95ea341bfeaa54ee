// Stand-in for the QQ SDK's IUiListener (com.tencent.tauth), which no registry here serves.
package com.tencent.tauth;

/** The answer of a QQ call: exactly one of these is called. */
public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
