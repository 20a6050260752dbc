package com.dalsavia.games.mobiusunityjava;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.dalsavia.games.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * What the receivers need: whether the game is in the foreground, a bundle as JSON text, and text
 * files in the app's private files folder (UTF-8).
 */
public class Util {
	private static final String TAG = "Util";

	/**
	 * True when the app's own process is the foreground one (the game is on screen).
	 */
	public static boolean isAppRunning(Context context) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = activityManager
				.getRunningAppProcesses();
		if (processes == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			if (process.processName.equals(context.getPackageName())) {
				return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}

	/**
	 * Each key of the bundle with its value, as a JSON object's text.
	 */
	public static String getStringFromBundle(Bundle bundle) {
		JSONObject json = new JSONObject();
		if (bundle != null) {
			for (String key : bundle.keySet()) {
				try {
					json.put(key, JSONObject.wrap(bundle.get(key)));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return json.toString();
	}

	/**
	 * The text of the named file, or "" when there is no such file yet.
	 */
	public static String readFromFile(Context context, String fileName) {
		try {
			return new String(Utils.readAll(context.openFileInput(fileName)), "UTF-8");
		} catch (FileNotFoundException e) {
			return "";
		} catch (IOException e) {
			Log.d(TAG, "readFromFile " + fileName + " : " + e.getMessage());
			return "";
		}
	}

	/**
	 * Replaces the named file's text with data.
	 */
	public static void writeToFile(Context context, String data, String fileName) {
		try {
			FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			out.write(data.getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			Log.d(TAG, "writeToFile " + fileName + " : " + e.getMessage());
		}
	}
}
