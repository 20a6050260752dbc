/*
 * Sends a debug line to Android's log under the given tag.
 */
package com.dalsavia.games.social.util;

import android.util.Log;

public class Logger {
	public static void logd(String tag, String msg) {
		Log.d(tag, msg);
	}
}
