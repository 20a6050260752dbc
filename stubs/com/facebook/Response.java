/*
 * Stand-in for the Facebook SDK's graph Response: the JSON a Request answered, or its error.
 */
package com.facebook;

import org.json.JSONObject;

public class Response {
	private final JSONObject jsonObject;
	private final FacebookException error;

	Response(JSONObject jsonObject, FacebookException error) {
		this.jsonObject = jsonObject;
		this.error = error;
	}

	public JSONObject getJSONObject() {
		return jsonObject;
	}

	public FacebookException getError() {
		return error;
	}
}
