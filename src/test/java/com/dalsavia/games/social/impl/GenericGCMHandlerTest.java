/*
 * Feeds GCM bundles to GenericGCMHandler and inspects the notifications it posts. The notification
 * id shows the type: 1001 for GENERIC_NOTI, 1002 for VR_UPDATE, 1003 for X_PROMO and 1004 for
 * BROADCAST. A later message of the same type replaces the earlier one. handleGenericNotification
 * returns false for bundles it does not take, and true for recognised types even when nothing is
 * posted.
 */
package com.dalsavia.games.social.impl;

import static com.dalsavia.games.TestSupport.setMeta;
import static com.dalsavia.games.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.dalsavia.games.backend.BackendServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class GenericGCMHandlerTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private final ShadowNotificationManager posted = shadowOf(
			(NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

	/**
	 * Takes alternating keys and values, so gcmType, BROADCAST becomes one extra; an odd count
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private boolean handle(String... keysAndValues) {
		Bundle bundle = new Bundle();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			bundle.putString(keysAndValues[i], keysAndValues[i + 1]);
		}
		return new GenericGCMHandler(app, bundle).handleGenericNotification();
	}

	private Intent opened(int id) {
		return shadowOf(posted.getNotification(id).contentIntent).getSavedIntent();
	}

	private String title(int id) {
		return posted.getNotification(id).extras.getString(Notification.EXTRA_TITLE);
	}

	@Test
	public void genericNotificationIsPosted() {
		setMeta("MAIN_ACTIVITY_NAME", "android.app.Activity");
		assertTrue(handle("gcmType", "GENERIC_NOTI", "gcmTitle", "T", "gcmText", "hello"));
		assertEquals("T", title(1001));
		assertEquals("hello", posted.getNotification(1001).extras.getString(Notification.EXTRA_TEXT));
		assertEquals("android.app.Activity", opened(1001).getComponent().getClassName());
	}

	@Test
	public void eachTypeOpensItsTarget() {
		// Version 1 posts nothing, while version 2 posts an update notification titled Mobius that
		// opens this app's store page.
		assertTrue(handle("gcmType", "VR_UPDATE", "version", "1"));
		assertNull(posted.getNotification(1002));
		assertTrue(handle("gcmType", "VR_UPDATE", "version", "2"));
		assertEquals("market://details?id=" + app.getPackageName(), opened(1002).getDataString());
		assertEquals("Mobius", title(1002));
		assertTrue(handle("gcmType", "X_PROMO", "promoPackage", "p.x"));
		assertEquals("market://details?id=p.x", opened(1003).getDataString());
		// Registers a launcher activity for this app's own package, so an X_PROMO for that package
		// opens it directly instead of the store.
		String own = app.getPackageName();
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = own;
		launcher.activityInfo.name = "Main";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(own), launcher);
		assertTrue(handle("gcmType", "X_PROMO", "promoPackage", own));
		assertEquals("Main", opened(1003).getComponent().getClassName());
		assertTrue(handle("gcmType", "BROADCAST", "uri", "http://n"));
		assertEquals("http://n", opened(1004).getDataString());
	}

	@Test
	public void imageGivesBigPicture() throws Exception {
		// Serves the drawable folder so gcmImage can be fetched; the notification appears only
		// after the download, hence the wait.
		BackendServer server = new BackendServer(new File("src/main/res/drawable"));
		server.start();
		assertTrue(handle("gcmType", "BROADCAST", "uri", "u", "gcmImage", server.getFilesUrl() + "icon.png"));
		waitFor(() -> posted.getNotification(1004) != null);
		server.stop();
		assertTrue(posted.getNotification(1004).extras.containsKey(Notification.EXTRA_PICTURE));
	}

	@Test
	public void notificationsOffOrNotGenericPostNothing() {
		assertFalse(handle("gcmType", "OTHER"));
		// Without a gcmType the bundle is not handled.
		assertFalse(handle("gcmText", "x"));
		app.getSharedPreferences("sharedPreferences", 0).edit().putBoolean("isNotificationsEnabled", false).commit();
		// With notifications switched off the message still counts as handled, but nothing is
		// posted.
		assertTrue(handle("gcmType", "BROADCAST", "uri", "u"));
		assertEquals(0, posted.size());
	}
}
