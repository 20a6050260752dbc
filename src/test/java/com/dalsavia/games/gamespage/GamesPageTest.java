/*
 * Drives GamesPage against a BackendServer that serves a games JSON file from a temp folder, with
 * the ASSETS_URL meta pointing at it. Each test resets the singleton first. The tests check three
 * things: opening the page shows a GamesPageDialog listing only games whose package is not
 * installed, a failed fetch shows a toast instead, and a list prefetched by init opens without
 * another fetch.
 */
package com.dalsavia.games.gamespage;

import static com.dalsavia.games.TestSupport.setMeta;
import static com.dalsavia.games.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalsavia.games.backend.BackendServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GamesPageTest {
	private BackendServer server;
	private Activity activity;
	private File json;

	@Before
	public void setUp() throws Exception {
		// Clears the private static instance by reflection, so a list fetched in one test cannot
		// leak into the next.
		java.lang.reflect.Field instance = GamesPage.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		File folder = Files.createTempDirectory("games").toFile();
		server = new BackendServer(folder);
		server.start();
		setMeta("GAME_ID", "g1");
		setMeta("ASSETS_URL", server.getFilesUrl());
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		json = new File(folder, "g1_gamespage.json");
		// %s and %1$s both take the single argument, so formatting with a gives name Na,
		// description Da and package p.a.
		String game = "{name:'N%s',description:'D%1$s',icon:'" + server.getFilesUrl() + "i.png',packageName:'p.%1$s'}";
		Files.write(json.toPath(), ("{games:[" + String.format(game, "a") + "," + String.format(game, "b") + "]}").getBytes());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Fails the test unless the latest dialog is a showing GamesPageDialog, then returns its list
	 * view.
	 */
	private ListView shownList() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof GamesPageDialog && dialog.isShowing());
		return (ListView) dialog.findViewById(id("coupons_popup"));
	}

	private int id(String name) {
		return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
	}

	@Test
	public void showsTheGamesNotInstalledAndOpensTheStorePage() throws Exception {
		PackageInfo installed = new PackageInfo();
		installed.packageName = "p.b";
		// Marks p.b as installed, so only p.a should remain in the list.
		shadowOf(activity.getPackageManager()).installPackage(installed);
		GamesPage.getInstance().openMoreGamesPage(activity);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof GamesPageDialog);
		ListView list = shownList();
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Na", ((TextView) row.findViewById(id("friends_name"))).getText());
		assertEquals("Da", ((TextView) row.findViewById(id("friends_pick_item_layout"))).getText());
		// Tapping the row's checkbox opens the store page for that game's package.
		row.findViewById(id("friends_checkbox")).performClick();
		assertEquals("market://details?id=p.a", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void failedFetchShowsToastAndNoDialog() throws Exception {
		json.delete();
		GamesPage.getInstance().openMoreGamesPage(activity);
		waitFor(() -> "Something went wrong. Please try again".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void prefetchedListOpensAtOnce() throws Exception {
		GamesPage.getInstance().init(activity);
		// Two log lines under GamesPage mark the prefetch as finished; deleting the file after
		// that proves the dialog below uses the cached list, showing both games at once without
		// waiting.
		waitFor(() -> ShadowLog.getLogsForTag("GamesPage").size() == 2);
		json.delete();
		GamesPage.getInstance().openMoreGamesPage(activity);
		assertEquals(2, shownList().getAdapter().getCount());
	}
}
