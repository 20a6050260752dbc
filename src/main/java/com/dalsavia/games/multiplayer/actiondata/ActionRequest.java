/*
 * Wraps a RequestData payload with a type that defaults to "GAME".
 */
package com.dalsavia.games.multiplayer.actiondata;

public class ActionRequest {

	public RequestData data;
	public String type;

	public ActionRequest() {
		this.type = "GAME";
	}

}
