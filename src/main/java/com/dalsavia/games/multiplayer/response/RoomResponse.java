/*
 * Room message holding game and room ids, player details, the action kind and raw byte data.
 */
package com.dalsavia.games.multiplayer.response;

public class RoomResponse {
    public String gameId;
    public String roomId;
    public PlayerDetails playerDetails = new PlayerDetails();
    public MultiplayerActionType action;
    public byte[] data;
}
