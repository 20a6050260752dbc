/*
 * Room-creation reply that adds room and game ids, player details and a filter string to the base
 * fields.
 */
package com.dalsavia.games.multiplayer.response;

public class CreateRoomResponse extends ActionResponse {
    public String roomId;
    public String gameId;
    public PlayerDetails user = new PlayerDetails();
    public String filter;
}
