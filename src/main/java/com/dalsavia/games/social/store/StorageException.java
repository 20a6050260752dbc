/*
 * Checked failure of a store operation, carrying only a message.
 */
package com.dalsavia.games.social.store;

public class StorageException extends Exception {
	public StorageException(String message) {
		super(message);
	}
}
