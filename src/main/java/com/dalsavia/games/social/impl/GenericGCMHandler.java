/*
 * Turns an incoming push-message bundle into a system notification when its "gcmType" names one of
 * four known kinds. handleGenericNotification reads the type and checks the show-notification
 * setting. It then sends the message to a handler for that kind, which builds the Intent to open
 * on tap and passes it to buildNotification. Each kind is posted under its own fixed id, so a
 * newer message of the same kind replaces the earlier one. When the bundle carries "gcmImage", the
 * image is fetched on a background task and the notification is posted afterwards on the main
 * thread.
 */
package com.dalsavia.games.social.impl;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.dalsavia.games.social.exceptions.IncompleteConfigException;
import com.dalsavia.games.social.util.ConfigManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.lang.StringUtils;

public class GenericGCMHandler
{
	private static final String TAG = "GENGCMHANDLER";
	private Context mContext;
	private Bundle messageBundle;

	public GenericGCMHandler (Context context, Bundle messageBundle)
	{
		this.messageBundle = messageBundle;
		this.mContext = context;
	}

	/**
	 * Processes generic notifications, no other operation is needed for this
	 * 
	 * @return true if it is a generic notification and hence has been handled
	 *         successfully by this method, false otherwise
	 */
	public boolean handleGenericNotification ()
	{

		// Stays false for an unknown type, or when a handler throws, for example from bad config,
		// a missing activity class or an unparsable version.
		boolean handled = false;
		NotifCount genericGCMNotif = this.getGenericNotificationType ();
		boolean showNotification = ConfigManager.getShowNotification (mContext);

		if (genericGCMNotif != null)
		{
			// A recognized type counts as handled even when notifications are switched off, so the
			// caller treats the message as consumed either way.
			if (!showNotification)
			{
				handled = true;
			}
			else
			{
				try
				{
					switch (genericGCMNotif)
					{
					case GENERIC_NOTI:
						Log.d (TAG, "Generic notification");
						handleGenericNoti ();
						handled = true;
						break;
					case VR_UPDATE:
						Log.d (TAG, "Version Update");
						handleVersionUpdate ();
						handled = true;
						break;
					case X_PROMO:
						Log.d (TAG, "X Promo");
						handleXPromo ();
						handled = true;
						break;
					case BROADCAST:
						Log.d (TAG, "Broadcast");
						handleBroadcast ();
						handled = true;
						break;

					default:
						break;
					}
				}
				catch (Exception e)
				{
					e.printStackTrace ();
				}
			}
		}

		return handled;
	}

	/**
	 * Returns null when "gcmType" is missing, blank or not a constant identifier. valueOf matches
	 * the trimmed text exactly against names such as "X_PROMO", and any other value throws and is
	 * swallowed here.
	 */
	private NotifCount getGenericNotificationType ()
	{
		NotifCount count = null;
		try
		{
			String gcmType = this.messageBundle.getString ("gcmType");
			if (!StringUtils.isBlank (gcmType))
			{
				count = NotifCount.valueOf (gcmType.trim ());
			}
		}
		catch (Exception e)
		{
			// Unknown or missing type: not a generic notification
		}
		return count;
	}

	/**
	 * Resources.getIdentifier returns 0 when no resource with that name and type exists in the
	 * package.
	 */
	private int getResourceIdByName (String packageName, String className,
			String name)
	{
		Resources res = mContext.getResources ();
		int resource = res.getIdentifier (name, className, packageName);

		return resource;
	}

	/**
	 * Opens the activity whose class name comes from config; Class.forName throws
	 * ClassNotFoundException if that class is not present, and the caller catches it.
	 */
	private void handleGenericNoti () throws IncompleteConfigException,
			ClassNotFoundException
	{
		String mainActivity = ConfigManager.getString (mContext,
				ConfigVariable.MAIN_ACTIVITY_NAME);

		Intent notiIntent = new Intent (mContext, Class.forName (mainActivity));

		buildNotification (NotifCount.GENERIC_NOTI, notiIntent);
	}

