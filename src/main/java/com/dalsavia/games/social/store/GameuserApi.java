package com.dalsavia.games.social.store;

/**
 * Client of the backend's gameuser key-value store.
 */
public class GameuserApi extends StoreApi {
	public GameuserApi() {
		super("gameuser");
	}
}
