/*
 * Exposes Mobius social, messaging and dialog features to Unity through static methods that share
 * one Mobius object, the one init creates. Most methods hop to the current activity's UI thread
 * and call Mobius asynchronously. When a call returns data, the callback forwards the response
 * data's text to the Unity object "MobiusSDK" under a message name that matches the wrapper
 * method. Some calls send nothing back: the dialog, request deletion, Facebook request and Hike
 * message calls only log or ignore their result. Arguments that are lists or maps arrive as JSON
 * text and are parsed by toList and toMap.
 */
package com.dalsavia.games.mobiusunityjava;

import android.os.Bundle;
import android.util.Log;

import com.dalsavia.games.social.impl.LoginStatus;
import com.dalsavia.games.social.impl.Mobius;
import com.dalsavia.games.social.impl.MobiusResponse;
import com.dalsavia.games.social.impl.MobiusResponseCallback;
import com.dalsavia.games.social.impl.SocialNetwork;
import com.dalsavia.games.social.impl.SocialNetworkListener;
import com.dalsavia.hike.sdk.HikeUserFilter;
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
 * What Unity calls. Each method does its work on the UI thread of UnityPlayer.currentActivity;
 * answers go back through UnityPlayer.UnitySendMessage("MobiusSDK", ...).
 * Unity passes only strings and ints, so lists and maps come as JSON text.
 */
public class MobiusWrapper {
	public static final String TAG = "MobiusWrapper";
	/**
	 * Null until init runs. Methods that check it do nothing while it is null, and Unity then gets
	 * no reply.
	 */
	public static Mobius mobius = null;

	/** Creates the Mobius of UnityPlayer.currentActivity; call it before the others. */
	public static void init() {
		// Each call replaces the shared object with one built for whichever activity is current at
		// that moment.
		mobius = new Mobius(UnityPlayer.currentActivity);
	}

