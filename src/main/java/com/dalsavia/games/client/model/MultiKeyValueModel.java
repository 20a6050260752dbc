package com.dalsavia.games.client.model;

import java.util.Map;

/**
 * A store's mget reply: each asked key mapped to its KeyValueModel, left as Gson's untyped map.
 */
public class MultiKeyValueModel {
	private Map<String, Object> values = null;

	public Map<String, Object> getValues() {
		return values;
	}
}
