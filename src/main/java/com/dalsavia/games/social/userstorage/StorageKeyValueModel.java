/*
 * Wraps one KeyValueModel and forwards its result and bytevalue getters unchanged, keeping no
 * state of its own.
 */
package com.dalsavia.games.social.userstorage;

import com.dalsavia.games.client.model.KeyValueModel;

/**
 * The read result and value of one KeyValueModel.
 */
public class StorageKeyValueModel {
	private KeyValueModel keyValue;

	public StorageKeyValueModel(KeyValueModel keyValue) {
		this.keyValue = keyValue;
	}

	public String getResult() {
		return keyValue.getResult();
	}

	public String getBytevalue() {
		return keyValue.getBytevalue();
	}
}
