/*
 * Gives one activity a single entry point to Facebook, Google+, Hike and the game's backend, and
 * turns each result into a MobiusResponse for the caller's callback. Facebook calls go straight to
 * one FBSocialNetwork built with the activity. Google+ and Hike calls ask their clients on the
 * calling thread. Backend calls run through BackendTask, which makes the HTTP request in the
 * background and then calls onReply or onFailure. Only doBSBLogin sets the kept BSB user, so it
 * must succeed before getBSBUserAsync can answer SUCCESS.
 */
package com.dalsavia.games.social.impl;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.dalsavia.games.abtesting.ABTesting;
import com.dalsavia.games.abtesting.DialogExperiment;
import com.dalsavia.games.social.SocialNetworkID;
import com.dalsavia.games.social.impl.bsbprofile.BSBProfileUser;
import com.dalsavia.games.social.impl.facebook.FBSocialNetwork;
import com.dalsavia.games.social.store.UserStore;
import com.dalsavia.games.social.util.ConfigManager;
import com.dalsavia.games.ui.FriendsPickerDialog;
import com.dalsavia.games.ui.MobiusDialog;
import com.dalsavia.hike.sdk.HikeMessage;
import com.dalsavia.hike.sdk.HikeSDK;
import com.dalsavia.hike.sdk.HikeUser;
import com.dalsavia.hike.sdk.HikeUserFilter;
import com.google.android.gms.plus.Person;
import com.google.android.gms.plus.PlusClient;
import com.google.gson.Gson;
import com.wordnik.swagger.ApiInvoker;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The library's calls for one activity. Each reports to its callback on the UI thread: on success
 * with data {"data": result}, on failure with data {"error": message} and the exception. Backend
 * calls go to the BACKEND_BASE_PATH setting and run off the UI thread.
 */
public class Mobius {
	private static final String TAG = "Mobius";
	/**
	 * Used for shared preferences, the stored nid and the configuration, and as the parent of each
	 * dialog opened here.
	 */
	private Activity activity;
	private FBSocialNetwork facebook;
	private PlusClient plusClient;
	/**
	 * Null until a doBSBLogin reply has been parsed and stored; getBSBUserAsync answers from it.
	 */
	private BSBProfileUser bsbUser;

	/**
	 * Passed to onLogin so the listener can tell a BSB log-in from a Google+ one.
	 */
	private final SocialNetwork bsbNetwork = new SocialNetwork() {
		@Override
		public SocialNetworkID getNetworkID() {
			return SocialNetworkID.SNID_BSB;
		}
	};

	private final SocialNetwork gplusNetwork = new SocialNetwork() {
		@Override
		public SocialNetworkID getNetworkID() {
			return SocialNetworkID.SNID_GOOGLE_PLUS;
		}
	};

	public Mobius(Activity activity) {
		this.activity = activity;
		this.facebook = new FBSocialNetwork(activity);
		this.plusClient = new PlusClient();
	}

	/**
	 * Public so FBSocialNetwork builds its responses the same way; it only packs the arguments and
	 * adds no wrapping.
	 */
	public static MobiusResponse cretaeSocialResoponse(MobiusResponseType type, MobiusResponse.ResponseStatus status,
			MobiusResponseCode code, JSONObject data, Exception exception) {
		return new MobiusResponse(type, status, code, data, exception);
	}

	public void getFBInvitableFriendsAsync(MobiusResponseCallback callback) {
		facebook.getInvitableFriendsAsync(callback);
	}

	public void getInvitableFacebookPickerDialog(int maxAllowableFriendsSelection, String title,
			MobiusResponseCallback callback) {
		facebook.getInvitableFriendsPickerDialog(maxAllowableFriendsSelection, title, callback);
	}

	public void getInAppFacebookPickerDialog(int maxAllowableFriendsSelection, String title,
			MobiusResponseCallback callback) {
		facebook.getInAppFriendsPickerDialog(maxAllowableFriendsSelection, title, callback);
	}

	public void getAllFBRequestData(MobiusResponseCallback callback) {
		facebook.getAllRequestData(callback);
	}

	public void deleteFBRequest(List<String> requestIds, MobiusResponseCallback callback) {
		facebook.deleteRequests(requestIds, callback);
	}

	public void sendFBRequest(Bundle params, MobiusResponseCallback callback) {
		facebook.sendRequest(params, callback);
	}

