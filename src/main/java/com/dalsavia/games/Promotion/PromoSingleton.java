package com.dalsavia.games.Promotion;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps a promotion's install referrer in the preferences PREF_NAME under REFERRER_KEY, the last
 * one given replacing the one before.
 */
public class PromoSingleton {
	public static final String PREF_NAME = "Promotion";
	public static final String REFERRER_KEY = "referrer";
	private static PromoSingleton instance;

	private PromoSingleton() {

	}

	public static synchronized PromoSingleton getInstance() {
		if (instance == null) {
			instance = new PromoSingleton();
		}
		return instance;
	}

	public void setReferrer(Context context, String referrer) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE).edit();
		editor.putString(REFERRER_KEY, referrer);
		editor.commit();
	}
}