	private boolean appInstalledOrNot (String uri)
	{
		PackageManager packageManager = mContext.getPackageManager ();
		boolean app_installed = false;
		try
		{
			packageManager.getPackageInfo (uri, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			app_installed = false;
		}
		return app_installed;
	}

	/**
	 * Notifies only when the offered version is newer. If the installed versionCode is 12, "12"
	 * returns without notifying and "13" posts. A missing or non-numeric "version" makes parseInt
	 * throw, which the caller catches.
	 */
	private void handleVersionUpdate () throws IncompleteConfigException,
			ClassNotFoundException
	{

		int versionCode = Integer
				.parseInt (this.messageBundle.getString ("version"));

		try
		{
			if (versionCode <= mContext.getPackageManager ().getPackageInfo (
					mContext.getPackageName (), 0).versionCode)
			{
				return;
			}
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace ();
		}

		// Points the tap at this app's own store page.
		Uri uri = Uri.parse ("market://details?id="
				+ mContext.getApplicationContext ().getPackageName ());
		Intent notiIntent = new Intent (android.content.Intent.ACTION_VIEW, uri);

		buildNotification (NotifCount.VR_UPDATE, notiIntent);
	}

	/**
	 * Taps launch the promoted app if it is installed, otherwise they open its store page.
	 */
	private void handleXPromo () throws IncompleteConfigException
	{
		Intent notiIntent = null;
		if (appInstalledOrNot (this.messageBundle.getString ("promoPackage")))
		{
			PackageManager manager = mContext.getPackageManager ();
			notiIntent = manager.getLaunchIntentForPackage (this.messageBundle
					.getString ("promoPackage"));
		}
		else
		{
			Uri uri = Uri.parse ("market://details?id="
					+ this.messageBundle.getString ("promoPackage"));
			notiIntent = new Intent (android.content.Intent.ACTION_VIEW, uri);
		}

		buildNotification (NotifCount.X_PROMO, notiIntent);
	}

	/**
	 * Blocking network call, so it must not run on the main thread. Returns null when the URL is
	 * malformed, the connection fails or the bytes do not decode to an image.
	 */
	public static Bitmap getBitmapFromURL (String strURL)
	{
		Bitmap myBitmap = null;

		try
		{
			URL url = new URL (strURL);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection ();
			connection.setDoInput (true);
			connection.connect ();
			InputStream input = connection.getInputStream ();
			myBitmap = BitmapFactory.decodeStream (input);
			input.close ();
			connection.disconnect ();
		}
		catch (IOException e)
		{
			e.printStackTrace ();

		}
		return myBitmap;
	}

	/**
	 * Taps open whatever URI the message carries in "uri".
	 */
	private void handleBroadcast () throws IncompleteConfigException
	{

		Uri uri = Uri.parse (this.messageBundle.getString ("uri"));
		Intent notiIntent = new Intent (Intent.ACTION_VIEW, uri);

		buildNotification (NotifCount.BROADCAST, notiIntent);
	}

	private void buildNotification (NotifCount notifCount, Intent notiIntent)
			throws IncompleteConfigException
	{
		final CharSequence gcmText = this.messageBundle.getString ("gcmText");
		String notificationTitle = null;
		// Every kind uses request code 0, so the flags decide what happens to an earlier matching
		// PendingIntent.
		PendingIntent contentIntent = PendingIntent.getActivity (mContext, 0,
				notiIntent, PendingIntent.FLAG_CANCEL_CURRENT
						| PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationManager notificationManager = (NotificationManager) mContext
				.getSystemService (Context.NOTIFICATION_SERVICE);
		// Falls back to the app label only when the key is absent; a present key with a null value
		// still wins.
		if (this.messageBundle.containsKey ("gcmTitle"))
		{
			notificationTitle = this.messageBundle.getString ("gcmTitle");
		}
		else
		{
			notificationTitle = mContext.getString (mContext
					.getApplicationInfo ().labelRes);
		}
		final String gcmIconName = ConfigManager.getString (mContext,
				ConfigVariable.GCM_ICON_NAME);
		final String gcmImageLink = this.messageBundle.getString ("gcmImage");

		// Without an image the notification is posted right away with expandable text.
		if (gcmImageLink == null)
		{
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder (
					mContext)
					.setSmallIcon (
							getResourceIdByName (mContext.getPackageName (),
									"drawable", gcmIconName))
					.setContentTitle (notificationTitle)
					.setStyle (
							new NotificationCompat.BigTextStyle ()
									.bigText (gcmText))
					.setContentText (gcmText);

			mBuilder.setTicker (gcmText);
			mBuilder.setOnlyAlertOnce (true);
			mBuilder.setAutoCancel (true);
			mBuilder.setContentIntent (contentIntent);
			// The id comes from the kind, e.g. VR_UPDATE posts as 1002.
			notificationManager.notify (notifCount.getCount (), mBuilder.build ());
		}
		else
		{
			// Copied into a final local so the anonymous task can capture it.
			final String notificationTitle_Sync = notificationTitle;
			// Download the image off the main thread, then post the notification
			new AsyncTask<String, Void, Boolean> ()
			{

				private Bitmap bitmap;

				@Override
				protected Boolean doInBackground (String... params)
				{
					// Runs on a worker thread; the returned value is not used.
					this.bitmap = getBitmapFromURL (gcmImageLink);

					return null;
				}

				@Override
				protected void onPostExecute (Boolean result)
				{
					super.onPostExecute (result);
					NotificationManager mNotificationManager = (NotificationManager) mContext
							.getSystemService (Context.NOTIFICATION_SERVICE);
					NotificationCompat.Builder mBuilder = new NotificationCompat.Builder (
							mContext)
							.setSmallIcon (
									getResourceIdByName (
											mContext.getPackageName (),
											"drawable", gcmIconName))
							.setContentTitle (notificationTitle_Sync)
							.setStyle (
									new NotificationCompat.BigTextStyle ()
											.bigText (gcmText))
							.setContentText (gcmText);
					mBuilder.setOnlyAlertOnce (true);
					mBuilder.setAutoCancel (true);
					mBuilder.setContentIntent (contentIntent);
					// If the download failed, the big-text style set above remains; otherwise the
					// picture style replaces it.
					if (this.bitmap != null)
					{
						try
						{
							NotificationCompat.BigPictureStyle bigPicStyle = new NotificationCompat.BigPictureStyle ();
							bigPicStyle.bigPicture (this.bitmap);
							bigPicStyle
									.setBigContentTitle (notificationTitle_Sync);
							mBuilder.setStyle (bigPicStyle);
						}
						catch (Exception e)
						{
							e.printStackTrace ();
						}
					}
					mNotificationManager.notify (notifCount.getCount (), mBuilder.build ());
				}

			}.execute ("");

		}

	}

	/**
	 * Fixes the notification id for each kind. The lowercase name is stored, but type lookup uses
	 * the constant identifiers instead.
	 */
	private enum NotifCount
	{
		GENERIC_NOTI ("generic_noti", 1001), VR_UPDATE ("vr_update", 1002), X_PROMO (
				"x_promo", 1003), BROADCAST ("broadcast", 1004);

		private String name;
		private int count;

		NotifCount (String name, int count)
		{
			this.name = name;
			this.count = count;
		}

		int getCount ()
		{
			return this.count;
		}

		String getName ()
		{
			return this.name;
		}
	};
}
