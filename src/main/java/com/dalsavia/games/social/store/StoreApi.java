/*
 * Reads several keys at once from one named key-value store of the backend. Subclasses only fix
 * the store name; the base path must be set through setBasePath before mget builds its URL from
 * it.
 */
package com.dalsavia.games.social.store;

import com.dalsavia.games.client.model.MultiKeyValueModel;
import com.wordnik.swagger.ApiException;
import com.wordnik.swagger.ApiInvoker;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Client of one of the backend's key-value stores (gameuser, gamecommon, gametournament).
 */
class StoreApi {
	private final String storeName;
	private String basePath = null;

	StoreApi(String storeName) {
		this.storeName = storeName;
	}

	public void setBasePath(String basePath) {
		this.basePath = basePath;
	}

	/**
	 * GETs basePath + "/" + storeName + "/mget" with one "key" parameter per key; null keys are left out.
	 */
	public MultiKeyValueModel mget(String key1, String key2, String key3, String key4, String key5,
			String key6, String key7, String key8, String key9, String key10) throws ApiException {
		StringBuilder path = new StringBuilder(basePath + "/" + storeName + "/mget");
		// The first key that is present opens the query with '?', and each later one joins with
		// '&'. For example, keys "a b", null and "c" give "?key=a+b&key=c", because URLEncoder
		// turns a space into '+'.
		char separator = '?';
		try {
			for (String key : new String[] { key1, key2, key3, key4, key5, key6, key7, key8, key9, key10 }) {
				if (key != null) {
					path.append(separator).append("key=").append(URLEncoder.encode(key, "UTF-8"));
					separator = '&';
				}
			}
		} catch (UnsupportedEncodingException e) {
			// A missing UTF-8 charset is reported as an ApiException with status 400, so callers
			// only handle one exception type.
			throw new ApiException(400, e.getMessage());
		}
		String response = ApiInvoker.invokeAPI(path.toString(), "GET", null);
		// Gson maps the reply text onto MultiKeyValueModel; the empty container type is not used
		// by deserialize.
		return (MultiKeyValueModel) ApiInvoker.deserialize(response, "", MultiKeyValueModel.class);
	}
}
