/*
 * Stand-in for the Easemob chat SDK: the checked exception of EMChatManager (thrown when no chat
 * account is logged in).
 */
package com.easemob.exceptions;

public class EaseMobException extends Exception {

	public EaseMobException(String message) {
		super(message);
	}
}
