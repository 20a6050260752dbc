/*
 * Runs GameUserStore and StoreDataLoaderAsync against a BackendServer on localhost, with the game
 * id and base path given as meta-data. Game-user values are stored on the server under
 * "gameId|bsbId|key", and a stored BSB user is needed before a GameUserStore can be built. The
 * tests cover a load of eleven keys, a load that fails as a whole with code 700 when one key is
 * missing, a tournament load, and refusal when there is no BSB user.
 */
package com.dalsavia.games.social.store;

import static com.dalsavia.games.TestSupport.setMeta;
import static com.dalsavia.games.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.Context;

import com.dalsavia.games.backend.BackendServer;
import com.dalsavia.games.social.exceptions.UserStorageNotInitializedException;
import com.dalsavia.games.social.impl.MobiusResponse;
import com.dalsavia.games.social.impl.MobiusResponseCode;
import com.dalsavia.games.social.impl.bsbprofile.BSBProfileUser;
import com.wordnik.swagger.ApiException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameUserStoreTest {
	private Context context = RuntimeEnvironment.getApplication();
	private BackendServer server = new BackendServer(null);
	/**
	 * A one-element array lets the lambdas write the callback's response. JUnit builds a new test
	 * instance for each test, so it starts empty every time.
	 */
	private MobiusResponse[] reply = new MobiusResponse[1];

	@Before
	public void setUp() throws Exception {
		server.start();
		setMeta("GAME_ID", "g1");
		// This has to come after start(): getBaseUrl reads the bound port, and before start the
		// server field is null.
		setMeta("BACKEND_BASE_PATH", server.getBaseUrl());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * The BSB user "bsb1" is stored first, because GameUserStore refuses to be built without one.
	 * Setting f0 to "local" before the load lets tests see whether the load overwrites it.
	 */
	private GameUserStore load(List<String> fields) throws Exception {
		List<String> none = Collections.emptyList();
		new BSBProfileUser("bsb1", null, null, null, null, null, null, null, none, none, null, none).store(context);
		GameUserStore store = new GameUserStore(context);
		store.setValue("f0", "local");
		store.getAllValuesAsync(fields, response -> reply[0] = response);
		waitFor(() -> reply[0] != null);
		return store;
	}

	@Test
	public void loadsMoreThanTenKeysInBatchesAndCachesThem() throws Exception {
		List<String> fields = new ArrayList<String>();
		// Eleven keys, f0 to f10, are on the server as "g1|bsb1|fN" with the value "vN". That is
		// one more than ten.
		for (int i = 0; i < 11; i++) {
			fields.add("f" + i);
			server.putValue("gameuser", "g1|bsb1|f" + i, "v" + i);
		}
		GameUserStore store = load(fields);
		assertEquals(MobiusResponse.ResponseStatus.SUCCESS, reply[0].getStatus());
		// The reply carries the server's "v0" for f0, even though the cache keeps the local value.
		assertEquals("v0", reply[0].getData().getJSONObject("data").getString("f0"));
		assertEquals("v10", reply[0].getData().getJSONObject("data").getString("f10"));
		assertEquals("v10", store.getValue("f10"));
		// user values are cached without overwriting the local ones
		assertEquals("local", store.getValue("f0"));
	}

	@Test
	public void missingKeyFailsWith700AndCachesNothing() throws Exception {
		server.putValue("gameuser", "g1|bsb1|f1", "v1");
		// f1 exists on the server but "absent" does not. The whole load fails with GU_GET_FAIL and
		// ApiException code 700, the data is empty, and even the f1 that was found is not cached.
		GameUserStore store = load(new ArrayList<String>(Arrays.asList("f1", "absent")));
		assertEquals(MobiusResponse.ResponseStatus.FAILED, reply[0].getStatus());
		assertEquals(MobiusResponseCode.GU_GET_FAIL, reply[0].getCode());
		assertEquals(700, ((ApiException) reply[0].getException()).getCode());
		assertEquals(0, reply[0].getData().getJSONObject("data").length());
		assertNull(store.getValue("f1"));
	}

	@Test
	public void aTournamentLoadReachesTheCallback() throws Exception {
		// Tournament keys are stored as plain "t1", with no game-id or BSB-id prefix.
		server.putValue("gametournament", "t1", "v1");
		new StoreDataLoaderAsync(new ArrayList<String>(Arrays.asList("t1")), response -> reply[0] = response,
				StoreDataLoaderAsync.StoreType.GAME_TOURNAMENT_STORE, server.getBaseUrl(), new DBController(context)).execute();
		waitFor(() -> reply[0] != null);
		assertEquals(MobiusResponseCode.GT_GET_SUCCESS, reply[0].getCode());
		assertEquals("v1", reply[0].getData().getJSONObject("data").getString("t1"));
	}

	@Test
	public void noBsbUserIsRefused() throws Exception {
		try {
			// Robolectric gives each test a fresh application, so no BSB user is stored here and
			// the constructor must throw.
			new GameUserStore(context);
			fail();
		} catch (UserStorageNotInitializedException expected) {
		}
	}
}
