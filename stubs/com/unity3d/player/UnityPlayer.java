/*
 * Stand-in for the Unity engine's UnityPlayer (the host program that loads this plug-in): it holds
 * the current activity and logs each message Unity would receive.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
	public static Activity currentActivity;

	public static void UnitySendMessage(String object, String method, String message) {
		Log.d("Unity", object + "." + method + " : " + message);
	}
}
