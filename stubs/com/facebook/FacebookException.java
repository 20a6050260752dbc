/*
 * Stand-in for the Facebook SDK's FacebookException: what a graph call or a dialog reports when it
 * fails.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
	public FacebookException(String message) {
		super(message);
	}
}
