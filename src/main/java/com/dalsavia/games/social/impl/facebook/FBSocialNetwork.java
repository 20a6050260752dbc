/*
 * Wraps the Facebook SDK's active Session for Mobius: graph reads, request deletes and the request
 * dialog, each turned into a MobiusResponse. Every graph call goes through callGraph, which hands
 * the raw response JSON and error to a GraphListener. getFriends rewrites friend lists into FBUser
 * JSON, and answer picks SUCCESS or FAILED with the matching code. The friend pickers load the
 * list first and open FriendsPickerDialog only after a successful load, and deleting requests
 * chains one graph call after another.
 */
package com.dalsavia.games.social.impl.facebook;

import android.app.Activity;
import android.os.Bundle;

import com.dalsavia.games.social.SocialNetworkID;
import com.dalsavia.games.social.impl.Mobius;
import com.dalsavia.games.social.impl.MobiusResponse;
import com.dalsavia.games.social.impl.MobiusResponseCallback;
import com.dalsavia.games.social.impl.MobiusResponseCode;
import com.dalsavia.games.social.impl.MobiusResponseType;
import com.dalsavia.games.social.impl.SocialNetwork;
import com.dalsavia.games.ui.FriendsPickerDialog;
import com.facebook.FacebookException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Facebook through the active Session: the friends, invitable friends and app requests of the
 * signed-in account, the friend pickers and the request dialog. Every call answers its callback on
 * the main thread; a failure answers FAILED with data {"error": message} (the FBError name for a
 * request) and never null data. An invitable friend has one graph id, its invite token: it is kept
 * as both nid and fbRequestToken.
 */
public class FBSocialNetwork implements SocialNetwork {
	/**
	 * The graph edge for friends who can be invited; getFriends compares against it to decide
	 * whether to keep the id as an invite token too.
	 */
	private static final String INVITABLE_FRIENDS = "invitable_friends";
	private Activity activity;

	public FBSocialNetwork(Activity activity) {
		this.activity = activity;
	}

	@Override
	public SocialNetworkID getNetworkID() {
		return SocialNetworkID.SNID_FACEBOOK;
	}

	/** Answers {"data":[FBUser JSON...]}. */
	public void getInvitableFriendsAsync(final MobiusResponseCallback callback) {
		// getFriends has already reshaped the list, so on success its {"data": [...]} becomes the
		// response data unchanged.
		getFriends(INVITABLE_FRIENDS, new GraphListener() {
			@Override
			public void onGraph(JSONObject result, Exception error) {
				callback.onCompleted(answer(MobiusResponseType.FB_GET_INVITABLE_FRIENDS,
						MobiusResponseCode.FB_GET_INVITABLE_FRIENDS_SUCCESS,
						MobiusResponseCode.FB_GET_INVITABLE_FRIENDS_FAIL, result, error));
			}
		});
	}

	public void getInvitableFriendsPickerDialog(int maxAllowableFriendsSelection, String title,
			MobiusResponseCallback callback) {
		openPicker(INVITABLE_FRIENDS, maxAllowableFriendsSelection, title, callback);
	}

	public void getInAppFriendsPickerDialog(int maxAllowableFriendsSelection, String title,
			MobiusResponseCallback callback) {
		// Friends from this edge are built with a null invite token.
		openPicker("friends", maxAllowableFriendsSelection, title, callback);
	}

	/** Answers {"data":[app requests...]} as the graph holds them. */
	public void getAllRequestData(final MobiusResponseCallback callback) {
		// The graph's reply is passed on untouched, so its own "data" array becomes the response
		// data.
		callGraph("me/apprequests", HttpMethod.GET, new GraphListener() {
			@Override
			public void onGraph(JSONObject result, Exception error) {
				callback.onCompleted(answer(MobiusResponseType.FB_GET_REQUESTS,
						MobiusResponseCode.FB_GET_REQUESTS_SUCCESS, MobiusResponseCode.FB_GET_REQUESTS_FAIL,
						result, error));
			}
		});
	}

	/**
	 * Deletes the requests one after another and answers {"data":[the ids]} once all are gone; the
	 * first failure stops there and answers it.
	 */
	public void deleteRequests(List<String> requestIds, MobiusResponseCallback callback) {
		deleteFrom(requestIds, 0, callback);
	}

	/** Answers {"request": id} when the dialog sent it, else the FBError name under "error". */
	public void sendRequest(Bundle params, final MobiusResponseCallback callback) {
		// A cancelled dialog or any other error reaches onError, which reports the FBError name as
		// data and the message as the exception.
		FBListener listener = new FBListener() {
			@Override
			public void onSuccess(String requestId) {
				callback.onCompleted(Mobius.cretaeSocialResoponse(MobiusResponseType.FB_SEND_REQUEST,
						MobiusResponse.ResponseStatus.SUCCESS, MobiusResponseCode.FB_SEND_REQUEST_SUCCESS,
						json("request", requestId), null));
			}

			@Override
			public void onError(FBError error, String message) {
				callback.onCompleted(Mobius.cretaeSocialResoponse(MobiusResponseType.FB_SEND_REQUEST,
						MobiusResponse.ResponseStatus.FAILED, MobiusResponseCode.FB_SEND_REQUEST_FAIL,
						json("error", error.name()), new Exception(message)));
			}
		};
		Session session = Session.getActiveSession();
		if (session == null) {
			// Without an active session the callback answers FAILED at once, and no dialog opens.
			listener.onError(FBError.REQUEST_SESSION_ERROR, "No active session");
			return;
		}
		new FBRequest(activity, listener, session).sendRequestDialog(params);
	}

