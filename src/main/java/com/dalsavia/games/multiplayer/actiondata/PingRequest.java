/*
 * Ping request data that carries only an action type, set by the caller.
 */
package com.dalsavia.games.multiplayer.actiondata;

import com.dalsavia.games.multiplayer.response.MultiplayerActionType;

public class PingRequest implements RequestData {
	public MultiplayerActionType type;

	public PingRequest() {
	}

}
