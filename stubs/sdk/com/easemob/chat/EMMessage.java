/*
 * Stand-in for the Easemob chat SDK: one text message, as kept by EMChatManager.
 */
package com.easemob.chat;

public class EMMessage {

	public final String from;
	public final String to;
	public final String text;
	/** System.currentTimeMillis() when it was sent */
	public final long time;

	EMMessage(String from, String to, String text, long time) {
		this.from = from;
		this.to = to;
		this.text = text;
		this.time = time;
	}
}