	private void deleteFrom(final List<String> requestIds, final int index, final MobiusResponseCallback callback) {
		// index counts the deletes done; e.g. [r1, r2] deletes r1, then r2, then answers {"data":
		// ["r1", "r2"]}. An empty list answers SUCCESS at once.
		if (index == requestIds.size()) {
			callback.onCompleted(answer(MobiusResponseType.FB_DELETE_REQUESTS,
					MobiusResponseCode.FB_DELETE_REQUESTS_SUCCESS, MobiusResponseCode.FB_DELETE_REQUESTS_FAIL,
					json("data", new JSONArray(requestIds)), null));
			return;
		}
		callGraph(requestIds.get(index), HttpMethod.DELETE, new GraphListener() {
			@Override
			public void onGraph(JSONObject result, Exception error) {
				if (error != null) {
					// A failed delete stops the chain: later ids are not tried, and earlier ones
					// stay deleted.
					callback.onCompleted(answer(MobiusResponseType.FB_DELETE_REQUESTS,
							MobiusResponseCode.FB_DELETE_REQUESTS_SUCCESS,
							MobiusResponseCode.FB_DELETE_REQUESTS_FAIL, null, error));
				} else {
					// The next delete starts only from this callback, so deletes never overlap.
					deleteFrom(requestIds, index + 1, callback);
				}
			}
		});
	}

	private void openPicker(String edge, final int maxAllowableFriendsSelection, final String title,
			final MobiusResponseCallback callback) {
		getFriends(edge, new GraphListener() {
			@Override
			public void onGraph(JSONObject result, Exception error) {
				if (error != null) {
					callback.onCompleted(answer(MobiusResponseType.FB_FRIENDS_PICKER,
							MobiusResponseCode.FRIENDS_PICKER_SUCCESS, MobiusResponseCode.FRIENDS_PICKER_FAIL,
							null, error));
					return;
				}
				// On success the result is the object getFriends built, so "data" is present and
				// each entry is one FBUser JSON for the picker.
				JSONArray data = result.optJSONArray("data");
				List<JSONObject> users = new ArrayList<JSONObject>();
				for (int i = 0; i < data.length(); i++) {
					users.add(data.optJSONObject(i));
				}
				new FriendsPickerDialog(activity, title, maxAllowableFriendsSelection, users,
						MobiusResponseType.FB_FRIENDS_PICKER, callback).show();
			}
		});
	}

	/** Gives {"data":[FBUser JSON...]} of the account's friends on that graph edge. */
	private void getFriends(final String edge, final GraphListener listener) {
		// Graph errors, and JSON that lacks the data array or a friend id, both reach the listener
		// as errors with a null result.
		callGraph("me/" + edge, HttpMethod.GET, new GraphListener() {
			@Override
			public void onGraph(JSONObject result, Exception error) {
				if (error != null) {
					listener.onGraph(null, error);
					return;
				}
				JSONArray users = new JSONArray();
				try {
					JSONArray friends = result.getJSONArray("data");
					for (int i = 0; i < friends.length(); i++) {
						users.put(toUser(friends.getJSONObject(i), edge.equals(INVITABLE_FRIENDS)).toJsonObject());
					}
				} catch (JSONException e) {
					listener.onGraph(null, e);
					return;
				}
				listener.onGraph(json("data", users), null);
			}
		});
	}

	private static FBUser toUser(JSONObject friend, boolean invitable) throws JSONException {
		// The picture URL and silhouette flag sit under picture.data; without a picture, the empty
		// object gives a null URL and false.
		JSONObject picture = friend.has("picture") ? friend.getJSONObject("picture").getJSONObject("data")
				: new JSONObject();
		// The id is the only required field; a friend without one fails the whole list.
		String id = friend.getString("id");
		return new FBUser(id, friend.optString("first_name", null), friend.optString("middle_name", null),
				friend.optString("last_name", null), null, friend.optString("birthday", null),
				friend.optString("gender", null), friend.optString("email", null), new ArrayList<String>(),
				new ArrayList<String>(), picture.optString("url", null), new ArrayList<String>(),
				invitable ? id : null, picture.optBoolean("is_silhouette"));
	}

	private void callGraph(String graphPath, HttpMethod method, final GraphListener listener) {
		Session session = Session.getActiveSession();
		if (session == null) {
			// When no session is active, the listener is called on the calling thread before this
			// method returns.
			listener.onGraph(null, new FacebookException("No active session"));
			return;
		}
		new Request(session, graphPath, method, new Request.Callback() {
			@Override
			public void onCompleted(Response response) {
				listener.onGraph(response.getJSONObject(), response.getError());
			}
		}).executeAsync();
	}

	private static MobiusResponse answer(MobiusResponseType type, MobiusResponseCode successCode,
			MobiusResponseCode failCode, JSONObject result, Exception error) {
		// A set error decides FAILED whatever the result is; e.g. an error with the message
		// "timeout" gives failCode and {"error": "timeout"}.
		if (error != null) {
			return Mobius.cretaeSocialResoponse(type, MobiusResponse.ResponseStatus.FAILED, failCode,
					json("error", error.getMessage()), error);
		}
		return Mobius.cretaeSocialResoponse(type, MobiusResponse.ResponseStatus.SUCCESS, successCode, result, null);
	}

	/**
	 * Builds a one-key object; a null value leaves it empty, because org.json drops null mappings.
	 */
	private static JSONObject json(String key, Object value) {
		JSONObject jobj = new JSONObject();
		try {
			jobj.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jobj;
	}

	private interface GraphListener {
		void onGraph(JSONObject result, Exception error);
	}
}
