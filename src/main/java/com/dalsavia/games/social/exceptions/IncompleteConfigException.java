/*
 * Checked exception whose only state is the message passed to Exception.
 */
package com.dalsavia.games.social.exceptions;

public class IncompleteConfigException extends Exception {
	public IncompleteConfigException(String message) {
		super(message);
	}
}
