/*
 * Base reply fields: the action, its outcome status and a message type tag.
 */
package com.dalsavia.games.multiplayer.response;

public class ActionResponse {
    public MultiplayerActionType action;
    public ResponseStatus status;
    public String messageType;
}
