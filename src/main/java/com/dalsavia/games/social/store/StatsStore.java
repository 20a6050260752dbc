package com.dalsavia.games.social.store;

import android.content.Context;
import android.util.Log;

import com.dalsavia.games.social.exceptions.IncompleteConfigException;
import com.dalsavia.games.social.impl.ConfigVariable;
import com.dalsavia.games.social.util.ConfigManager;
import com.wordnik.swagger.ApiException;
import com.wordnik.swagger.ApiInvoker;

import org.json.JSONException;

/**
 * Sends stats records to the backend: a POST of the record's JSON to BACKEND_BASE_PATH + "/stats".
 */
public class StatsStore {
	private static final String TAG = "StatsStore";
	/** The status a backend answers with when it has no room left for the record. */
	private static final int HTTP_INSUFFICIENT_STORAGE = 507;

	private Context context;

	StatsStore(Context context) {
		this.context = context;
	}

	/**
	 * Sends stats. When blocking, the POST runs on this thread and its failure is thrown
	 * (StorageSpaceException for a backend out of room, else StorageException); otherwise it runs
	 * on a new thread, which logs a failure.
	 */
	public void set(StatsObject stats, boolean blocking) throws StorageException, StorageSpaceException,
			IncompleteConfigException {
		final String url = ConfigManager.getString(context, ConfigVariable.BACKEND_BASE_PATH) + "/stats";
		final String body;
		try {
			body = stats.toJsonObject().toString();
		} catch (JSONException e) {
			throw new StorageException(e.getMessage());
		}
		if (blocking) {
			post(url, body);
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						post(url, body);
					} catch (Exception e) {
						Log.d(TAG, "Stats not sent : " + e.getMessage());
					}
				}
			}).start();
		}
	}

	private void post(String url, String body) throws StorageException, StorageSpaceException {
		try {
			ApiInvoker.invokeAPI(url, "POST", body);
		} catch (ApiException e) {
			if (e.getCode() == HTTP_INSUFFICIENT_STORAGE) {
				throw new StorageSpaceException(e.getMessage());
			}
			throw new StorageException(e.getCode() + " " + e.getMessage());
		}
	}
}
