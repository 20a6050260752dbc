/*
 * Runs ABTesting end to end against a local BackendServer that serves a temporary folder. Each
 * test writes g1_abtesting.json with its experiments and default fields, calls init on a fresh
 * singleton, and waits on the init and per-file callbacks collected in done. It then checks the
 * annotated Game fields, the ABTesting preferences, posted stats and downloaded files. Manifest
 * meta-data points GAME_ID, BACKEND_BASE_PATH and ASSETS_URL at that server.
 */
package com.dalsavia.games.abtesting;

import static com.dalsavia.games.TestSupport.setMeta;
import static com.dalsavia.games.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalsavia.games.backend.BackendServer;
import com.dalsavia.games.social.impl.bsbprofile.BSBProfileUser;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ABTestingTest {
	private Context context = RuntimeEnvironment.getApplication();
	private File folder;
	private BackendServer server;
	/**
	 * These are the same preferences ABTesting writes to, so tests can preset values in them and
	 * read results back.
	 */
	private SharedPreferences prefs = context.getSharedPreferences(ABTesting.ABTEST_SHARED_PREF_NAME, 0);
	/**
	 * Callbacks may be appended from another thread while waitFor reads the list on the test
	 * thread, so the list is synchronized.
	 */
	private List<String> done = Collections.synchronizedList(new ArrayList<String>());

	/**
	 * The five fields use one Java type each, matching the field types INTEGER, NUMBER, BOOLEAN
	 * and STRING. Score is a long filled from an INTEGER value.
	 */
	static class Game {
		@MobiusVariable int lives;
		@MobiusVariable float speed;
		@MobiusVariable long score;
		@MobiusVariable boolean hard;
		@MobiusVariable String name;
	}

	@Before
	public void setUp() throws Exception {
		folder = Files.createTempDirectory("ab").toFile();
		server = new BackendServer(folder);
		server.start();
		setMeta("GAME_ID", "g1");
		setMeta("BACKEND_BASE_PATH", server.getBaseUrl());
		setMeta("ASSETS_URL", server.getFilesUrl());
		List<String> none = Collections.emptyList();
		// Stores user "bsb1" so the user lookups have a nid. The server holds "vip,gold" as that
		// user's custom key, under the key built from the game id, the nid and the key name.
		new BSBProfileUser("bsb1", null, null, null, null, null, null, null, none, none, null, none).store(context);
		server.putValue("gameuser", "g1|bsb1|GUCUSTOMKEY", "vip,gold");
		// The singleton is static and outlives each test, so it is cleared to make getInstance
		// build a new one.
		ReflectionHelpers.setStaticField(ABTesting.class, "instance", null);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private Game init(String experiments, String defaults) throws Exception {
		// Every test file carries active dialog experiment d1 alongside its own experiments and
		// defaults. Experiments and defaults are spliced into JSON arrays, so "" gives an empty
		// list.
		Files.write(new File(folder, "g1_abtesting.json").toPath(), ("{\"experiments\":[" + experiments
				+ "],\"dialogExperiments\":[{\"id\":\"d1\",\"active\":true,\"expression\":\"true\",\"title\":\"Hi\"}],"
				+ "\"defaultFields\":[" + defaults + "]}").getBytes());
		Game game = new Game();
		ABTesting.getInstance(context).init(game, new ABTesting.OnABTesting() {
			public void onABTestingInitDone() {
				done.add("init");
			}

			public void onABTestingFileDone(String fileName) {
				done.add(fileName);
			}
		});
		return game;
	}

	@Test
	public void initSetsTheMatchingExperimentAndAFileAndALaterInitLoadsItAtOnce() throws Exception {
		Files.write(new File(folder, "banner.txt").toPath(), "B".getBytes());
		// Presets 30 under e1's id. The test relies on this to satisfy PERC_USERS <= 50, while
		// e3's preset of 80 in the next test fails it.
		prefs.edit().putInt("e1", 30).commit();
		Game game = init("{\"id\":\"e1\",\"active\":true,\"expression\":\"PERC_USERS <= 50 && APP_VERSION >= 1 && "
				+ "GUCUSTOMKEY == \\\"gold\\\"\",\"fields\":[{\"name\":\"lives\",\"type\":\"INTEGER\",\"value\":5},"
				+ "{\"name\":\"speed\",\"type\":\"NUMBER\",\"value\":1.5},{\"name\":\"score\",\"type\":\"INTEGER\",\"value\":7},{\"name\":\"hard\",\"type\":\"BOOLEAN\",\"value\":true},"
				+ "{\"name\":\"name\",\"type\":\"STRING\",\"value\":\"blue\"},"
				+ "{\"name\":\"banner.txt\",\"type\":\"FILE\",\"value\":\"" + server.getFilesUrl() + "banner.txt\"}]}", "");
		// Waits for three things together: the init callback, the banner.txt file callback and the
		// one stats post the matching experiment causes.
		waitFor(() -> done.contains("init") && done.contains("banner.txt") && server.getStats().size() == 1);
		assertEquals(5, game.lives);
		assertEquals(1.5f, game.speed, 0);
		assertEquals(7, game.score);
		assertTrue(game.hard);
		assertEquals("blue", game.name);
		assertEquals(5, prefs.getInt("lives", 0));
		assertTrue(prefs.getBoolean("ExperimentId|e1", false));
		// The stats record is expected to carry the experiment id as family and the user's nid as
		// classification.
		assertTrue(server.getStats().get(0).contains("\"family\":\"e1\""));
		assertTrue(server.getStats().get(0).contains("\"classification\":\"bsb1\""));
		String base = ABTesting.getABTestingFileBasePath(context);
		assertEquals("B", new String(Files.readAllBytes(new File(base, "banner.txt").toPath())));
		// sample.txt is expected in the base folder even though no experiment here names it.
		assertTrue(new File(base, "sample.txt").isFile());
		assertTrue(prefs.getString(ABTesting.CURRENT_DIALOG_EXPERIMENT, "").contains("\"id\":\"d1\""));

		done.clear();
		ReflectionHelpers.setStaticField(ABTesting.class, "instance", null);
		// The fields are checked before any waiting, so a new instance must apply the kept
		// experiment values during init itself, even with an empty experiment list.
		Game later = init("", "");
		assertEquals(5, later.lives);
		assertEquals(1.5f, later.speed, 0);
		assertEquals(7, later.score);
		assertTrue(later.hard);
		assertEquals("blue", later.name);
		waitFor(() -> done.contains("init"));
	}

	@Test
	public void inactiveFalseAndUnmatchedCustomKeyExperimentsAreSkipped() throws Exception {
		prefs.edit().putInt("e3", 80).commit();
		// Three ways to be skipped: e2 is inactive, e3 fails the percentage check, and e4 expects
		// "vip,silver" where the server holds "vip,gold".
		Game game = init("{\"id\":\"e2\",\"active\":false,\"expression\":\"true\",\"fields\":[{\"name\":\"lives\",\"type\":\"INTEGER\",\"value\":2}]},"
				+ "{\"id\":\"e3\",\"active\":true,\"expression\":\"PERC_USERS <= 50\",\"fields\":[{\"name\":\"hard\",\"type\":\"BOOLEAN\",\"value\":true}]},"
				+ "{\"id\":\"e4\",\"active\":true,\"expression\":\"GUCUSTOMKEY == \\\"vip,silver\\\"\",\"fields\":[{\"name\":\"name\",\"type\":\"STRING\",\"value\":\"x\"}]}", "");
		waitFor(() -> done.contains("init"));
		assertEquals(0, game.lives);
		assertFalse(game.hard);
		assertNull(game.name);
		assertFalse(prefs.contains("lives") || prefs.contains("hard") || prefs.contains("name"));
		// No experiment matched, so neither fields nor preferences change and nothing is posted.
		assertTrue(server.getStats().isEmpty());
	}

	@Test
	public void withNoBsbUserTheExperimentsStillApply() throws Exception {
		// Clearing the UserStore preferences removes the stored BSB user, so init runs with no
		// nid.
		context.getSharedPreferences("UserStore", 0).edit().clear().commit();
		Game game = init("{\"id\":\"e7\",\"active\":true,\"expression\":\"true\",\"fields\":[{\"name\":\"lives\",\"type\":\"INTEGER\",\"value\":4}]}", "");
		waitFor(() -> done.contains("init"));
		assertEquals(4, game.lives);
	}

	@Test
	public void defaultFieldsReachTheFieldsThatNoExperimentSets() throws Exception {
		Game game = init("{\"id\":\"e5\",\"active\":true,\"expression\":\"true\",\"fields\":[{\"name\":\"name\",\"type\":\"STRING\",\"value\":\"blue\"}]}",
				"{\"name\":\"lives\",\"type\":\"INTEGER\",\"value\":3},{\"name\":\"speed\",\"type\":\"NUMBER\",\"value\":1.5},"
				+ "{\"name\":\"name\",\"type\":\"STRING\",\"value\":\"red\"}");
		waitFor(() -> done.contains("init"));
		assertEquals(3, game.lives);
		assertEquals(1.5f, game.speed, 0);
		// The experiment's "blue" beats the default "red", while lives and speed, which no
		// experiment sets, take their defaults, and lives is also kept in preferences.
		assertEquals("blue", game.name);
		assertEquals(3, prefs.getInt("lives", 0));
	}

	@Test
	public void aLaterInitKeepsAnExperimentFileNamedLikeAnAsset() throws Exception {
		Files.write(new File(folder, "sample.txt").toPath(), "E".getBytes());
		String experiment = "{\"id\":\"e6\",\"active\":true,\"expression\":\"true\",\"fields\":[{\"name\":\"sample.txt\",\"type\":\"FILE\",\"value\":\""
				+ server.getFilesUrl() + "sample.txt\"}]}";
		init(experiment, "");
		waitFor(() -> done.contains("init") && done.contains("sample.txt"));
		done.clear();
		ReflectionHelpers.setStaticField(ABTesting.class, "instance", null);
		// The second run repeats the same experiment, checking that its downloaded sample.txt,
		// content "E", is not replaced by the asset of that name.
		init(experiment, "");
		waitFor(() -> done.contains("init"));
		assertEquals("E", new String(Files.readAllBytes(new File(ABTesting.getABTestingFileBasePath(context), "sample.txt").toPath())));
	}
}
