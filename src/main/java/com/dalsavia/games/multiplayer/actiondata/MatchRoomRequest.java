/*
 * Matchmaking request data carrying the action type, game id, filter, room id and a pre-created
 * user object that callers fill directly.
 */
package com.dalsavia.games.multiplayer.actiondata;

import com.dalsavia.games.multiplayer.response.MultiplayerActionType;
import com.dalsavia.games.multiplayer.response.PlayerDetails;

public class MatchRoomRequest implements RequestData {
	public MultiplayerActionType type;
	public String gameId;
	public PlayerDetails user;
	public String filter;
	public String roomId;

	public MatchRoomRequest() {
		this.user = new PlayerDetails();
	}

}
