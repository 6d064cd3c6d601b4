/*
 * Stand-in for the Tencent QQ connect SDK: the error of a QQ call.
 */
package com.tencent.tauth;

public class UiError {

	public String errorMessage;
}