	/**
	 * Shows MobiusDialog for the dialog experiment ABTesting stored; both buttons reach callback
	 * with the codes MobiusDialog sends. With no stored experiment, or one of an unknown type,
	 * callback gets FAILED and no dialog opens.
	 */
	public void openMobiusDialog(MobiusResponseCallback callback) {
		// The experiment is read as JSON text from ABTesting's private preferences; a missing key
		// gives null.
		String json = activity.getSharedPreferences(ABTesting.ABTEST_SHARED_PREF_NAME, Context.MODE_PRIVATE)
				.getString(ABTesting.CURRENT_DIALOG_EXPERIMENT, null);
		if (json == null) {
			callback.onCompleted(failure(MobiusResponseType.MOBIUS_DIALOG, MobiusResponseCode.MOBIUS_DIALOG_FAIL,
					new IllegalStateException("No dialog experiment is stored")));
			return;
		}
		DialogExperiment experiment;
		MobiusDialog.DialogType dialogType;
		// A Gson parse error and an experiment type that is null or names no DialogType are all
		// runtime exceptions, so each one ends in MOBIUS_DIALOG_FAIL instead of escaping.
		try {
			experiment = new Gson().fromJson(json, DialogExperiment.class);
			dialogType = MobiusDialog.DialogType.valueOf(experiment.type);
		} catch (RuntimeException e) {
			callback.onCompleted(failure(MobiusResponseType.MOBIUS_DIALOG, MobiusResponseCode.MOBIUS_DIALOG_FAIL, e));
			return;
		}
		new MobiusDialog(activity, dialogType, experiment.extraMessage, experiment.title, experiment.messageBody,
				experiment.imageBody, experiment.titleImage, experiment.titleBarColor, experiment.messageTextColor,
				experiment.titleTextColor, experiment.backgroundColor, callback).show();
	}

