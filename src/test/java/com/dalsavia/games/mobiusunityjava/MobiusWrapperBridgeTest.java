/*
 * Exercises the static MobiusWrapper entry points that a Unity game calls, using fake Google Plus
 * and Hike accounts and a local BackendServer. Results come back as messages that TestSupport
 * records in the form MobiusSDK.<method> : <json>; unity waits for one and parses the latest. The
 * friend pickers are driven through the latest AlertDialog by ticking a row and tapping OK.
 * MobiusWrapper.init runs after the accounts are set, and a test that swaps an account calls init
 * again before using it.
 */
package com.dalsavia.games.mobiusunityjava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.ListView;

import com.dalsavia.games.TestSupport;
import com.dalsavia.games.abtesting.ABTesting;
import com.dalsavia.games.backend.BackendServer;
import com.dalsavia.games.social.store.UserStore;
import com.dalsavia.games.ui.MobiusDialog;
import com.dalsavia.hike.sdk.HikeMessage;
import com.dalsavia.hike.sdk.HikeSDK;
import com.dalsavia.hike.sdk.HikeUser;
import com.google.android.gms.plus.Person;
import com.google.android.gms.plus.PlusClient;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MobiusWrapperBridgeTest {
	private BackendServer server;
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		server = new BackendServer(null);
		server.start();
		TestSupport.setMeta("BACKEND_BASE_PATH", server.getBaseUrl());
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = activity;
		// Signs in user g1 with friends g2 and g3; only g2 has the last flag set, and the in-app
		// picker lists only g2.
		PlusClient.setAccount(new Person("g1", "Ann", "Lee", "", false),
				Arrays.asList(new Person("g2", "Bob", "Ray", "", true), new Person("g3", "Cy", "Dee", "", false)));
		// Sets own user h0 plus h1 (flags true, true), h2 (false, true) and h3 (false, false);
		// hikePickerListsTheContactsOfTheFilter reads which of these each filter lists.
		HikeSDK.setAccount(new HikeUser("h0", "Me", "Self", "", false, true),
				Arrays.asList(new HikeUser("h1", "Fav", "A", "", true, true), new HikeUser("h2", "On", "B", "", false, true),
						new HikeUser("h3", "Off", "C", "", false, false)));
		MobiusWrapper.init();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The JSON Unity last received under method, once one arrived. */
	private static JSONObject unity(String method) throws Exception {
		String prefix = "MobiusSDK." + method + " : ";
		TestSupport.waitFor(() -> TestSupport.unityMessages().stream().anyMatch(m -> m.startsWith(prefix)));
		String last = null;
		for (String m : TestSupport.unityMessages()) {
			// Keeps overwriting last, so a method answered twice yields its newest payload, as the
			// second Google login in doGooglePlusLoginSendsTheUserOrTheErrorToUnity needs.
			last = m.startsWith(prefix) ? m.substring(prefix.length()) : last;
		}
		return new JSONObject(last);
	}

	/**
	 * Joins the nid of each user with single spaces, for example g2 g3; an empty array gives an
	 * empty string.
	 */
	private static String nids(JSONArray users) {
		String nids = "";
		for (int i = 0; i < users.length(); i++) {
			nids += " " + users.optJSONObject(i).optString("nid");
		}
		return nids.trim();
	}

	private static ListView picker() {
		return (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
	}

	private static String listed() {
		JSONArray users = new JSONArray();
		// Reads the rows the picker shows, not what was sent to Unity.
		for (int i = 0; i < picker().getCount(); i++) {
			users.put(picker().getItemAtPosition(i));
		}
		return nids(users);
	}

	/** Ticks row, taps OK, gives the nids Unity then received under method. */
	private static String picked(int row, String method) throws Exception {
		ListView list = picker();
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Drains the main looper so work posted by the OK handler runs; unity then waits for the
		// resulting message.
		shadowOf(Looper.getMainLooper()).idle();
		return nids(unity(method).getJSONArray("data"));
	}

	@Test
	public void openMobiusDialogShowsTheStoredExperiment() {
		// Stores the experiment under the key openMobiusDialog reads; titleBarColor is absent, so
		// the dialog reports null for it.
		activity.getSharedPreferences(ABTesting.ABTEST_SHARED_PREF_NAME, 0).edit().putString(ABTesting.CURRENT_DIALOG_EXPERIMENT,
				"{\"type\":\"RATE_APP\",\"title\":\"Like it?\",\"messageBody\":\"Rate us\",\"titleImage\":\"\","
						+ "\"backgroundColor\":\"#FF0000\"}").commit();
		MobiusWrapper.openMobiusDialog();
		MobiusDialog dialog = (MobiusDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(Arrays.asList("Like it?", "Rate us", "", "#FF0000", null), Arrays.asList(dialog.getTitle(),
				dialog.getMessageBody(), dialog.getTitleImage(), dialog.getBackgroundColor(), dialog.getTitleBarColor()));
	}

	@Test
	public void doBsbLoginKeepsTheUserAndSendsItToUnity() throws Exception {
		server.setBsbUser(new JSONObject("{\"nid\":\"bsb-7\",\"fname\":\"Ann\"}"));
		MobiusWrapper.doBsbLogin();
		assertEquals("Ann", unity("onBSBLogin").getJSONObject("data").getString("fname"));
		assertEquals("bsb-7", new UserStore(activity).getNid("bsb"));
	}

	@Test
	public void failedBsbLoginStillReachesUnity() throws Exception {
		// A base path that does not exist makes the login request fail; the error still reaches
		// Unity and no bsb nid is stored.
		TestSupport.setMeta("BACKEND_BASE_PATH", server.getBaseUrl() + "/absent");
		MobiusWrapper.doBsbLogin();
		assertTrue(unity("onBSBLogin").has("error"));
		assertNull(new UserStore(activity).getNid("bsb"));
	}

	@Test
	public void doGooglePlusLoginSendsTheUserOrTheErrorToUnity() throws Exception {
		MobiusWrapper.doGooglePlusLogin();
		assertEquals("g1", unity("onGooglePlusLogin").getJSONObject("data").getString("nid"));
		// Removes the signed-in account, then calls init again so the wrapper picks up the change,
		// and the second login reports an error.
		PlusClient.setAccount(null, Arrays.<Person>asList());
		MobiusWrapper.init();
		MobiusWrapper.doGooglePlusLogin();
		assertTrue(unity("onGooglePlusLogin").has("error"));
	}

	@Test
	public void getAllGoogleFriendsOnlyWhenSignedIn() throws Exception {
		// Before login nothing is sent: after the main looper is drained, Unity still has no
		// messages.
		MobiusWrapper.getAllGoogleFriends();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(TestSupport.unityMessages().isEmpty());
		MobiusWrapper.doGooglePlusLogin();
		MobiusWrapper.getAllGoogleFriends();
		assertEquals("g2 g3", nids(unity("getAllGoogleFriends").getJSONArray("data")));
	}

	@Test
	public void googlePickersListAppUsersOrEveryone() throws Exception {
		MobiusWrapper.doGooglePlusLogin();
		MobiusWrapper.getInAppGoogleFriendsPicker(3, "Friends");
		assertEquals("g2", listed());
		// Ticking row 0 and tapping OK sends only g2; in the all-friends picker, row 1 is g3.
		assertEquals("g2", picked(0, "getInAppGoogleFriendsPicker"));
		MobiusWrapper.getAllGoogleFriendsPicker(3, "Everyone");
		assertEquals("g2 g3", listed());
		assertEquals("g3", picked(1, "getAllGoogleFriendsPicker"));
	}

	@Test
	public void gcmMessageGoesToTheBsbIdsOfTheFacebookFriends() throws Exception {
		server.linkFacebookId("fb1", "bsbA");
		server.linkFacebookId("fb1", "bsbB");
		server.linkFacebookId("fb2", "bsbC");
		// fb1 maps to two BSB ids, fb2 to one, and fb9 to none; the single message goes to bsbA,
		// bsbB and bsbC in that order, with the message JSON passed through.
		MobiusWrapper.sendGCMMessageToFbFriends("[\"fb1\",\"fb2\",\"fb9\"]", "{\"text\":\"Your turn\"}");
		TestSupport.waitFor(() -> !server.getGcmMessages().isEmpty());
		JSONObject sent = new JSONObject(server.getGcmMessages().get(0));
		assertEquals("[\"bsbA\",\"bsbB\",\"bsbC\"]", sent.getJSONArray("ids").toString());
		assertEquals("Your turn", sent.getJSONObject("message").getString("text"));
	}

	@Test
	public void getHikeCurrentUserSendsTheUserToUnity() throws Exception {
		MobiusWrapper.getHikeCurrentUser();
		assertEquals("Me", unity("getHikeCurrentUser").getJSONObject("data").getString("fname"));
	}

	@Test
	public void hikePickerListsTheContactsOfTheFilter() throws Exception {
		String[] expected = { "h1", "h1 h2", "h3", "h1" };
		// Filter 0 lists h1, 1 lists h1 and h2, 2 lists h3, and 7 lists the same as 0; h0, the own
		// user, never appears.
		int[] filters = { 0, 1, 2, 7 };
		for (int i = 0; i < filters.length; i++) {
			MobiusWrapper.getHikeFriendsPicker(filters[i], 2, "Hike");
			assertEquals(expected[i], listed());
		}
		assertEquals("h1", picked(0, "getHikeFriendsPicker"));
	}

	@Test
	public void sendHikeMessageReachesEachId() throws Exception {
		// Two ids give two sent messages, one per id in order, each carrying the score as 10 and
		// every other argument unchanged.
		MobiusWrapper.sendHikeMessage("[\"h1\",\"h3\"]", "{\"score\":10}", "Beat me", "My score", "New challenge",
				"aW1n", "Play", "open_game");
		List<HikeMessage> sent = HikeSDK.getSentMessages();
		assertEquals(2, sent.size());
		assertEquals("h1", sent.get(0).toId);
		HikeMessage last = sent.get(1);
		assertEquals(Arrays.asList("h3", "10", "Beat me", "My score", "New challenge", "aW1n", "Play", "open_game"),
				Arrays.asList(last.toId, last.message.get("score"), last.title, last.description, last.notificationText,
						last.base64Image, last.buttonText, last.actionName));
	}
}
