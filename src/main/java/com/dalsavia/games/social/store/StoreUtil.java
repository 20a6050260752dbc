package com.dalsavia.games.social.store;

import java.util.Map;

import org.json.JSONObject;

public class StoreUtil {

	/**
	 * A JSON object holding each entry of the map.
	 */
	public static JSONObject getJSONObjectFromMap(Map<String, String> map) {
		return new JSONObject(map);
	}
}