	/**
	 * Logs in to the backend (sending the stored BSB nid, if any), keeps the user it answers with,
	 * then tells listener; a failure reaches listener with its exception.
	 */
	public void doBSBLogin(final SocialNetworkListener listener) {
		JSONObject request = new JSONObject();
		try {
			// putOpt leaves the key out when no nid is stored, so a first log-in sends an empty
			// object.
			request.putOpt("nid", new UserStore(activity).getNid(SocialNetworkID.SNID_BSB.getName()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new BackendTask("/bsb/login", request.toString()) {
			@Override
			void onReply(JSONObject reply) {
				try {
					// The user is stored before the field is set, so a failed parse or store
					// leaves bsbUser as it was and reports FAILED.
					BSBProfileUser user = toBSBProfileUser(reply);
					user.store(activity);
					bsbUser = user;
				} catch (Exception e) {
					listener.onLogin(bsbNetwork, LoginStatus.FAILED, e);
					return;
				}
				// Called outside the try, so an exception thrown by the listener itself is not
				// reported back to it as a failed log-in.
				listener.onLogin(bsbNetwork, LoginStatus.SUCCESS, null);
			}

			@Override
			void onFailure(Exception e) {
				listener.onLogin(bsbNetwork, LoginStatus.FAILED, e);
			}
		}.execute();
	}

	/**
	 * The JSON of the user the last successful doBSBLogin kept; FAILED when there is none.
	 */
	public void getBSBUserAsync(MobiusResponseCallback callback) {
		if (bsbUser == null) {
			callback.onCompleted(failure(MobiusResponseType.BSB_GET_USER, MobiusResponseCode.BSB_GET_USER_FAIL,
					new IllegalStateException("No BSB user is logged in")));
		} else {
			callback.onCompleted(success(MobiusResponseType.BSB_GET_USER, MobiusResponseCode.BSB_GET_USER_SUCCESS,
					bsbUser.toJsonObject()));
		}
	}

	/**
	 * The BSB ids linked to each Facebook id, as data {"data": {fbId: [bsbId, ...]}}; unlinked ids
	 * are left out.
	 */
	public void getBSBIdsFromFBIdsAsync(List<String> fbIds, final MobiusResponseCallback callback) {
		String ids;
		try {
			// The ids are joined and encoded for the query string, e.g. ["11", "22"] becomes
			// 11%2C22.
			ids = URLEncoder.encode(TextUtils.join(",", fbIds), "UTF-8");
		} catch (Exception e) {
			callback.onCompleted(failure(MobiusResponseType.BSB_IDS_FROM_FB_IDS,
					MobiusResponseCode.BSB_IDS_FROM_FB_IDS_FAIL, e));
			return;
		}
		// A null body makes BackendTask send a GET.
		new BackendTask("/bsb/fbids?ids=" + ids, null) {
			@Override
			void onReply(JSONObject reply) {
				try {
					// success wraps the backend's own "data" object once more; a reply without
					// that object is turned into FAIL through onFailure.
					callback.onCompleted(success(MobiusResponseType.BSB_IDS_FROM_FB_IDS,
							MobiusResponseCode.BSB_IDS_FROM_FB_IDS_SUCCESS, reply.getJSONObject("data")));
				} catch (JSONException e) {
					onFailure(e);
				}
			}

			@Override
			void onFailure(Exception e) {
				callback.onCompleted(failure(MobiusResponseType.BSB_IDS_FROM_FB_IDS,
						MobiusResponseCode.BSB_IDS_FROM_FB_IDS_FAIL, e));
			}
		}.execute();
	}

	/**
	 * Has the backend send message (its entries as a JSON object) to the devices of the BSB users;
	 * the data is the backend's reply.
	 */
	public void sendGCMMessage(List<String> bsbIds, Map message, final MobiusResponseCallback callback) {
		JSONObject request = new JSONObject();
		try {
			// The ids become a JSON array and the map's entries a JSON object, e.g. {"ids": ["a"],
			// "message": {"k": "v"}}.
			request.put("ids", new JSONArray(bsbIds));
			request.put("message", new JSONObject(message));
		} catch (JSONException e) {
			// A request that cannot be built fails without calling the backend.
			callback.onCompleted(failure(MobiusResponseType.GCM_SEND, MobiusResponseCode.GCM_SEND_FAIL, e));
			return;
		}
		new BackendTask("/gcm/send", request.toString()) {
			@Override
			void onReply(JSONObject reply) {
				// The whole reply is the result, so the data is {"data": reply}.
				callback.onCompleted(success(MobiusResponseType.GCM_SEND, MobiusResponseCode.GCM_SEND_SUCCESS, reply));
			}

			@Override
			void onFailure(Exception e) {
				callback.onCompleted(failure(MobiusResponseType.GCM_SEND, MobiusResponseCode.GCM_SEND_FAIL, e));
			}
		}.execute();
	}

	/**
	 * Signs in with the device's Google account; without one listener gets FAILED.
	 */
	public void doGooglePlusLogin(SocialNetworkListener listener) {
		// connect returns its outcome directly, so the listener is called before this method
		// returns.
		if (plusClient.connect()) {
			listener.onLogin(gplusNetwork, LoginStatus.SUCCESS, null);
		} else {
			listener.onLogin(gplusNetwork, LoginStatus.FAILED,
					new IllegalStateException("No Google account to sign in with"));
		}
	}

	public boolean isGPlusSignedIn() {
		return plusClient.isConnected();
	}

	public void getGPlusUserAsync(MobiusResponseCallback callback) {
		if (!isGPlusSignedIn()) {
			callback.onCompleted(failure(MobiusResponseType.GPLUS_GET_USER, MobiusResponseCode.GPLUS_GET_USER_FAIL,
					new IllegalStateException("Not signed in to Google+")));
			return;
		}
		// The person's fields are mapped to the picker keys nid, fname, lname and imageUrl.
		Person me = plusClient.getCurrentPerson();
		callback.onCompleted(success(MobiusResponseType.GPLUS_GET_USER, MobiusResponseCode.GPLUS_GET_USER_SUCCESS,
				userJson(me.getId(), me.getGivenName(), me.getFamilyName(), me.getImageUrl())));
	}

	/**
	 * Everyone in the Google+ account's circles, as data {"data": [user, ...]}.
	 */
	public void getGPlusFriendsAsync(MobiusResponseCallback callback) {
		if (!isGPlusSignedIn()) {
			callback.onCompleted(failure(MobiusResponseType.GPLUS_GET_FRIENDS,
					MobiusResponseCode.GPLUS_GET_FRIENDS_FAIL, new IllegalStateException("Not signed in to Google+")));
			return;
		}
		// Each person from loadVisiblePeople becomes a user JSON, and the list is wrapped as a
		// JSON array.
		callback.onCompleted(success(MobiusResponseType.GPLUS_GET_FRIENDS, MobiusResponseCode.GPLUS_GET_FRIENDS_SUCCESS,
				new JSONArray(peopleJson(plusClient.loadVisiblePeople()))));
	}

	/** The friend picker over the Google+ people who use this game. */
	public void getInAppGooglePickerDialog(int maxAllowableFriendsSelection, String title,
			MobiusResponseCallback callback) {
		showGooglePicker(true, maxAllowableFriendsSelection, title, callback);
	}

	/** The friend picker over all the Google+ people. */
	public void getGoogleFriendsPickerDialog(int maxAllowableFriendsSelection, String title,
			MobiusResponseCallback callback) {
		showGooglePicker(false, maxAllowableFriendsSelection, title, callback);
	}

	public void getHikeCurrentUser(MobiusResponseCallback callback) {
		// Null means no one is signed in to Hike; the picker below uses the same test.
		HikeUser user = HikeSDK.getCurrentUser();
		if (user == null) {
			callback.onCompleted(failure(MobiusResponseType.HIKE_GET_USER, MobiusResponseCode.HIKE_GET_USER_FAIL,
					new IllegalStateException("Not signed in to Hike")));
			return;
		}
		callback.onCompleted(success(MobiusResponseType.HIKE_GET_USER, MobiusResponseCode.HIKE_GET_USER_SUCCESS,
				hikeUserJson(user)));
	}

	/** The friend picker over the Hike contacts that userFilter selects. */
	public void getHikeFriendsPickerDialog(HikeUserFilter userFilter, int maxAllowableFriendsSelection, String title,
			MobiusResponseCallback callback) {
		if (HikeSDK.getCurrentUser() == null) {
			callback.onCompleted(failure(MobiusResponseType.HIKE_FRIENDS_PICKER,
					MobiusResponseCode.FRIENDS_PICKER_FAIL, new IllegalStateException("Not signed in to Hike")));
			return;
		}
		List<JSONObject> users = new ArrayList<JSONObject>();
		// Each contact the filter keeps becomes a user JSON with the picker keys, in the order the
		// SDK gives them.
		for (HikeUser friend : HikeSDK.getFriends(userFilter)) {
			users.add(hikeUserJson(friend));
		}
		new FriendsPickerDialog(activity, title, maxAllowableFriendsSelection, users,
				MobiusResponseType.HIKE_FRIENDS_PICKER, callback).show();
	}

	/**
	 * Sends the message with its texts, image and button to each Hike id; FAILED names the ids it
	 * could not reach, the others still get it.
	 */
	public void sendHikeMessage(List hikeIds, Map message, String title, String description, String notificationText,
			String base64Image, String buttonText, String actionName, MobiusResponseCallback callback) {
		// Every id is tried, even after a failure; e.g. ids [a, b, c] with b failing send to a and
		// c and answer FAILED with the message "Not sent to [b]".
		List<String> failedIds = new ArrayList<String>();
		for (Object hikeId : hikeIds) {
			// The ids may be of any type and are turned into text with String.valueOf, so 42
			// becomes "42".
			if (!HikeSDK.sendMessage(new HikeMessage(String.valueOf(hikeId), message, title, description,
					notificationText, base64Image, buttonText, actionName))) {
				failedIds.add(String.valueOf(hikeId));
			}
		}
		// An empty id list sends nothing and answers SUCCESS with an empty array.
		if (failedIds.isEmpty()) {
			callback.onCompleted(success(MobiusResponseType.HIKE_SEND_MESSAGE,
					MobiusResponseCode.HIKE_SEND_MESSAGE_SUCCESS, new JSONArray(hikeIds)));
		} else {
			callback.onCompleted(failure(MobiusResponseType.HIKE_SEND_MESSAGE, MobiusResponseCode.HIKE_SEND_MESSAGE_FAIL,
					new IllegalStateException("Not sent to " + failedIds)));
		}
	}

	private void showGooglePicker(boolean appUsersOnly, int maxAllowableFriendsSelection, String title,
			MobiusResponseCallback callback) {
		if (!isGPlusSignedIn()) {
			callback.onCompleted(failure(MobiusResponseType.GPLUS_FRIENDS_PICKER,
					MobiusResponseCode.FRIENDS_PICKER_FAIL, new IllegalStateException("Not signed in to Google+")));
			return;
		}
		// loadConnectedPeople backs the in-app picker and loadVisiblePeople the full one.
		List<Person> people = appUsersOnly ? plusClient.loadConnectedPeople() : plusClient.loadVisiblePeople();
		new FriendsPickerDialog(activity, title, maxAllowableFriendsSelection, peopleJson(people),
				MobiusResponseType.GPLUS_FRIENDS_PICKER, callback).show();
	}

	private static List<JSONObject> peopleJson(List<Person> people) {
		List<JSONObject> users = new ArrayList<JSONObject>();
		for (Person person : people) {
			users.add(userJson(person.getId(), person.getGivenName(), person.getFamilyName(), person.getImageUrl()));
		}
		return users;
	}

	private static JSONObject hikeUserJson(HikeUser user) {
		return userJson(user.getId(), user.getFirstName(), user.getLastName(), user.getImageUrl());
	}

	/** A user with the keys the friend picker reads. */
	private static JSONObject userJson(String nid, String fname, String lname, String imageUrl) {
		// org.json drops a key whose value is null, so a missing name or image leaves its key out
		// rather than storing null.
		JSONObject jobj = new JSONObject();
		try {
			jobj.put("nid", nid);
			jobj.put("fname", fname);
			jobj.put("lname", lname);
			jobj.put("imageUrl", imageUrl);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jobj;
	}

	/** Reads the keys BSBProfileUser.toJsonObject writes. */
	private static BSBProfileUser toBSBProfileUser(JSONObject json) throws JSONException {
		// Only nid is required: a missing nid throws JSONException and fails the log-in. Any other
		// missing field becomes null, and any missing array becomes an empty list.
		return new BSBProfileUser(json.getString("nid"), json.optString("fname", null), json.optString("mname", null),
				json.optString("lname", null), json.optString("nickName", null), json.optString("birthdate", null),
				json.optString("gender", null), json.optString("email", null), toList(json.optJSONArray("friendIds")),
				toList(json.optJSONArray("token")), json.optString("imageUrl", null),
				toList(json.optJSONArray("aliases")));
	}

	private static List<String> toList(JSONArray array) throws JSONException {
		List<String> list = new ArrayList<String>();
		// The null check in the loop condition makes an absent array give an empty list.
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(array.getString(i));
		}
		return list;
	}

	private static MobiusResponse success(MobiusResponseType type, MobiusResponseCode code, Object result) {
		JSONObject data = new JSONObject();
		try {
			// The result sits under "data"; a null result leaves data as an empty object.
			data.put("data", result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return cretaeSocialResoponse(type, MobiusResponse.ResponseStatus.SUCCESS, code, data, null);
	}

	private static MobiusResponse failure(MobiusResponseType type, MobiusResponseCode code, Exception exception) {
		// Each failure is logged at debug level with its type before the response is built.
		Log.d(TAG, type + " failed : " + exception);
		JSONObject data = new JSONObject();
		try {
			// String.valueOf turns a null message into the text "null", so the "error" key is
			// always present.
			data.put("error", String.valueOf(exception.getMessage()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return cretaeSocialResoponse(type, MobiusResponse.ResponseStatus.FAILED, code, data, exception);
	}

	/**
	 * One backend call: GET path under BACKEND_BASE_PATH (postData null) or POST postData to it,
	 * off the UI thread; the reply, a JSON object, or the failure is handed on on the UI thread.
	 */
	private abstract class BackendTask extends AsyncTask<Void, Void, JSONObject> {
		private final String path;
		private final String postData;
		/**
		 * Set only in the background step; onPostExecute reads it on the UI thread to choose
		 * onFailure over onReply.
		 */
		private Exception exception;

		BackendTask(String path, String postData) {
			this.path = path;
			this.postData = postData;
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			try {
				// The path is appended as it is, e.g. "/gcm/send" is added straight after the
				// configured base path.
				String url = ConfigManager.getString(activity, ConfigVariable.BACKEND_BASE_PATH) + path;
				// Any failure is kept and the step returns null: a configuration error, a failed
				// HTTP call or a reply that is not a JSON object.
				return new JSONObject(ApiInvoker.invokeAPI(url, postData == null ? "GET" : "POST", postData));
			} catch (Exception e) {
				exception = e;
				return null;
			}
		}

		@Override
		protected void onPostExecute(JSONObject reply) {
			// A kept exception wins over the reply, so onReply only ever receives a parsed object.
			if (exception == null) {
				onReply(reply);
			} else {
				onFailure(exception);
			}
		}

		/**
		 * Both hooks run on the UI thread, and each caller answers its callback from them.
		 */
		abstract void onReply(JSONObject reply);

		abstract void onFailure(Exception e);
	}
}
