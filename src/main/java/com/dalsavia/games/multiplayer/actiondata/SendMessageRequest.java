/*
 * Message request data carrying the action type, message type, game and room ids, a raw byte
 * payload and a pre-created user object.
 */
package com.dalsavia.games.multiplayer.actiondata;

import com.dalsavia.games.multiplayer.response.MultiplayerActionType;
import com.dalsavia.games.multiplayer.response.PlayerDetails;

public class SendMessageRequest implements RequestData {

	public MultiplayerActionType type;
	public String messageType;
	public String gameId;
	public String roomId;
	public PlayerDetails user;
	public byte[] data;
	
	public SendMessageRequest() {
		this.user = new PlayerDetails();
	}
}
