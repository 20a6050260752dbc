package com.dalsavia.games.social.store;

/**
 * The game's common values, kept in the backend's gamecommon store under the key
 * GAME_ID + "|" + field.
 */
public class GameCommonStore {

	/**
	 * The field a store key was made from: what follows its game id.
	 */
	public static String fieldOf(String storeKey) {
		String[] parts = storeKey.split("\\|", 2);
		return parts[parts.length - 1];
	}
}
