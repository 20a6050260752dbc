/*
 * Drives MobiusWrapper's Facebook calls from start to finish under Robolectric, against a Session
 * whose graph is the JSON object built in setUp. The results are read from the messages sent to
 * Unity. Each wrapper call finishes later. unity() waits until the first recorded Unity message
 * starts with "MobiusSDK.<method> : " and parses the JSON after that prefix. picker() waits for
 * the latest alert dialog and takes out its list. The tests cover friend lists, listing, deleting
 * and sending requests, the limit and cancelling in pickers, and the error names given for request
 * failures.
 */
package com.dalsavia.games.social.impl.facebook;

import static com.dalsavia.games.TestSupport.unityMessages;
import static com.dalsavia.games.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.dalsavia.games.mobiusunityjava.MobiusWrapper;
import com.dalsavia.games.mobiusunityjavawrapper.R;
import com.dalsavia.games.social.impl.MobiusResponse;
import com.dalsavia.games.social.impl.MobiusResponseCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.unity3d.player.UnityPlayer;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FacebookJobsTest {
	/**
	 * This fragment is shared by both invitable friends and has an empty url. The caller appends
	 * the is_silhouette value and "}}}", which closes data, picture and the friend object.
	 */
	private static final String PIC = "\"picture\":{\"data\":{\"url\":\"\",\"is_silhouette\":";
	private JSONObject graph;
	private Session session;

	@Before
	public void setUp() throws Exception {
		// The graph holds one playing friend, two invitable friends whose ids tok1 and tok2 come
		// back as fbRequestToken, and two app requests, r1 and r2. Only tok1 has a birthday. Later
		// assertions count on these sizes: 1 in-app friend, 2 invitable friends and 2 requests.
		graph = new JSONObject("{\"friends\":[{\"id\":\"f1\",\"first_name\":\"Ann\",\"last_name\":\"Lee\"}],"
				+ "\"invitable_friends\":[{\"id\":\"tok1\",\"first_name\":\"Bo\",\"last_name\":\"Kim\","
				+ "\"birthday\":\"07/04/1990\"," + PIC + "true}}},"
				+ "{\"id\":\"tok2\",\"first_name\":\"Cy\",\"last_name\":\"Ng\"," + PIC + "false}}}],"
				+ "\"apprequests\":[{\"id\":\"r1\"},{\"id\":\"r2\"}]}");
		// session and graph are kept in fields so tests can close the session, set dialog errors
		// and read the graph after deletes.
		session = new Session(graph);
		Session.setActiveSession(session);
		// The pickers show AlertDialogs, which need an Activity context. The activity is set up
		// before MobiusWrapper.init() runs.
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
		MobiusWrapper.init();
	}

	private static JSONObject unity(final String method) throws Exception {
		final String prefix = "MobiusSDK." + method + " : ";
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Only the first message is checked. If some other Unity message came first, this
				// condition would never become true.
				return !unityMessages().isEmpty() && unityMessages().get(0).startsWith(prefix);
			}
		});
		return new JSONObject(unityMessages().get(0).substring(prefix.length()));
	}

	@Test
	public void invitableFriendsReachUnityAsFBUsers() throws Exception {
		MobiusWrapper.getInvitableFbFriends();
		JSONObject bo = unity("getInvitableFbFriends").getJSONArray("data").getJSONObject(0);
		assertEquals("tok1", bo.getString("fbRequestToken"));
		assertEquals("Bo", bo.getString("fname"));
		assertEquals("1990/07/04", bo.getString("birthdate"));
		assertTrue(bo.getBoolean("is_silhouette"));
	}

	@Test
	public void graphFailureStillReachesUnity() throws Exception {
		session.close();
		MobiusWrapper.getFacebookRequests();
		assertEquals("Session is not opened", unity("getFacebookRequests").getString("error"));
	}

	private ListView picker(String title) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		assertEquals(title, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// AlertDialog places the view given to setView inside the android.R.id.custom frame. The
		// cast therefore needs that view to be the ListView itself.
		return (ListView) ((ViewGroup) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.custom))
				.getChildAt(0);
	}

	/** Taps the row and tells whether its box is ticked then. */
	private static boolean tick(ListView list, int position) {
		// getView with no convertView builds a fresh row. The click is then performed on that same
		// row, so the result reflects what the click listener did to the view it was given.
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, position);
		return ((CheckBox) row.findViewById(R.id.friends_checkbox)).isChecked();
	}

	@Test
	public void invitablePickerSendsTheTickedUsersWithinTheLimit() throws Exception {
		// Limit 1, traced: ticking row 0 succeeds. Row 1 is then refused because the limit is
		// reached. Ticking row 0 again unticks it. After that, row 1 can be ticked. Only tok2 is
		// sent.
		MobiusWrapper.getInvitableFbFriendsPicker(1, "Invite");
		ListView list = picker("Invite");
		assertEquals(2, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		// The row text is the first name and last name joined by a space.
		assertEquals("Bo Kim", ((TextView) first.findViewById(R.id.friends_name)).getText().toString());
		assertTrue(tick(list, 0));
		assertFalse(tick(list, 1));
		assertFalse(tick(list, 0));
		assertTrue(tick(list, 1));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		JSONArray picked = unity("getInvitableFbFriendsPicker").getJSONArray("data");
		assertEquals(1, picked.length());
		assertEquals("tok2", picked.getJSONObject(0).getString("fbRequestToken"));
	}

	@Test
	public void inAppPickerListsPlayingFriendsAndCancels() throws Exception {
		// The limit of 5 is above the single playing friend. A row is ticked and then the negative
		// button is pressed, and Unity still gets an empty list, so cancelling sends none of the
		// ticked rows.
		MobiusWrapper.getInAppFbFriendsPicker(5, "Play with");
		ListView list = picker("Play with");
		assertEquals(1, list.getAdapter().getCount());
		tick(list, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals(0, unity("getInAppFbFriendsPicker").getJSONArray("data").length());
	}

	@Test
	public void requestsReachUnity() throws Exception {
		MobiusWrapper.getFacebookRequests();
		// Index 1 being r2 shows that requests keep the order they have in the graph.
		assertEquals("r2", unity("getFacebookRequests").getJSONArray("data").getJSONObject(1).getString("id"));
	}

	@Test
	public void deleteTakesTheIdsGivenAndNoneForAnEmptyArray() throws Exception {
		// Idling the main looper runs anything already posted before the count, so a delete that
		// wrongly ran for "[]" would show up as fewer than 2 requests.
		MobiusWrapper.deleteFacebookRequests("[]");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, graph.getJSONArray("apprequests").length());
		MobiusWrapper.deleteFacebookRequests("[\"r1\"]");
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return graph.getJSONArray("apprequests").length() == 1;
			}
		});
		assertEquals("r2", graph.getJSONArray("apprequests").getJSONObject(0).getString("id"));
	}

	@Test
	public void sentRequestIdReachesTheCallback() throws Exception {
		// The first argument is JSON whose fields become dialog parameters, and the second is the
		// recipient's invite token. Both end up in the recorded Bundle.
		MobiusWrapper.sendFacebookRequest("{\"message\":\"Play!\"}", "tok1");
		shadowOf(Looper.getMainLooper()).idle();
		Bundle sent = session.getSentRequests().get(0);
		assertEquals("tok1", sent.getString("to"));
		assertEquals("Play!", sent.getString("message"));
		// The id given to the sent request has to appear in the first log entry under the tag
		// "FacebookInvite".
		assertTrue(ShadowLog.getLogsForTag("FacebookInvite").get(0).msg.contains(sent.getString("id")));
	}

	private String sendError() {
		// A one-element array lets the anonymous callback write a result the method can return.
		final String[] error = new String[1];
		MobiusWrapper.mobius.sendFBRequest(new Bundle(), new MobiusResponseCallback() {
			public void onCompleted(MobiusResponse response) {
				error[0] = response.getData().optString("error");
			}
		});
		// Nothing waits here, so this counts on the callback having run before sendFBRequest
		// returns. Otherwise the result is null.
		return error[0];
	}

	@Test
	public void requestFailuresNameTheirFBError() {
		// A cancel maps to REQUEST_CANCELED, and any other FacebookException maps to
		// REQUEST_NETWORK_ERROR. Once the session is closed, REQUEST_SESSION_ERROR wins even
		// though the network error is still set. No request is recorded in any of the three cases.
		session.setRequestDialogError(new FacebookOperationCanceledException("closed"));
		assertEquals("REQUEST_CANCELED", sendError());
		session.setRequestDialogError(new FacebookException("offline"));
		assertEquals("REQUEST_NETWORK_ERROR", sendError());
		session.close();
		assertEquals("REQUEST_SESSION_ERROR", sendError());
		assertTrue(session.getSentRequests().isEmpty());
	}
}
