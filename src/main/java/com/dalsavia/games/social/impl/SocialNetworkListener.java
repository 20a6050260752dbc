/*
 * Told which network a log-in ended on, with its status and any exception.
 */
package com.dalsavia.games.social.impl;

public interface SocialNetworkListener {
	public void onLogin(SocialNetwork network, LoginStatus status, Exception e);
}
