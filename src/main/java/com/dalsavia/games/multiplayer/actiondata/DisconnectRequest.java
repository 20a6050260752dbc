/*
 * Disconnect request data carrying the action type, game id and a user object pre-created so
 * callers can fill it directly.
 */
package com.dalsavia.games.multiplayer.actiondata;

import com.dalsavia.games.multiplayer.response.MultiplayerActionType;
import com.dalsavia.games.multiplayer.response.PlayerDetails;

public class DisconnectRequest implements RequestData {

	public MultiplayerActionType type;
	public String gameId;
	public PlayerDetails user;

	public DisconnectRequest() {
		this.user = new PlayerDetails();
	}

}
