/*
 * Checked failure for a write the store had no room for.
 */
package com.dalsavia.games.social.store;

public class StorageSpaceException extends Exception {
	public StorageSpaceException(String message) {
		super(message);
	}
}
