package com.dalsavia.games.social.impl;

/**
 * Settings read from the host app's manifest meta-data, each named like its constant. Those with a
 * default may be left out; ASSETS_URL and BACKEND_BASE_PATH point the remote calls at a server.
 */
public enum ConfigVariable {
	GAME_ID(null),
	MAIN_ACTIVITY_NAME(null),
	GCM_ICON_NAME("icon"),
	ASSETS_URL("https://s3-ap-southeast-1.amazonaws.com/games-assets/common/abtesting/"),
	BACKEND_BASE_PATH(null);

	private final String defaultValue;

	ConfigVariable(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getDefaultValue() {
		return defaultValue;
	}
}
