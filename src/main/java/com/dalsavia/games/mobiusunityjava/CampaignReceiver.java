/*
 * Handles the install referrer broadcast. It reads the "referrer" extra and saves that referrer's
 * utm_source and utm_medium query values to the "CampaignTracker" preferences. It then starts an
 * InstallTracker with the raw referrer, passes referrers containing PromoUtils.TTR_TAG to
 * PromoSingleton, and finally forwards the same intent to the analytics CampaignTrackingReceiver.
 * splitQuery supplies the key/value pairs for the preference step. Any exception, such as a
 * missing extras bundle or a null referrer, lands in the outer catch and skips every later step.
 */
package com.dalsavia.games.mobiusunityjava;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.dalsavia.games.Promotion.PromoSingleton;
import com.dalsavia.games.Promotion.PromoUtils;
import com.dalsavia.games.install.InstallTracker;
import com.dalsavia.games.install.InstallTrackerHandler;
import com.google.android.gms.analytics.CampaignTrackingReceiver;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class CampaignReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			String referrerString = intent.getExtras().getString("referrer");
			// Used only in the log line before tracking starts.
			String encodedReferrerString = "";
			
			Log.d("CampaignTracker", " got INSTALL_REFERRER: " + referrerString);
			try {
				encodedReferrerString = URLEncoder.encode(referrerString, "utf-8");
				// The whole referrer is decoded once here, and splitQuery then decodes each key
				// and value again.
				String ref = URLDecoder.decode(referrerString, "UTF-8");
				Log.v("GAV2 Receiver", " got INSTALL_REFERRER: utm_source"
						+ splitQuery(ref).get("utm_source") + " utm_medium"
						+ splitQuery(ref).get("utm_medium"));
				String utm_source = splitQuery(ref).get("utm_source");
				String utm_medium = splitQuery(ref).get("utm_medium");

				SharedPreferences sharedPref = context.getSharedPreferences("CampaignTracker", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPref.edit();

				// Absent or empty values are not written, so a value saved from an earlier
				// referrer stays in place.
				if (utm_source != null && !utm_source.equals(""))
					editor.putString("utm_source", utm_source);
				if (utm_medium != null && !utm_medium.equals(""))
					editor.putString("utm_medium", utm_medium);
				// commit writes synchronously, so both values are stored before the tracker runs.
				editor.commit();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			InstallTrackerHandler handler =new InstallTrackerHandler() {
				
				@Override
				public void onResponseSuccess() {
					Log.d("CampaignTracker", "InstallTracker status : true");
				}
				
				@Override
				public void onResponseFailed() {
					Log.d("CampaignTracker", "InstallTracker status : false");
				}
			};
			
			InstallTracker trackInstall = new InstallTracker(context, handler);
			Log.d("CampaignTracker", "encodedReferrerString : " + encodedReferrerString);
			// The tracker receives the raw referrer, not the encoded one.
			trackInstall.execute(new String[] {referrerString});
			
			if (referrerString.contains(PromoUtils.TTR_TAG)) {
				Log.d("CampaignTracker", "recieved : " + referrerString);
				PromoSingleton.getInstance().setReferrer(
						context.getApplicationContext(), referrerString);
			} else {
				Log.d("CampaignTracker", PromoUtils.TTR_TAG
						+ " not found in referrer");
			}

			// The analytics receiver gets the unchanged intent only after the local handling is
			// done.
			CampaignTrackingReceiver receiver = new CampaignTrackingReceiver();
			receiver.onReceive(context, intent);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Splits on "&", then at the first "=", and decodes both sides. Pieces without "=" are
	 * dropped, and a repeated key keeps its last value. For example,
	 * "utm_source=a&x&utm_medium=b%20c" gives {utm_source=a, utm_medium=b c}, and "k=a=b" maps k
	 * to "a=b".
	 */
	public static Map<String, String> splitQuery(String query)
			throws UnsupportedEncodingException {
		Map<String, String> query_pairs = new LinkedHashMap<String, String>();
		String[] pairs = query.split("&");
		for (String pair : pairs) {
			int idx = pair.indexOf("=");
			if (idx < 0)
				continue;
			query_pairs.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"),
					URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
		}
		return query_pairs;
	}

}
