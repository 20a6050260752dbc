/*
 * Opens Mobius dialogs from the experiment stored in the A/B testing preferences. For each dialog
 * type it checks the buttons, the layout width, what the OK button starts and what the dialog
 * reports through the callback. Every reply is appended to responses in order, which the cancel
 * test reads by index. An unknown type or a missing experiment shows no new dialog and reports
 * MOBIUS_DIALOG_FAIL.
 */
package com.dalsavia.games.social.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.Button;

import com.dalsavia.games.abtesting.ABTesting;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MobiusDialogTest {
	private Activity activity;
	private List<MobiusResponse> responses = new ArrayList<MobiusResponse>();

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Stores the experiment (null: none), opens the dialog, gives the latest one shown. */
	private Dialog open(String type, String extra) {
		// A null value removes the key, so open(null, null) leaves no experiment stored;
		// extraMessage is inserted raw into the JSON.
		activity.getSharedPreferences(ABTesting.ABTEST_SHARED_PREF_NAME, 0).edit().putString(ABTesting.CURRENT_DIALOG_EXPERIMENT,
				type == null ? null : "{\"type\":\"" + type + "\",\"extraMessage\":\"" + extra + "\"}").commit();
		new Mobius(activity).openMobiusDialog(responses::add);
		return ShadowDialog.getLatestDialog();
	}

	private Button button(Dialog dialog, String name) {
		return (Button) dialog.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
	}

	@Test
	public void eachTypeHasItsButtonsAndOkAction() {
		// Installs com.other.game with a launcher activity, so X_PROMO for it starts
		// com.other.game.Main, while com.absent.game falls back to its store page.
		ComponentName other = new ComponentName("com.other.game", "com.other.game.Main");
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(other);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(other, launcher);
		String store = "market://details?id=";
		// type, extraMessage, OK label, Cancel label ("" hidden), URI or class started
		String[][] cases = {
				{ "RATE_APP", "", "Rate", "Cancel", store + activity.getPackageName() },
				{ "VERSION_UPDATE", "", "Update", "Cancel", store + activity.getPackageName() },
				{ "GENERIC", "", "OK", "", null },
				{ "X_PROMO", "com.absent.game", "OK", "Cancel", store + "com.absent.game" },
				{ "X_PROMO", "com.other.game", "OK", "Cancel", "com.other.game.Main" },
				{ "BROADCAST_LINK", "http://127.0.0.1/news", "Take Me", "Cancel", "http://127.0.0.1/news" },
				{ "CUSTOM", "", "OK", "Cancel", null } };
		for (String[] c : cases) {
			Dialog dialog = open(c[0], c[1]);
			Button cancel = button(dialog, "negativeButton");
			// Each dialog is 85% of the display width, truncated; a 480-pixel display gives 408.
			assertEquals((int) (activity.getWindowManager().getDefaultDisplay().getWidth() * 0.85), dialog.getWindow().getAttributes().width);
			assertEquals(c[2], button(dialog, "positiveButton").getText());
			// A hidden Cancel button is compared as an empty string, as the GENERIC case expects.
			assertEquals(c[3], cancel.getVisibility() == View.VISIBLE ? cancel.getText() : "");
			button(dialog, "positiveButton").performClick();
			Intent started = shadowOf(activity).getNextStartedActivity();
			// A started component is compared by class name and anything else by data URI; the
			// target is null when nothing starts, as for GENERIC and CUSTOM.
			String target = started == null ? null
					: started.getComponent() != null ? started.getComponent().getClassName() : started.getDataString();
			assertEquals(c[0], c[4], target);
			MobiusResponse last = responses.get(responses.size() - 1);
			assertEquals(MobiusResponseCode.MOBIUS_DIALOG_SUCCESS, last.getCode());
			// Every OK reports success carrying the dialog type.
			assertEquals(c[0], last.getData().optJSONObject("data").opt("type").toString());
		}
	}

	@Test
	public void cancelIsReportedAndNoOrBadExperimentFailsWithoutDialog() {
		Dialog dialog = open("X_PROMO", "com.absent.game");
		button(dialog, "negativeButton").performClick();
		assertEquals(MobiusResponseCode.MOBIUS_DIALOG_CANCELLED, responses.get(0).getCode());
		// Cancel reports the extraMessage as params and starts nothing.
		assertEquals("com.absent.game", responses.get(0).getData().optJSONObject("data").optString("params"));
		assertNull(shadowOf(activity).getNextStartedActivity());
		// Neither an unknown type nor a missing experiment shows a dialog, so the latest dialog is
		// still the cancelled one; responses 1 and 2 record the failures.
		assertSame(dialog, open("NO_SUCH_TYPE", ""));
		assertSame(dialog, open(null, null));
		assertEquals(MobiusResponseCode.MOBIUS_DIALOG_FAIL, responses.get(1).getCode());
		assertEquals(MobiusResponse.ResponseStatus.FAILED, responses.get(2).getStatus());
		assertEquals(MobiusResponseCode.MOBIUS_DIALOG_FAIL, responses.get(2).getCode());
	}
}
