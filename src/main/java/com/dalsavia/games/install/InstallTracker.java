/*
 * Reports an install once per execute: doInBackground builds the body from config and params[0]
 * off the main thread, then onPostExecute calls exactly one handler method with the outcome on the
 * UI thread.
 */
package com.dalsavia.games.install;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dalsavia.games.social.impl.ConfigVariable;
import com.dalsavia.games.social.util.ConfigManager;
import com.dalsavia.games.util.Utils;

import org.json.JSONObject;

/**
 * Given the install referrer, POSTs {"gameId", "packageName", "referrer"} to BACKEND_BASE_PATH +
 * "/install". Any reply counts as success; no reply, an error status or a missing setting counts
 * as failure.
 */
public class InstallTracker extends AsyncTask<String, Void, Boolean> {
	private static final String TAG = "InstallTracker";
	private Context context;
	/**
	 * Must be non-null, or onPostExecute throws when it calls back.
	 */
	private InstallTrackerHandler handler;

	public InstallTracker(Context context, InstallTrackerHandler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			JSONObject install = new JSONObject();
			install.put("gameId", ConfigManager.getString(context, ConfigVariable.GAME_ID));
			install.put("packageName", context.getPackageName());
			// params[0] is required; calling execute with no argument throws inside the try and is
			// reported as failure.
			install.put("referrer", params[0]);
			String response = Utils.getHttpResponse(
					ConfigManager.getString(context, ConfigVariable.BACKEND_BASE_PATH) + "/install",
					install.toString());
			Log.d(TAG, "install response : " + response);
			return response != null;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// result is never null, since every path of doInBackground returns true or false, so
		// unboxing it here cannot throw.
		if (result) {
			handler.onResponseSuccess();
		} else {
			handler.onResponseFailed();
		}
	}
}
