/*
 * Runs the game library under Robolectric from a script. run fills a fresh temporary folder that
 * BackendServer serves. load puts the data folder's JSON into the manifest metadata, the backend
 * and the social account classes. Each script line then goes through call and is followed by
 * settle. call handles its own commands and sends any other name to a MobiusWrapper static method
 * by reflection. settle runs the main looper and prints only what is new, using the *Seen counters
 * as cursors; dialogSeen is also the dialog that tap, tick and button act on.
 */
package com.dalsavia.games.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dalsavia.games.abtesting.ABTesting;
import com.dalsavia.games.abtesting.MobiusVariable;
import com.dalsavia.games.angryautobots.AngryAutosBot;
import com.dalsavia.games.backend.BackendServer;
import com.dalsavia.games.coupons.CouponsAsyncCaller;
import com.dalsavia.games.coupons.CouponsSingleton;
import com.dalsavia.games.gamespage.GamesPage;
import com.dalsavia.games.mobiusunityjava.MobiusWrapper;
import com.dalsavia.games.multiplayer.bots.BotImplementation;
import com.dalsavia.games.multiplayer.response.PlayerDetails;
import com.dalsavia.games.otp_ttr.EncryptionUtil;
import com.dalsavia.games.social.impl.GenericGCMHandler;
import com.dalsavia.games.social.impl.MobiusResponse;
import com.dalsavia.games.social.impl.MobiusResponseCallback;
import com.dalsavia.hike.sdk.HikeMessage;
import com.dalsavia.hike.sdk.HikeSDK;
import com.dalsavia.hike.sdk.HikeUser;
import com.facebook.Session;
import com.google.android.gms.plus.Person;
import com.google.android.gms.plus.PlusClient;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: does Unity's part and no more. It starts the backend stand-in, gives the stand-ins the
 * accounts and files of a data folder (-Dexample.data, default example/data; in its JSON files
 * ${FILES_URL} stands for where the backend serves them), sets the manifest
 * settings and UnityPlayer.currentActivity, then makes the calls of a text file (-Dexample.calls,
 * default example/calls.txt), one a line, fields split by "|", printing every message Unity
 * receives, each dialog, notification, toast and page opened.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
	/**
	 * Built in run; broadcasts, resource ids, started activities and the notification service all
	 * go through it, so call and settle need run to have set it first.
	 */
	private Activity activity;
	private BackendServer server;
	private JSONObject settings;
	private JSONObject backend;
	/**
	 * Each is the index of the next unprinted item in the list settle reads, so items before it
	 * are never printed again.
	 */
	private int unitySeen, toastsSeen, notificationsSeen, gcmSeen, installsSeen, statsSeen, hikeSeen;
	/**
	 * The last dialog settle printed; it stays null until a showing dialog appears, so tap, tick
	 * or button before that throws NullPointerException.
	 */
	private Dialog dialogSeen;

	/** The game object whose @MobiusVariable fields the A/B tests set. */
	static class Game {
		/**
		 * Java defaults until A/B testing sets them, so an untouched Game prints lives=0 speed=0.0
		 * hardMode=false theme=null.
		 */
		@MobiusVariable int lives;
		@MobiusVariable float speed;
		@MobiusVariable boolean hardMode;
		@MobiusVariable String theme;

		public String toString() {
			return "lives=" + lives + " speed=" + speed + " hardMode=" + hardMode + " theme=" + theme;
		}
	}

	@Test
	public void run() throws Exception {
		File data = new File(System.getProperty("example.data", "example/data"));
		File calls = new File(System.getProperty("example.calls", "example/calls.txt"));
		// A new, empty folder each run; the server serves this copy, not data/files itself.
		File files = Files.createTempDirectory("files").toFile();
		server = new BackendServer(files);
		server.start();
		// data/files must exist, since listFiles gives null otherwise, and it is read one level
		// deep, so it should hold plain files.
		for (File file : new File(data, "files").listFiles()) {
			byte[] bytes = Files.readAllBytes(file.toPath());
			// Only .json files get the placeholder replaced, after start so getFilesUrl is known;
			// "${FILES_URL}/a.png" becomes the served URL followed by /a.png. Other files are
			// copied byte for byte.
			if (file.getName().endsWith(".json")) {
				bytes = new String(bytes, "UTF-8").replace("${FILES_URL}", server.getFilesUrl()).getBytes("UTF-8");
			}
			Files.write(new File(files, file.getName()).toPath(), bytes);
		}
		// The server is stopped whether load, activity setup or any call throws.
		try {
			// load runs first so the metadata and accounts are in place before the activity exists
			// and before MobiusWrapper.init.
			load(data);
			activity = Robolectric.buildActivity(Activity.class).setup().get();
			UnityPlayer.currentActivity = activity;
			MobiusWrapper.init();
			for (String line : Files.readAllLines(calls.toPath())) {
				// Only lines that are blank or start with # in the first column are skipped; an
				// indented # line is run as a call.
				if (line.trim().isEmpty() || line.startsWith("#")) {
					continue;
				}
				System.out.println("> " + line);
				// The -1 limit keeps trailing empty fields: "a|b|" gives three fields, the last an
				// empty argument.
				call(line.split("\\|", -1));
				// Each line gets half a second of looper time, so what it causes is printed under
				// it.
				settle(500);
			}
		} finally {
			server.stop();
		}
	}

	/**
	 * settings.json, backend.json, facebook.json, googleplus.json and hike.json must all exist and
	 * parse, and each getX lookup throws on a missing key.
	 */
	private void load(File data) throws Exception {
		settings = json(new File(data, "settings.json"));
		// These two keys are overwritten with the running server's URLs, so values for them in
		// settings.json are ignored.
		settings.put("ASSETS_URL", server.getFilesUrl()).put("BACKEND_BASE_PATH", server.getBaseUrl());
		Context app = RuntimeEnvironment.getApplication();
		Bundle metaData = new Bundle();
		for (Iterator<String> keys = settings.keys(); keys.hasNext();) {
			String key = keys.next();
			metaData.putString(key, settings.getString(key));
		}
		// Replaces the package's metadata in Robolectric's package manager, so reads of
		// applicationInfo.metaData see these settings.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;

		backend = json(new File(data, "backend.json"));
		JSONObject bsbUser = backend.getJSONObject("bsbUser");
		server.setBsbUser(bsbUser);
		server.setAppKey(backend.getString("appKey"));
		JSONObject gameUser = backend.getJSONObject("gameuser");
		for (Iterator<String> keys = gameUser.keys(); keys.hasNext();) {
			String field = keys.next();
			// Keys are GAME_ID|nid|field: GAME_ID g1, nid 42 and field coins give g1|42|coins.
			server.putValue("gameuser", settings.getString("GAME_ID") + "|" + bsbUser.getString("nid") + "|" + field,
					gameUser.getString(field));
		}
		JSONObject links = backend.getJSONObject("facebookLinks");
		for (Iterator<String> keys = links.keys(); keys.hasNext();) {
			String fbId = keys.next();
			// Each key maps to an array; each entry is linked on its own, and an empty array links
			// nothing.
			for (int i = 0; i < links.getJSONArray(fbId).length(); i++) {
				server.linkFacebookId(fbId, links.getJSONArray(fbId).getString(i));
			}
		}
		JSONArray offers = backend.getJSONArray("couponOffers");
		for (int i = 0; i < offers.length(); i++) {
			server.addCouponOffer(settings.getString("GAME_ID"), offers.getJSONObject(i));
		}

		Session.setActiveSession(new Session(json(new File(data, "facebook.json"))));
		JSONObject google = json(new File(data, "googleplus.json"));
		PlusClient.setAccount(person(google.getJSONObject("me")), people(google.getJSONArray("people")));
		JSONObject hike = json(new File(data, "hike.json"));
		HikeSDK.setAccount(hikeUser(hike.getJSONObject("me")), hikeUsers(hike.getJSONArray("contacts")));
	}

	/**
	 * args[0] picks the command; too few fields for it throw ArrayIndexOutOfBoundsException.
	 */
	private void call(String[] args) throws Exception {
		String command = args[0];
		if (command.equals("wait")) {
			// wait N adds N milliseconds, so the pause after the line is N plus the usual 500.
			settle(Long.parseLong(args[1]));
		} else if (command.equals("tap")) {
			View root = dialogSeen.getWindow().getDecorView();
			// With a third field the id is looked up in that row of the first AdapterView found
			// depth-first, in a row view built fresh by the adapter.
			if (args.length > 2) {
				root = row((AdapterView<?>) find(root, AdapterView.class), Integer.parseInt(args[2]));
			}
			// An unknown id name gives 0, so findViewById returns null and performClick throws.
			root.findViewById(activity.getResources().getIdentifier(args[1], "id", activity.getPackageName())).performClick();
		} else if (command.equals("tick")) {
			AdapterView<?> list = (AdapterView<?>) find(dialogSeen.getWindow().getDecorView(), AdapterView.class);
			int position = Integer.parseInt(args[1]);
			// Passes N as both position and id, so the list's item-click listener runs as on a
			// user's tap.
			list.performItemClick(row(list, position), position, position);
		} else if (command.equals("button")) {
			((AlertDialog) dialogSeen).getButton(args[1].equals("positive") ? AlertDialog.BUTTON_POSITIVE
					: AlertDialog.BUTTON_NEGATIVE).performClick();
		} else if (command.equals("broadcast")) {
			// Fields after the action are key=value extras; setPackage limits delivery to this
			// app.
			Intent intent = new Intent(args[1]).setPackage(activity.getPackageName()).putExtras(bundle(args, 2));
			activity.sendBroadcast(intent);
		} else if (command.equals("gcm")) {
			// The same key=value fields form the bundle; the printed value is what
			// handleGenericNotification returns.
			System.out.println("  handled: " + new GenericGCMHandler(activity, bundle(args, 1)).handleGenericNotification());
		} else if (command.equals("abtesting")) {
			// A new Game each line, so values from an earlier abtesting line never carry over.
			final Game game = new Game();
			ABTesting.getInstance(activity).init(game, new ABTesting.OnABTesting() {
				public void onABTestingInitDone() {
					System.out.println("  A/B init done: " + game);
				}

				public void onABTestingFileDone(String fileName) {
					System.out.println("  A/B file done: " + fileName);
				}
			});
			// Printed as soon as init returns, before any settle: a value already here was set
			// during init, one seen only in the done lines came later.
			System.out.println("  A/B values at once: " + game);
		} else if (command.equals("coupons")) {
			// args[1] must be a CouponsApiType name or valueOf throws; a third field is the
			// couponId, otherwise null.
			CouponsSingleton.getInstance().start(activity, backend.getString("appKey"), server.getBaseUrl(),
					backend.getJSONObject("bsbUser").getString("nid"), settings.getString("GAME_ID"),
					CouponsAsyncCaller.CouponsApiType.valueOf(args[1]), args.length > 2 ? args[2] : null,
					new MobiusResponseCallback() {
						public void onCompleted(MobiusResponse response) {
							System.out.println("  coupons " + response.getCode() + " : " + response.getData());
						}
					});
		} else if (command.equals("gamespage")) {
			GamesPage.getInstance().openMoreGamesPage(activity);
		} else if (command.equals("bot")) {
			runBot(Integer.parseInt(args[1]));
		} else if (command.equals("otp")) {
			// The second check uses the number with a 0 appended, showing whether the token passes
			// for a different number.
			String token = EncryptionUtil.getOtpToken(args[1]);
			System.out.println("  code " + token + " valid: " + EncryptionUtil.isValidOtpToken(args[1], token)
					+ ", for another number: " + EncryptionUtil.isValidOtpToken(args[1] + "0", token));
			// Round-trips the number through generateSecrete and decodeSecret and prints the parts
			// it gets back.
			String[] secret = EncryptionUtil.decodeSecret(EncryptionUtil.generateSecrete(args[1]));
			System.out.println("  secret gives back " + Arrays.toString(secret));
		} else {
			callWrapper(command, Arrays.copyOfRange(args, 1, args.length));
		}
	}

	/** A MobiusWrapper static method, found by name and argument count; numbers go to int parameters. */
	private void callWrapper(String name, String[] args) throws Exception {
		// getMethods gives public methods in no fixed order, so of two overloads with the same
		// count the first one found is used.
		for (Method method : MobiusWrapper.class.getMethods()) {
			if (method.getName().equals(name) && method.getParameterCount() == args.length) {
				Object[] values = new Object[args.length];
				for (int i = 0; i < args.length; i++) {
					// Only int parameters are converted: for (String, int) the fields "abc|3"
					// become "abc" and 3, and a non-number there throws NumberFormatException.
					values[i] = method.getParameterTypes()[i] == int.class ? (Object) Integer.parseInt(args[i]) : args[i];
				}
				// A null receiver works only for static methods.
				method.invoke(null, values);
				return;
			}
		}
		throw new IllegalArgumentException("No MobiusWrapper." + name + " with " + args.length + " arguments");
	}

	/**
	 * The bot gets itself as the only player, the looper's clock is advanced by seconds so its
	 * timed moves run, then it leaves the room.
	 */
	private void runBot(int seconds) {
		AngryAutosBot bot = new AngryAutosBot();
		bot.setRoom(new BotImplementation() {
			public void onPlayerLeaveRoom(String roomId, PlayerDetails botDetails) {
			}

			public void onMatchMakingDone(String roomId, List<PlayerDetails> players) {
			}

			// Only messages are printed; matchmaking and leave callbacks do nothing.
			public void onMessage(PlayerDetails user, byte[] data) {
				System.out.println("  " + user.name + " sends " + new String(data));
			}
		});
		bot.onMatchMakingDone("room-1", Collections.singletonList(bot.botPlayer));
		// idleFor advances the looper's fake clock instead of waiting, so even a long bot run
		// takes little real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		bot.onPlayerLeaveRoom("room-1", bot.botPlayer);
	}

	/** Runs the main looper for ms, printing what shows up. */
	private void settle(long ms) throws Exception {
		// Wall-clock time, unlike idleFor: the loop keeps running tasks that other threads post,
		// such as replies, sleeping 10 ms between passes.
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		List<ShadowLog.LogItem> unity = ShadowLog.getLogsForTag("Unity");
		for (; unitySeen < unity.size(); unitySeen++) {
			System.out.println("  Unity <- " + unity.get(unitySeen).msg);
		}
		// Only the latest dialog is checked, so of two dialogs opened in one settle only the
		// second prints, and one already closed is not printed.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog != dialogSeen && dialog.isShowing()) {
			dialogSeen = dialog;
			CharSequence title = dialog instanceof AlertDialog ? shadowOf((AlertDialog) dialog).getTitle() : null;
			System.out.println("  Dialog " + dialog.getClass().getSimpleName() + (title != null ? " \"" + title + "\"" : "")
					+ " :" + texts(dialog.getWindow().getDecorView()));
		}
		// Toasts are tracked by count only, so two new toasts in one settle print just the latest
		// text.
		if (ShadowToast.shownToastCount() > toastsSeen) {
			toastsSeen = ShadowToast.shownToastCount();
			System.out.println("  Toast: " + ShadowToast.getTextOfLatestToast());
		}
		List<Notification> notifications = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
		for (; notificationsSeen < notifications.size(); notificationsSeen++) {
			Bundle extras = notifications.get(notificationsSeen).extras;
			System.out.println("  Notification: " + extras.get(Notification.EXTRA_TITLE) + " / " + extras.get(Notification.EXTRA_TEXT));
		}
		gcmSeen = printNew("Backend got GCM send", server.getGcmMessages(), gcmSeen);
		installsSeen = printNew("Backend got install", server.getInstalls(), installsSeen);
		statsSeen = printNew("Backend got stats", server.getStats(), statsSeen);
		List<HikeMessage> hike = HikeSDK.getSentMessages();
		for (; hikeSeen < hike.size(); hikeSeen++) {
			HikeMessage m = hike.get(hikeSeen);
			System.out.println("  Hike " + m.toId + " got: " + m.title + " / " + m.description + " / " + m.notificationText
					+ " / " + m.buttonText + " / " + m.actionName + " / " + m.message);
		}
		// getNextStartedActivity removes each intent it returns, so the loop drains them and none
		// prints twice.
		for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null;) {
			System.out.println("  Opens: " + intent);
		}
	}

	/**
	 * Returns the new count for the caller to keep: seen 2 with 4 items prints items 2 and 3 and
	 * returns 4.
	 */
	private static int printNew(String what, List<String> items, int seen) {
		for (; seen < items.size(); seen++) {
			System.out.println("  " + what + ": " + items.get(seen));
		}
		return seen;
	}

	/** The visible texts under view; a list's rows are shown row by row. */
	private String texts(View view) {
		// GONE and INVISIBLE both hide the whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view;
			StringBuilder rows = new StringBuilder();
			// Rows come from the adapter, not from the visible children, so rows off screen are
			// listed too.
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				rows.append(" [row ").append(i).append(":").append(texts(row(list, i))).append(" ]");
			}
			return rows.toString();
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			// Empty texts are dropped; others get a leading space and quotes, e.g. ' "OK"'.
			return text.length() == 0 ? "" : " \"" + text + "\"";
		}
		StringBuilder texts = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts.toString();
	}

	/**
	 * No view is passed for reuse, so the adapter builds a new row view rather than returning the
	 * one on screen.
	 */
	private static View row(AdapterView<?> list, int position) {
		return list.getAdapter().getView(position, null, (ViewGroup) list);
	}

	/**
	 * Depth-first, parent before children; the first match wins, and null means none.
	 */
	private static View find(View view, Class<?> type) {
		if (type.isInstance(view)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static Bundle bundle(String[] args, int from) {
		Bundle extras = new Bundle();
		for (int i = from; i < args.length; i++) {
			// Splits at the first =, so "a=b=c" gives a -> "b=c"; a field with no = throws
			// StringIndexOutOfBoundsException.
			extras.putString(args[i].substring(0, args[i].indexOf('=')), args[i].substring(args[i].indexOf('=') + 1));
		}
		return extras;
	}

	/**
	 * opt lookups give "" or false for a missing key, so partial entries still build.
	 */
	private static Person person(JSONObject p) {
		return new Person(p.optString("id"), p.optString("givenName"), p.optString("familyName"), p.optString("imageUrl"),
				p.optBoolean("hasApp"));
	}

	private static List<Person> people(JSONArray array) throws Exception {
		List<Person> people = new ArrayList<Person>();
		for (int i = 0; i < array.length(); i++) {
			people.add(person(array.getJSONObject(i)));
		}
		return people;
	}

	private static HikeUser hikeUser(JSONObject u) {
		return new HikeUser(u.optString("id"), u.optString("firstName"), u.optString("lastName"), u.optString("imageUrl"),
				u.optBoolean("favourite"), u.optBoolean("onHike"));
	}

	private static List<HikeUser> hikeUsers(JSONArray array) throws Exception {
		List<HikeUser> users = new ArrayList<HikeUser>();
		for (int i = 0; i < array.length(); i++) {
			users.add(hikeUser(array.getJSONObject(i)));
		}
		return users;
	}

	/**
	 * Reads the whole file as UTF-8; malformed JSON throws.
	 */
	private static JSONObject json(File file) throws Exception {
		return new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
	}
}
