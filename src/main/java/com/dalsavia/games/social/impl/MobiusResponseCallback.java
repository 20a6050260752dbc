/*
 * Receives the MobiusResponse that each library call reports when it finishes.
 */
package com.dalsavia.games.social.impl;

public interface MobiusResponseCallback {
	public void onCompleted(MobiusResponse response);
}
