package com.dalsavia.games.social.impl.facebook;

/**
 * Told how an FBRequest ended: the new request's id, or the error and its message.
 */
public interface FBListener {
	public void onSuccess(String requestId);

	public void onError(FBError error, String message);
}
