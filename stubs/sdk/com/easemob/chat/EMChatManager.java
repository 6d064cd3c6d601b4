/*
 * Stand-in for the Easemob chat SDK: a small chat service kept in memory in the app's process.
 * login/logout switch the current chat account (any non-empty user name logs in, the password is
 * not checked); login answers its EMCallBack on the caller's thread. Every user has a list of
 * conversations (one per peer, in which each message is kept); a message to another user is
 * stored in both users' conversations, and the peers of a user's conversations are that user's
 * contacts.
 */
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {

	private static final EMChatManager instance = new EMChatManager();

	private String currentUser = null;
	private final Map<String, String> nicks = new HashMap<String, String>();
	/** user -> (peer -> messages, oldest first); the peer with the latest message comes last */
	private final Map<String, LinkedHashMap<String, List<EMMessage>>> conversations = new HashMap<String, LinkedHashMap<String, List<EMMessage>>>();

	public static EMChatManager getInstance() {
		return instance;
	}

	public void login(String userName, String password, EMCallBack callback) {
		if (userName == null || userName.length() == 0) {
			callback.onError(-1, "empty user name");
			return;
		}
		synchronized (this) {
			currentUser = userName;
		}
		callback.onSuccess();
	}

	public synchronized void logout() {
		currentUser = null;
	}

	/** the logged-in chat user name, or null */
	public synchronized String getCurrentUser() {
		return currentUser;
	}

	public synchronized void updateCurrentUserNick(String nick) {
		if (currentUser != null) {
			nicks.put(currentUser, nick);
		}
	}

	public synchronized String getCurrentUserNick() {
		return currentUser == null ? null : nicks.get(currentUser);
	}

	public synchronized List<String> getContactUserNames() throws EaseMobException {
		return new ArrayList<String>(conversationsOf(loggedInUser()).keySet());
	}

	/** sends text from the logged-in user to toUser */
	public synchronized EMMessage sendTextMessage(String toUser, String text) throws EaseMobException {
		String from = loggedInUser();
		EMMessage msg = new EMMessage(from, toUser, text, System.currentTimeMillis());
		store(from, toUser, msg);
		if (!toUser.equals(from)) {
			store(toUser, from, msg);
		}
		return msg;
	}

	/** peers of the logged-in user's conversations, latest message first; empty when logged out */
	public synchronized List<String> getConversationUserNames() {
		List<String> names = new ArrayList<String>();
		if (currentUser != null) {
			names.addAll(conversationsOf(currentUser).keySet());
			Collections.reverse(names);
		}
		return names;
	}

	/** the messages between the logged-in user and user, oldest first; empty when none */
	public synchronized List<EMMessage> getMessages(String user) {
		List<EMMessage> msgs = null;
		if (currentUser != null) {
			msgs = conversationsOf(currentUser).get(user);
		}
		return msgs == null ? new ArrayList<EMMessage>() : new ArrayList<EMMessage>(msgs);
	}

	private String loggedInUser() throws EaseMobException {
		if (currentUser == null) {
			throw new EaseMobException("not logged in");
		}
		return currentUser;
	}

	private LinkedHashMap<String, List<EMMessage>> conversationsOf(String user) {
		LinkedHashMap<String, List<EMMessage>> convs = conversations.get(user);
		if (convs == null) {
			convs = new LinkedHashMap<String, List<EMMessage>>();
			conversations.put(user, convs);
		}
		return convs;
	}

	private void store(String user, String peer, EMMessage msg) {
		Map<String, List<EMMessage>> convs = conversationsOf(user);
		List<EMMessage> msgs = convs.remove(peer);
		if (msgs == null) {
			msgs = new ArrayList<EMMessage>();
		}
		msgs.add(msg);
		convs.put(peer, msgs);
	}
}
