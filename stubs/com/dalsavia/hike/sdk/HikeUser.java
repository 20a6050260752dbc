/*
 * Stand-in for a Hike SDK user or contact (the SDK is not served by a registry), as the example or
 * a test gives it.
 */
package com.dalsavia.hike.sdk;

public class HikeUser {
	private final String id;
	private final String firstName;
	private final String lastName;
	private final String imageUrl;
	private final boolean favourite;
	private final boolean onHike;

	public HikeUser(String id, String firstName, String lastName, String imageUrl, boolean favourite, boolean onHike) {
		this.id = id;
		this.firstName = firstName;
		this.lastName = lastName;
		this.imageUrl = imageUrl;
		this.favourite = favourite;
		this.onHike = onHike;
	}

	public String getId() {
		return id;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public boolean isFavourite() {
		return favourite;
	}

	public boolean isOnHike() {
		return onHike;
	}
}
