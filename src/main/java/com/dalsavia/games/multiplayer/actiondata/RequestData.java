/*
 * Empty marker type that lets ActionRequest.data hold any request payload.
 */
package com.dalsavia.games.multiplayer.actiondata;

public interface RequestData {

}
