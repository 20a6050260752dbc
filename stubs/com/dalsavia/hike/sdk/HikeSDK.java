/*
 * Stand-in for the Hike SDK (not served by a registry): the signed-in Hike user and the contacts,
 * held in memory and given as data by the example or a test through setAccount; sent messages are
 * recorded.
 */
package com.dalsavia.hike.sdk;

import java.util.ArrayList;
import java.util.List;

public class HikeSDK {
	private static HikeUser currentUser;
	private static List<HikeUser> contacts = new ArrayList<HikeUser>();
	private static List<HikeMessage> sentMessages = new ArrayList<HikeMessage>();

	/** The signed-in user (null: nobody) and the contacts; forgets the messages sent before. */
	public static synchronized void setAccount(HikeUser user, List<HikeUser> userContacts) {
		currentUser = user;
		contacts = new ArrayList<HikeUser>(userContacts);
		sentMessages = new ArrayList<HikeMessage>();
	}

	/** The signed-in user, or null when nobody is signed in. */
	public static synchronized HikeUser getCurrentUser() {
		return currentUser;
	}

	public static synchronized List<HikeUser> getFriends(HikeUserFilter filter) {
		List<HikeUser> friends = new ArrayList<HikeUser>();
		for (HikeUser contact : contacts) {
			if ((filter == HikeUserFilter.FILTER_IS_FAVOURITE && contact.isFavourite())
					|| (filter == HikeUserFilter.FILTER_ON_HIKE && contact.isOnHike())
					|| (filter == HikeUserFilter.FILTER_NOT_ON_HIKE && !contact.isOnHike())) {
				friends.add(contact);
			}
		}
		return friends;
	}

	/** Delivers the message to the contact it is for; false when nobody is signed in or no contact has that id. */
	public static synchronized boolean sendMessage(HikeMessage message) {
		if (currentUser == null) {
			return false;
		}
		for (HikeUser contact : contacts) {
			if (contact.getId().equals(message.toId)) {
				sentMessages.add(message);
				return true;
			}
		}
		return false;
	}

	public static synchronized List<HikeMessage> getSentMessages() {
		return new ArrayList<HikeMessage>(sentMessages);
	}
}