	public static void openMobiusDialog() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The callback ignores the result, so Unity hears nothing about what the dialog
				// did.
				MobiusWrapper.mobius.openMobiusDialog(new MobiusResponseCallback() {
					@Override
					public void onCompleted(MobiusResponse response) {}
				});
			}
		});
	}

	public static void doBsbLogin() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					MobiusWrapper.mobius.doBSBLogin(new SocialNetworkListener() {
						@Override
						public void onLogin(SocialNetwork network, LoginStatus status, Exception e) {
							if (e != null) {
								Log.d(MobiusWrapper.TAG, "doBsbLogin() status : " + status.toString() + " Exception : " + e.getMessage());
							}
							// The BSB user is fetched whether or not login reported an exception,
							// so Unity still receives onBSBLogin and can tell the outcome from the
							// user data.
							MobiusWrapper.mobius.getBSBUserAsync(new MobiusResponseCallback() {
								@Override
								public void onCompleted(MobiusResponse response) {
									UnityPlayer.UnitySendMessage("MobiusSDK", "onBSBLogin", response.getData().toString());
									Log.d(MobiusWrapper.TAG, "doBsbLogin() :: Response -" + response.getData().toString());
								}
							});
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public static void doGooglePlusLogin() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			/**
			 * Exceptions while starting the Google+ login are printed and swallowed; Unity then gets no reply.
			 */
			@Override
			public void run() {
				try {
					MobiusWrapper.mobius.doGooglePlusLogin(new SocialNetworkListener() {
						/**
						 * The Google+ user is fetched even when login reported an exception, so Unity still receives
						 * onGooglePlusLogin.
						 */
						@Override
						public void onLogin(SocialNetwork network, LoginStatus status, Exception e) {
							if (e != null) {
								Log.d(MobiusWrapper.TAG, "doGooglePlusLogin() status : " + status.toString() + " Exception : " + e.getMessage());
							}
							MobiusWrapper.mobius.getGPlusUserAsync(new MobiusResponseCallback() {
								@Override
								public void onCompleted(MobiusResponse response) {
									Log.d(MobiusWrapper.TAG, "doGooglePlusLogin() :: Response -" + response.getData().toString());
									UnityPlayer.UnitySendMessage("MobiusSDK", "onGooglePlusLogin", response.getData().toString());
								}
							});
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public static void getInvitableFbFriends() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// With no Mobius object, nothing is sent, so Unity must not wait forever for
				// getInvitableFbFriends.
				if (MobiusWrapper.mobius != null) {
					MobiusWrapper.mobius.getFBInvitableFriendsAsync(new MobiusResponseCallback() {
						@Override
						public void onCompleted(MobiusResponse response) {
							Log.d(MobiusWrapper.TAG, "getInvitableFbFriends() :: Response -" + response.getData().toString());
							UnityPlayer.UnitySendMessage("MobiusSDK", "getInvitableFbFriends", response.getData().toString());
						}
					});
				}
			}
		});
	}

	public static void getAllGoogleFriends() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The call also needs a Google+ session, so a user who is not signed in gets no
				// getAllGoogleFriends message.
				if ((MobiusWrapper.mobius != null) && (MobiusWrapper.mobius.isGPlusSignedIn())) {
					MobiusWrapper.mobius.getGPlusFriendsAsync(new MobiusResponseCallback() {
						@Override
						public void onCompleted(MobiusResponse response) {
							Log.d(MobiusWrapper.TAG, "getAllGoogleFriends() :: Response -" + response.getData().toString());
							UnityPlayer.UnitySendMessage("MobiusSDK", "getAllGoogleFriends", response.getData().toString());
						}
					});
				}
			}
		});
	}

	/**
	 * The picker lets the user choose at most maxAllowableFriendsSelection friends, and title is
	 * shown on the dialog. Unity gets the choice under the message getInvitableFbFriendsPicker.
	 */
	public static void getInvitableFbFriendsPicker(final int maxAllowableFriendsSelection, final String title) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (MobiusWrapper.mobius != null) {
					MobiusWrapper.mobius.getInvitableFacebookPickerDialog(maxAllowableFriendsSelection, title, new MobiusResponseCallback() {
						@Override
						public void onCompleted(MobiusResponse response) {
							Log.d(MobiusWrapper.TAG, "getInvitableFbFriendsPicker() :: Response -" + response.getData().toString());
							UnityPlayer.UnitySendMessage("MobiusSDK", "getInvitableFbFriendsPicker", response.getData().toString());
						}
					});
				}
			}
		});
	}

	/**
	 * Works like getInvitableFbFriendsPicker but opens the in-app Facebook picker, and the reply
	 * goes to getInAppFbFriendsPicker.
	 */
	public static void getInAppFbFriendsPicker(final int maxAllowableFriendsSelection, final String title) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (MobiusWrapper.mobius != null) {
					MobiusWrapper.mobius.getInAppFacebookPickerDialog(maxAllowableFriendsSelection, title, new MobiusResponseCallback() {
						@Override
						public void onCompleted(MobiusResponse response) {
							Log.d(MobiusWrapper.TAG, "getInAppFbFriendsPicker() :: Response -" + response.getData().toString());
							UnityPlayer.UnitySendMessage("MobiusSDK", "getInAppFbFriendsPicker", response.getData().toString());
						}
					});
				}
			}
		});
	}

	/**
	 * Works like the Facebook pickers but lists in-app Google friends, and the reply goes to
	 * getInAppGoogleFriendsPicker.
	 */
	public static void getInAppGoogleFriendsPicker(final int maxAllowableFriendsSelection, final String title) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (MobiusWrapper.mobius != null) {
					MobiusWrapper.mobius.getInAppGooglePickerDialog(maxAllowableFriendsSelection, title, new MobiusResponseCallback() {
						@Override
						public void onCompleted(MobiusResponse response) {
							Log.d(MobiusWrapper.TAG, "getInAppGoogleFriendsPicker() :: Response -" + response.getData().toString());
							UnityPlayer.UnitySendMessage("MobiusSDK", "getInAppGoogleFriendsPicker", response.getData().toString());
						}
					});
				}
			}
		});
	}

	/**
	 * Lists all Google friends, and the reply goes to getAllGoogleFriendsPicker.
	 */
	public static void getAllGoogleFriendsPicker(final int maxAllowableFriendsSelection, final String title) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (MobiusWrapper.mobius != null) {
					MobiusWrapper.mobius.getGoogleFriendsPickerDialog(maxAllowableFriendsSelection, title, new MobiusResponseCallback() {
						@Override
						public void onCompleted(MobiusResponse response) {
							Log.d(MobiusWrapper.TAG, "getAllGoogleFriendsPicker() :: Response -" + response.getData().toString());
							UnityPlayer.UnitySendMessage("MobiusSDK", "getAllGoogleFriendsPicker", response.getData().toString());
						}
					});
				}
			}
		});
	}

	/**
	 * Sends message (a JSON object) by GCM to the devices of the BSB users linked to the Facebook
	 * ids (a JSON array), which it gets from the backend first.
	 */
	public static void sendGCMMessageToFbFriends(String fbIdsJson, String messageJson) {
		final List<String> fbIds;
		final Map<String, String> message;
		// Parsing happens on the calling thread before the hop, so malformed JSON is logged and
		// the method returns without touching the UI thread.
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
				MobiusWrapper.mobius.getBSBIdsFromFBIdsAsync(fbIds, new MobiusResponseCallback() {
					@Override
					public void onCompleted(MobiusResponse response) {
						// Only a successful lookup leads to a send. A failed one is logged, and
						// nothing reaches Unity in either case.
						if (response.getStatus() == MobiusResponse.ResponseStatus.SUCCESS) {
							try {
								Log.d("Mobius", "Response : " + response.getData().toString());
								List<String> bsbIdsList = new ArrayList<String>();
								// The reply maps each Facebook id to an array of BSB ids. The
								// arrays are flattened into one list:
								// {"data":{"f1":["b1","b2"],"f2":["b3"]}} gives b1, b2, b3. A BSB
								// id listed under two Facebook ids appears twice.
								JSONObject dataObj = response.getData().getJSONObject("data");
								Iterator<String> iterator = dataObj.keys();
								while (iterator.hasNext()) {
									String fbId = iterator.next();
									JSONArray jsonArr = dataObj.getJSONArray(fbId);
									for (int i = 0; i < jsonArr.length(); i++) {
										bsbIdsList.add(jsonArr.getString(i));
										Log.d("SendGCM", "Id : " + jsonArr.getString(i));
									}
								}
								// The send result is only logged and is not forwarded to Unity.
								MobiusWrapper.mobius.sendGCMMessage(bsbIdsList, message, new MobiusResponseCallback() {
									@Override
									public void onCompleted(MobiusResponse response) {
										Log.d("SendGCM", "Response : " + response.getData().toString());
									}
								});
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							Log.d("Mobius", "Something went wrong. Response : " + response.getData().toString());
						}
					}
				});
			}
		});
	}

	public static void getFacebookRequests() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MobiusWrapper.mobius.getAllFBRequestData(new MobiusResponseCallback() {
					@Override
					public void onCompleted(MobiusResponse response) {
						Log.d(MobiusWrapper.TAG, "getFacebookRequests() :: Response -" + response.getData().toString());
						UnityPlayer.UnitySendMessage("MobiusSDK", "getFacebookRequests", response.getData().toString());
					}
				});
			}
		});
	}

	/** ids: the request ids to delete, as a JSON array. */
	public static void deleteFacebookRequests(final String ids) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// The ids are parsed here on the UI thread, unlike sendGCMMessageToFbFriends,
					// so bad JSON is printed and skipped after the hop.
					List<String> nidsList = new ArrayList<String>();
					JSONArray arr = new JSONArray(ids);
					for (int i = 0; i < arr.length(); i++) {
						nidsList.add(arr.getString(i));
					}
					int count = nidsList.size();
					// An empty array such as "[]" gives count 0 and returns, so no delete request
					// is made.
					if (count <= 0) {
						return;
					}
					MobiusWrapper.mobius.deleteFBRequest(nidsList, new MobiusResponseCallback() {
						@Override
						public void onCompleted(MobiusResponse response) {}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	public static void sendFacebookRequest(final String messageBody, final String ids) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if (MobiusWrapper.mobius != null) {
						Bundle params = new Bundle();
						// The body is trimmed before parsing, so surrounding whitespace from Unity
						// is tolerated. Each top-level key becomes one Bundle string.
						JSONObject jObject = new JSONObject(messageBody.trim());
						Iterator<String> keys = jObject.keys();
						while (keys.hasNext()) {
							String key = keys.next();
							// Both branches store the value's text. A nested object becomes its
							// JSON text, and a number such as {"count":3} becomes "3".
							if ((jObject.get(key) instanceof JSONObject)) {
								params.putString(key, jObject.getString(key).toString());
							} else {
								params.putString(key, jObject.getString(key));
							}
						}
						// Put after the loop, so a "to" key inside messageBody is overwritten by
						// ids. ids is passed as given, without parsing.
						params.putString("to", ids);
						// The result is only logged under "FacebookInvite" and is not forwarded to
						// Unity.
						MobiusWrapper.mobius.sendFBRequest(params, new MobiusResponseCallback() {
							@Override
							public void onCompleted(MobiusResponse response) {
								Log.d("FacebookInvite", "Response : " + response.getData().toString());
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * hikeIdsJson is a JSON array of ids, messageJson a JSON object whose values are sent as text.
	 * Captures every argument of one Hike message; run passes them through unchanged and in this
	 * order.
	 */
	public static void sendHikeMessage(String hikeIdsJson, String messageJson, final String title,
			final String description, final String notificationText, final String base64Image,
			final String buttonText, final String actionName) {
		final List<String> hikeIds;
		final Map<String, String> message;
		// As in sendGCMMessageToFbFriends, malformed ids or message JSON ends the call here,
		// before the UI thread is used.
		try {
			hikeIds = toList(hikeIdsJson);
			message = toMap(messageJson);
		} catch (JSONException e) {
			Log.d(TAG, "sendHikeMessage() : " + e.getMessage());
			return;
		}
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The completion is ignored, so Unity gets no confirmation that the Hike message
				// was sent.
				MobiusWrapper.mobius.sendHikeMessage(hikeIds, message, title, description, notificationText, base64Image, buttonText, actionName, new MobiusResponseCallback() {
					@Override
					public void onCompleted(MobiusResponse response) {}
				});
			}
		});
	}

	public static void getHikeCurrentUser() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Unity receives the current Hike user's data under getHikeCurrentUser.
				MobiusWrapper.mobius.getHikeCurrentUser(new MobiusResponseCallback() {
					@Override
					public void onCompleted(MobiusResponse response) {
						Log.d(MobiusWrapper.TAG, "getHikeCurrentUser() :: Response -" + response.getData().toString());
						UnityPlayer.UnitySendMessage("MobiusSDK", "getHikeCurrentUser", response.getData().toString());
					}
				});
			}
		});
	}

	/** hikeFilter: 0 favourites, 1 on Hike, 2 not on Hike (any other number favourites). */
	public static void getHikeFriendsPicker(final int hikeFilter, final int maxAllowableFriendsSelection,
			final String title) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// This initial value is what remains for any number other than 1 or 2. For
				// example, 5 keeps the favourites filter.
				HikeUserFilter userFilter = HikeUserFilter.FILTER_IS_FAVOURITE;
				switch (hikeFilter) {
				case 0:
					userFilter = HikeUserFilter.FILTER_IS_FAVOURITE;
					break;
				case 1:
					userFilter = HikeUserFilter.FILTER_ON_HIKE;
					break;
				// Being the last case, it needs no break.
				case 2:
					userFilter = HikeUserFilter.FILTER_NOT_ON_HIKE;
				}
				// The reply goes to Unity as getHikeFriendsPicker, and at most
				// maxAllowableFriendsSelection users can be chosen.
				MobiusWrapper.mobius.getHikeFriendsPickerDialog(userFilter, maxAllowableFriendsSelection, title, new MobiusResponseCallback() {
					@Override
					public void onCompleted(MobiusResponse response) {
						Log.d(MobiusWrapper.TAG, "getHikeFriendsPicker() :: Response -" + response.getData().toString());
						UnityPlayer.UnitySendMessage("MobiusSDK", "getHikeFriendsPicker", response.getData().toString());
					}
				});
			}
		});
	}

	/**
	 * Turns a JSON array into strings in array order. getString coerces non-string elements, so
	 * [123,"a"] gives "123" and "a". An empty array gives an empty list, and malformed text throws
	 * JSONException.
	 */
	private static List<String> toList(String jsonArray) throws JSONException {
		List<String> list = new ArrayList<String>();
		JSONArray arr = new JSONArray(jsonArray);
		for (int i = 0; i < arr.length(); i++) {
			list.add(arr.getString(i));
		}
		return list;
	}

	/**
	 * Builds a flat map from a JSON object's top-level keys. Values are coerced to text, so
	 * {"a":1,"b":"x"} gives a→"1" and b→"x", and nested objects become their JSON text. Malformed
	 * text throws JSONException to the caller.
	 */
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
