package com.dalsavia.games.social.store;

/**
 * Client of the backend's gametournament key-value store.
 */
public class GametournamentApi extends StoreApi {
	public GametournamentApi() {
		super("gametournament");
	}
}
