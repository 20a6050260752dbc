/*
 * Disconnect reply that carries only the base action reply fields.
 */
package com.dalsavia.games.multiplayer.response;

public class DisconnectResponse extends ActionResponse {
}
