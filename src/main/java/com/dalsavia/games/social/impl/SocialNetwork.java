package com.dalsavia.games.social.impl;

import com.dalsavia.games.social.SocialNetworkID;

/**
 * A network a user signs in to; listeners are told which one finished its log-in.
 */
public interface SocialNetwork {
	public SocialNetworkID getNetworkID();
}
