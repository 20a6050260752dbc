package com.dalsavia.games.social.store;

/**
 * Client of the backend's gamecommon key-value store.
 */
public class GamecommonApi extends StoreApi {
	public GamecommonApi() {
		super("gamecommon");
	}
}
