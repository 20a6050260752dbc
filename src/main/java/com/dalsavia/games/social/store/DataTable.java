package com.dalsavia.games.social.store;

/**
 * The cache tables of DBController: this user's game values and the game's common values.
 */
public enum DataTable {
	USER_GAME, GAME_COMMON
}
