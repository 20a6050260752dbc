/*
 * Holds what one Mobius call answered: its type, SUCCESS or FAILED status, its code, the JSON data
 * and, on failure, the exception. The constructor sets every value once, and there are only
 * getters after that.
 */
package com.dalsavia.games.social.impl;

import org.json.JSONObject;

/**
 * The answer of one Mobius call: what was called, how it ended and its data.
 */
public class MobiusResponse {
	/**
	 * FAILED responses from the shown callers carry their exception; SUCCESS ones pass null.
	 */
	public enum ResponseStatus {
		SUCCESS, FAILED
	}

	private MobiusResponseType type;
	private ResponseStatus status;
	private MobiusResponseCode code;
	private JSONObject data;
	private Exception exception;

	public MobiusResponse(MobiusResponseType type, ResponseStatus status, MobiusResponseCode code, JSONObject data,
			Exception exception) {
		this.type = type;
		this.status = status;
		this.code = code;
		this.data = data;
		this.exception = exception;
	}

	public MobiusResponseType getType() {
		return type;
	}

	public ResponseStatus getStatus() {
		return status;
	}

	public MobiusResponseCode getCode() {
		return code;
	}

	public JSONObject getData() {
		return data;
	}

	public Exception getException() {
		return exception;
	}
}
