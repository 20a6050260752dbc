package com.dalsavia.games.social.store;

import android.content.Context;

import com.dalsavia.games.social.SocialNetworkID;
import com.dalsavia.games.social.exceptions.IncompleteConfigException;
import com.dalsavia.games.social.exceptions.UserStorageNotInitializedException;
import com.dalsavia.games.social.impl.ConfigVariable;
import com.dalsavia.games.social.impl.MobiusResponseCallback;
import com.dalsavia.games.social.util.ConfigManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The signed-in BSB user's values of this game, kept in the backend's gameuser store under the key
 * GAME_ID + "|" + BSB nid + "|" + field, and cached in DBController's USER_GAME table under the same
 * key.
 */
public class GameUserStore {
	private static final String SEPARATOR = "|";

	private String mGameId;
	private String mUserNid;
	private String mBasePath;
	private DBController mDBController;

	public GameUserStore(Context context) throws IncompleteConfigException, UserStorageNotInitializedException {
		mGameId = ConfigManager.getString(context, ConfigVariable.GAME_ID);
		mBasePath = ConfigManager.getString(context, ConfigVariable.BACKEND_BASE_PATH);
		mUserNid = new UserStore(context).getNid(SocialNetworkID.SNID_BSB.getName());
		if (mUserNid == null) {
			throw new UserStorageNotInitializedException("No BSB user is logged in");
		}
		mDBController = new DBController(context);
	}

	/**
	 * Loads the fields' values from the backend; the callback gets them under "data", by field.
	 */
	public void getAllValuesAsync(List<String> fields, MobiusResponseCallback callback) {
		List<String> storeKeys = new ArrayList<String>();
		for (String field : fields) {
			storeKeys.add(storeKeyOf(field));
		}
		new StoreDataLoaderAsync(storeKeys, callback, StoreDataLoaderAsync.StoreType.GAME_USER_STORE, mBasePath,
				mDBController).execute();
	}

	/**
	 * This user's cached value of field, or null.
	 */
	public String getValue(String field) {
		return mDBController.getValue(storeKeyOf(field), DataTable.USER_GAME);
	}

	/**
	 * Writes this user's value of field into the cache.
	 */
	public void setValue(String field, String value) {
		mDBController.insertBulk(Collections.singletonMap(storeKeyOf(field), value), DataTable.USER_GAME, true);
	}

	/**
	 * The field a store key was made from: what follows its game id and user nid.
	 */
	public static String fieldOf(String storeKey) {
		String[] parts = storeKey.split("\\" + SEPARATOR, 3);
		return parts[parts.length - 1];
	}

	private String storeKeyOf(String field) {
		return mGameId + SEPARATOR + mUserNid + SEPARATOR + field;
	}
}
