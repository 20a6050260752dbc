package com.dalsavia.games.mobiusunityjava;

import android.util.Log;

import com.dalsavia.games.social.impl.Mobius;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * What Unity calls. Each method runs its MobiusWrapper$N on the UI thread of
 * UnityPlayer.currentActivity; answers go back through UnityPlayer.UnitySendMessage("MobiusSDK", ...).
 * Unity passes only strings and ints, so lists and maps come as JSON text.
 */
public class MobiusWrapper {
	public static final String TAG = "MobiusWrapper";
	public static Mobius mobius = null;

	/** Creates the Mobius of UnityPlayer.currentActivity; call it before the others. */
	public static void init() {
		mobius = new Mobius(UnityPlayer.currentActivity);
	}

	public static void openMobiusDialog() {
		UnityPlayer.currentActivity.runOnUiThread(new MobiusWrapper$4());
	}

	public static void doBsbLogin() {
		UnityPlayer.currentActivity.runOnUiThread(new MobiusWrapper$5());
	}

	public static void doGooglePlusLogin() {
		UnityPlayer.currentActivity.runOnUiThread(new MobiusWrapper$6());
	}

	public static void getInvitableFbFriends() {
		UnityPlayer.currentActivity.runOnUiThread(new MobiusWrapper$10());
	}

	public static void getAllGoogleFriends() {
		UnityPlayer.currentActivity.runOnUiThread(new MobiusWrapper$11());
	}

	public static void getInvitableFbFriendsPicker(int maxAllowableFriendsSelection, String title) {
		UnityPlayer.currentActivity.runOnUiThread(new MobiusWrapper$12(maxAllowableFriendsSelection, title));
	}

	public static void getInAppFbFriendsPicker(int maxAllowableFriendsSelection, String title) {
		UnityPlayer.currentActivity.runOnUiThread(new MobiusWrapper$13(maxAllowableFriendsSelection, title));
	}

	public static void getInAppGoogleFriendsPicker(int maxAllowableFriendsSelection, String title) {
		UnityPlayer.currentActivity.runOnUiThread(new MobiusWrapper$14(maxAllowableFriendsSelection, title));
	}

	public static void getAllGoogleFriendsPicker(int maxAllowableFriendsSelection, String title) {
		UnityPlayer.currentActivity.runOnUiThread(new MobiusWrapper$15(maxAllowableFriendsSelection, title));
	}

	/**
	 * Sends message (a JSON object) by GCM to the devices of the BSB users linked to the Facebook
	 * ids (a JSON array); MobiusWrapper$18 gets the linked ids from the backend and sends.
	 */
	public static void sendGCMMessageToFbFriends(String fbIdsJson, String messageJson) {
		final List<String> fbIds;
		final Map<String, String> message;
		try {
			fbIds = toList(fbIdsJson);
			message = toMap(messageJson);
		} catch (JSONException e) {
			Log.d(TAG, "sendGCMMessageToFbFriends() : " + e.getMessage());
			return;
		}
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mobius.getBSBIdsFromFBIdsAsync(fbIds, new MobiusWrapper$18(message));
			}
		});
	}

	public static void getFacebookRequests() {
		UnityPlayer.currentActivity.runOnUiThread(new MobiusWrapper$20());
	}

	/** ids: the request ids to delete, as a JSON array. */
	public static void deleteFacebookRequests(String ids) {
		UnityPlayer.currentActivity.runOnUiThread(new MobiusWrapper$21(ids));
	}

	public static void sendFacebookRequest(String messageBody, String ids) {
		UnityPlayer.currentActivity.runOnUiThread(new MobiusWrapper$22(messageBody, ids));
	}

	/** hikeIdsJson is a JSON array of ids, messageJson a JSON object whose values are sent as text. */
	public static void sendHikeMessage(String hikeIdsJson, String messageJson, String title, String description,
			String notificationText, String base64Image, String buttonText, String actionName) {
		List<String> hikeIds;
		Map<String, String> message;
		try {
			hikeIds = toList(hikeIdsJson);
			message = toMap(messageJson);
		} catch (JSONException e) {
			Log.d(TAG, "sendHikeMessage() : " + e.getMessage());
			return;
		}
		UnityPlayer.currentActivity.runOnUiThread(new MobiusWrapper$23(hikeIds, message, title, description,
				notificationText, base64Image, buttonText, actionName));
	}

	public static void getHikeCurrentUser() {
		UnityPlayer.currentActivity.runOnUiThread(new MobiusWrapper$24());
	}

	/** hikeFilter: 0 favourites, 1 on Hike, 2 not on Hike (any other number favourites). */
	public static void getHikeFriendsPicker(int hikeFilter, int maxAllowableFriendsSelection, String title) {
		UnityPlayer.currentActivity.runOnUiThread(new MobiusWrapper$25(hikeFilter, maxAllowableFriendsSelection, title));
	}

	private static List<String> toList(String jsonArray) throws JSONException {
		List<String> list = new ArrayList<String>();
		JSONArray arr = new JSONArray(jsonArray);
		for (int i = 0; i < arr.length(); i++) {
			list.add(arr.getString(i));
		}
		return list;
	}

	private static Map<String, String> toMap(String jsonObject) throws JSONException {
		Map<String, String> map = new HashMap<String, String>();
		JSONObject jObject = new JSONObject(jsonObject);
		Iterator<String> keys = jObject.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, jObject.getString(key));
		}
		return map;
	}
}
