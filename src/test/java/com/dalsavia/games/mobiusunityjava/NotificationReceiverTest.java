/*
 * Checks how NotificationReceiver handles a message for game g1 depending on whether the app is in
 * the foreground. In the foreground the message goes to Unity as newGcm. In the background it is
 * appended to the notificationText file and posted as a notification unless isNotificationsEnabled
 * is false. Messages for another game are dropped either way.
 */
package com.dalsavia.games.mobiusunityjava;

import static com.dalsavia.games.TestSupport.setMeta;
import static com.dalsavia.games.TestSupport.unityMessages;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationReceiverTest {
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		setMeta("GAME_ID", "g1");
		setMeta("MAIN_ACTIVITY_NAME", "android.app.Activity");
	}

	private void receive(String gameId, String title) {
		new NotificationReceiver().onReceive(app, new Intent().putExtra("gameId", gameId).putExtra("title", title)
				.putExtra("message", "m"));
	}

	/**
	 * Reports this app's process as cached, which the receiver treats as background; without this
	 * call the tests run in the foreground state.
	 */
	private void toBackground() {
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
		process.processName = app.getPackageName();
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(process));
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void foregroundGoesToUnityAndOtherGamesAreIgnored() {
		// The g2 message is dropped, so the one Unity message is the g1 one with title t.
		receive("g2", "other");
		receive("g1", "t");
		assertEquals(1, unityMessages().size());
		assertTrue(unityMessages().get(0).matches("MobiusSDK\\.newGcm : \\{.*\"title\":\"t\".*"));
		toBackground();
		receive("g2", "other");
		assertTrue(notifications().isEmpty());
		// In the background a g2 message posts nothing and caches nothing, leaving the file empty.
		assertEquals("", Util.readFromFile(app, "notificationText"));
	}

	@Test
	public void backgroundCachesTextAndNotifiesUnlessSwitchedOff() throws Exception {
		toBackground();
		for (String title : new String[] {"t1", "t2"}) {
			// t1 arrives with notifications switched off and t2 with them on; both are cached in
			// order, but only t2 is posted.
			app.getSharedPreferences("sharedPreferences", 0).edit().putBoolean("isNotificationsEnabled", title.equals("t2")).commit();
			assertTrue(notifications().isEmpty());
			receive("g1", title);
		}
		JSONArray cached = new JSONArray(Util.readFromFile(app, "notificationText"));
		assertEquals("t1", cached.getJSONObject(0).getString("title"));
		assertEquals("t2", cached.getJSONObject(1).getString("title"));
		Notification notification = notifications().get(0);
		assertEquals("t2", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("m", notification.extras.getString(Notification.EXTRA_TEXT));
		// Tapping the notification starts the class named in MAIN_ACTIVITY_NAME.
		assertEquals("android.app.Activity", shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
