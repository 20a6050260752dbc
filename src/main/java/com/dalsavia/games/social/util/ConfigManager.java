/*
 * Reads app settings from two places: manifest meta-data with a default taken from the
 * ConfigVariable, and a notifications switch in shared preferences.
 */
package com.dalsavia.games.social.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.dalsavia.games.social.exceptions.IncompleteConfigException;
import com.dalsavia.games.social.impl.ConfigVariable;

public class ConfigManager {

	/**
	 * The host app's manifest meta-data named like the variable, else the variable's default.
	 */
	public static String getString(Context context, ConfigVariable variable) throws IncompleteConfigException {
		Object value = null;
		try {
			// Meta-data comes from the host app's own ApplicationInfo. A missing package only
			// logs, and the code then falls back to the default.
			Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			if (metaData != null) {
				value = metaData.get(variable.name());
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// A meta-data entry wins over the variable's default value; the default is used only when
		// the entry is absent.
		if (value == null) {
			value = variable.getDefaultValue();
		}
		// With neither a meta-data entry nor a default there is no value to return, so the missing
		// setting is reported as IncompleteConfigException.
		if (value == null) {
			throw new IncompleteConfigException(variable.name() + " is not set in the manifest's meta-data");
		}
		// String.valueOf also turns non-text meta-data into text, e.g. an integer 5 becomes "5".
		return String.valueOf(value);
	}

	/**
	 * The switch NotificationReceiver reads: notifications are shown unless turned off.
	 */
	public static boolean getShowNotification(Context context) {
		// A missing "isNotificationsEnabled" key reads as true.
		return context.getSharedPreferences("sharedPreferences", Context.MODE_PRIVATE).getBoolean(
				"isNotificationsEnabled", true);
	}
}
