package com.dalsavia.games.install;

/**
 * Told whether InstallTracker reached the backend.
 */
public interface InstallTrackerHandler {
	void onResponseSuccess();

	void onResponseFailed();
}
