package com.dalsavia.games.social;

/**
 * The networks a user can sign in with; getName() is the key users are stored under.
 */
public enum SocialNetworkID {
	SNID_BSB("bsb"), SNID_FACEBOOK("facebook"), SNID_GOOGLE_PLUS("googleplus"), SNID_HIKE("hike");

	private final String name;

	SocialNetworkID(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
