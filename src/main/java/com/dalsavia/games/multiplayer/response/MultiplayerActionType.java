/*
 * Kinds of multiplayer action that replies and room messages are tagged with.
 */
package com.dalsavia.games.multiplayer.response;

public enum MultiplayerActionType {
    JOIN_ROOM, CREATE_ROOM, EXIT_ROOM, SEND_MESSAGE, MATCH_MAKE, PING, DISCONNECT;
}
