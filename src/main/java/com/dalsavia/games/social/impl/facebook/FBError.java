package com.dalsavia.games.social.impl.facebook;

/**
 * Why an app request was not sent: no opened session, the person cancelled, or any other failure.
 */
public enum FBError {
	REQUEST_SESSION_ERROR, REQUEST_CANCELED, REQUEST_NETWORK_ERROR
}
