package com.dalsavia.games.social.store;

import android.content.Context;

public class StoreFactory {

	/**
	 * A store that sends stats to the backend.
	 */
	public static StatsStore getStatsStore(Context context) {
		return new StatsStore(context);
	}
}
