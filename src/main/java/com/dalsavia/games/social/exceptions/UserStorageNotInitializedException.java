/*
 * Checked exception; the constructor only passes its message on to Exception.
 */
package com.dalsavia.games.social.exceptions;

public class UserStorageNotInitializedException extends Exception {
	public UserStorageNotInitializedException(String message) {
		super(message);
	}
}
