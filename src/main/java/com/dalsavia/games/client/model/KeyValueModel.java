package com.dalsavia.games.client.model;

/**
 * One key of a store's mget reply: the key, the read result (e.g. STORE_READ_OK or
 * STORE_KEY_NOT_FOUND) and the value's text.
 */
public class KeyValueModel {
	private String key = null;
	private String result = null;
	private String bytevalue = null;

	public String getKey() {
		return key;
	}

	public String getResult() {
		return result;
	}

	public String getBytevalue() {
		return bytevalue;
	}
}
