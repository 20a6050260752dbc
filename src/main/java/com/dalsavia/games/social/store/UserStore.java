package com.dalsavia.games.social.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalsavia.games.social.SocialNetworkID;
import com.dalsavia.games.social.impl.bsbprofile.BSBProfileUser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the signed-in user of each network, as its JSON, in the "UserStore" preferences.
 */
public class UserStore {
	private static final String PREF_NAME = "UserStore";
	private SharedPreferences prefs;

	public UserStore(Context context) {
		prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Keeps the BSB user; a full disk (a failed write) gives StorageSpaceException.
	 */
	public void set(BSBProfileUser user) throws StorageException, StorageSpaceException {
		if (user.getNid() == null) {
			throw new StorageException("A user without nid can't be stored");
		}
		if (!prefs.edit().putString(SocialNetworkID.SNID_BSB.getName(), user.toJsonObject().toString()).commit()) {
			throw new StorageSpaceException("The user could not be written");
		}
	}

	/**
	 * The nid of the user signed in to networkName, or null when there is none.
	 */
	public String getNid(String networkName) {
		String json = prefs.getString(networkName, null);
		if (json == null) {
			return null;
		}
		try {
			return new JSONObject(json).optString("nid", null);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
