/*
 * Stand-in for a person of Google Play services' Google+ people API (not served by a registry):
 * one Google+ profile, as the example or a test gives it.
 */
package com.google.android.gms.plus;

public class Person {
	private final String id;
	private final String givenName;
	private final String familyName;
	private final String imageUrl;
	private final boolean hasApp;

	/** hasApp: the person uses this game too. */
	public Person(String id, String givenName, String familyName, String imageUrl, boolean hasApp) {
		this.id = id;
		this.givenName = givenName;
		this.familyName = familyName;
		this.imageUrl = imageUrl;
		this.hasApp = hasApp;
	}

	public String getId() {
		return id;
	}

	public String getGivenName() {
		return givenName;
	}

	public String getFamilyName() {
		return familyName;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public boolean hasApp() {
		return hasApp;
	}
}
