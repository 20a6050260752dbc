/*
 * Feeds install-referrer intents to CampaignReceiver and checks what it keeps: each utm parameter,
 * URL-decoded, in the CampaignTracker preferences; the raw referrer in the Promotion preferences;
 * and an install report sent to the backend.
 */
package com.dalsavia.games.mobiusunityjava;

import static com.dalsavia.games.TestSupport.setMeta;
import static com.dalsavia.games.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dalsavia.games.backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CampaignReceiverTest {
	private final Context app = RuntimeEnvironment.getApplication();

	private void receive(String referrer) {
		new CampaignReceiver().onReceive(app, new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer));
	}

	private boolean logged(String message) {
		return ShadowLog.getLogsForTag("CampaignTracker").stream().anyMatch(item -> item.msg.equals(message));
	}

	private SharedPreferences prefs(String name) {
		return app.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	@Test
	public void keepsCampaignSendsInstallAndKeepsTtrReferrer() throws Exception {
		BackendServer server = new BackendServer(null);
		server.start();
		setMeta("GAME_ID", "g1");
		setMeta("BACKEND_BASE_PATH", server.getBaseUrl());
		receive("utm_source=ttr&utm_medium=sms%20link");
		assertEquals("ttr", prefs("CampaignTracker").getString("utm_source", null));
		assertEquals("sms link", prefs("CampaignTracker").getString("utm_medium", null));
		assertEquals("utm_source=ttr&utm_medium=sms%20link", prefs("Promotion").getString("referrer", null));
		// The server is stopped only after the tracker logs success, so the recorded install is in
		// place before it is read.
		waitFor(() -> logged("InstallTracker status : true"));
		server.stop();
		// The report carries both the game id and the referrer, still URL-encoded.
		assertTrue(server.getInstalls().get(0).matches(".*\"gameId\":\"g1\".*\"referrer\":\"utm_source=ttr&utm_medium=sms%20link\".*"));
	}

	@Test
	public void aParameterWithoutValueIsSkipped() {
		// promo has no equals sign and is skipped, while utm_source after it is still stored; no
		// server is started because only the preference is checked.
		receive("promo&utm_source=ads");
		assertEquals("ads", prefs("CampaignTracker").getString("utm_source", null));
	}
}
