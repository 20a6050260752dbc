/*
 * Stand-in for Google Play services' Google+ sign-in and people client (not served by a
 * registry): the Google account on the device and the people in its circles are held in memory,
 * given as data by the example or a test through setAccount.
 */
package com.google.android.gms.plus;

import java.util.ArrayList;
import java.util.List;

public class PlusClient {
	private static Person account;
	private static List<Person> people = new ArrayList<Person>();
	private boolean connected = false;

	/** The device's Google+ account (null: none) and the people in its circles. */
	public static synchronized void setAccount(Person me, List<Person> circles) {
		account = me;
		people = new ArrayList<Person>(circles);
	}

	/** Signs in with the device's account; false when the device has none. */
	public synchronized boolean connect() {
		connected = account != null;
		return connected;
	}

	public boolean isConnected() {
		return connected;
	}

	public synchronized Person getCurrentPerson() {
		checkConnected();
		return account;
	}

	/** Everyone in the account's circles. */
	public synchronized List<Person> loadVisiblePeople() {
		checkConnected();
		return new ArrayList<Person>(people);
	}

	/** The people in the account's circles who use this game. */
	public synchronized List<Person> loadConnectedPeople() {
		checkConnected();
		List<Person> connectedPeople = new ArrayList<Person>();
		for (Person person : people) {
			if (person.hasApp()) {
				connectedPeople.add(person);
			}
		}
		return connectedPeople;
	}

	private void checkConnected() {
		if (!connected) {
			throw new IllegalStateException("Not signed in to Google+");
		}
	}
}
