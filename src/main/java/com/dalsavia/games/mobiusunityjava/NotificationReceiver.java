/*
 * Handles a push broadcast meant for this game and ignores extras whose gameId differs from the
 * configured GAME_ID. While the app is running, the extras go straight to Unity as one string.
 * Otherwise they are appended to a JSON array in the "notificationText" file, and a system
 * notification is shown that opens the main activity with the same extras. onReceive first stores
 * the context and intent in fields, because buildNotification reads them from there instead of
 * taking parameters.
 */
package com.dalsavia.games.mobiusunityjava;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.dalsavia.games.social.exceptions.IncompleteConfigException;
import com.dalsavia.games.social.impl.ConfigVariable;
import com.dalsavia.games.social.util.ConfigManager;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationReceiver extends BroadcastReceiver {

	private Context context;
	private Intent intent;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		this.intent = intent;
		try {
			String gameId = intent.getExtras().getString("gameId");
			// A missing extras bundle or gameId, or a failed config lookup, also ends in the catch
			// and drops the message.
			if (!gameId.equals(ConfigManager.getString(context, ConfigVariable.GAME_ID)))
				return;
  		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
        if (Util.isAppRunning(context)) {
	        try {
	        	// Sent to the Unity object "MobiusSDK", method "newGcm"; nothing is cached or
	        	// shown on this branch.
	        	UnityPlayer.UnitySendMessage("MobiusSDK", "newGcm",
	    				Util.getStringFromBundle(intent.getExtras()));
	    	} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Must run before buildNotification, which looks up the icon resource through this
			// util.
			mobiussupport.mobiusutil.Util.init(context);
			cacheNotificationData(context, intent);
			buildNotification();
		}
	}
	
	private void cacheNotificationData(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		String prevString = Util.readFromFile(context, "notificationText");
		JSONArray arr = new JSONArray();
		// If the stored text is not a valid JSON array, parsing fails and arr stays empty, so the
		// earlier entries are lost when the file is rewritten below.
		if (prevString != null && !prevString.equals("")) {
			Log.d("NotificationText", "prev notificationContent : " + prevString);
			try {
				arr = new JSONArray(prevString);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		try {
			// The array grows by one entry for each matching notification received while the app
			// is not running.
			arr.put(new JSONObject(Util.getStringFromBundle(bundle)));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d("NotificationText", "bundle.toString : " + Util.getStringFromBundle(bundle));
		Log.d("NotificationText", "new notificationContent : " + arr.toString());
		Util.writeToFile(context, arr.toString(), "notificationText");
	}
	
	private void buildNotification() {
		SharedPreferences sharedPref = context.getSharedPreferences("sharedPreferences",Context.MODE_PRIVATE);
		// Defaults to true, so notifications show until the flag is set to false; the caching
		// above happens either way.
		boolean isNotificationsEnabled = sharedPref.getBoolean("isNotificationsEnabled", true);
		try {
			if(isNotificationsEnabled)
			{
				Bundle bundle = intent.getExtras();

				Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				NotificationCompat.Builder mBuilder =
				        new NotificationCompat.Builder(context)
				        .setSmallIcon(mobiussupport.mobiusutil.Util.getResourceIdByName("drawable", "icon"))
				        .setSound(soundUri)
				        .setContentTitle(bundle.getString("title"))
				        .setContentText(bundle.getString("message"));

				String mainActivityClassName;
				try {
					mainActivityClassName = ConfigManager.getString(context, ConfigVariable.MAIN_ACTIVITY_NAME);
					// Falls back to the fixed proxy activity name when the config has no entry or
					// is incomplete.
					if (mainActivityClassName == null)
						mainActivityClassName = "com.prime31.UnityPlayerProxyActivity";
				} catch(IncompleteConfigException e) {
					e.printStackTrace();
					mainActivityClassName = "com.prime31.UnityPlayerProxyActivity";
				}

				// An unknown class name throws ClassNotFoundException, which skips the
				// notification; the cached data has already been written.
				Intent resultIntent = new Intent(context, Class.forName(mainActivityClassName));
				resultIntent.putExtras(bundle);
				// Request code 0 with FLAG_UPDATE_CURRENT reuses a single pending intent and
				// replaces its extras with the newest message.
				PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);

				mBuilder.setContentIntent(resultPendingIntent);
				// A fixed id means each new notification replaces the one already shown.
				int mNotificationId = 1;

				NotificationManager mNotifyMgr = (NotificationManager)context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
				Notification noti = mBuilder.build();
				mNotifyMgr.notify(mNotificationId, noti);
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
	
}
