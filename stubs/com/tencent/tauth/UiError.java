// Stand-in for the QQ SDK's UiError (com.tencent.tauth), which no registry here serves.
package com.tencent.tauth;

/** Why a QQ call failed, as handed to IUiListener.onError. */
public class UiError {

	public String errorMessage;
	public String errorDetail;

	public UiError(String errorMessage, String errorDetail) {
		this.errorMessage = errorMessage;
		this.errorDetail = errorDetail;
	}
}
