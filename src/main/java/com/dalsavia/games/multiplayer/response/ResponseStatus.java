/*
 * Outcome of an action: a success flag plus a message.
 */
package com.dalsavia.games.multiplayer.response;

public class ResponseStatus {
    public boolean success;
    public String message;
}
