/*
 * Stand-in for the Tencent QQ connect SDK: answer of a QQ call (a JSONObject on completion).
 */
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
