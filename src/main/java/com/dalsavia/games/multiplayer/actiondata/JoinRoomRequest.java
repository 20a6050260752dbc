/*
 * Room-join request data carrying the action type, game id, room id and a user object pre-created
 * so callers can fill it directly.
 */
package com.dalsavia.games.multiplayer.actiondata;

import com.dalsavia.games.multiplayer.response.MultiplayerActionType;
import com.dalsavia.games.multiplayer.response.PlayerDetails;

public class JoinRoomRequest implements RequestData {
	public MultiplayerActionType type;
	public String gameId;
	public PlayerDetails user;
	public String roomId;

	public JoinRoomRequest() {
		this.user = new PlayerDetails();
	}

}
