/*
 * Fetches a JSON list of games and shows it in a GamesPageDialog over the calling activity. The
 * URL is the ASSETS_URL config value, then GAME_ID, then "_gamespage.json", and Gson parses it.
 * init only prefetches in the background. openMoreGamesPage reuses the cached gamesList, or else
 * fetches with a blocking progress dialog and then opens the dialog. Both paths share the one
 * gamesList field of the singleton.
 */
package com.dalsavia.games.gamespage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import com.dalsavia.games.social.impl.ConfigVariable;
import com.dalsavia.games.social.util.ConfigManager;
import com.dalsavia.games.util.Utils;
import com.google.gson.Gson;

import java.util.List;

public class GamesPage {

	private List<Games> gamesList;
	/** The activity given to openMoreGamesPage; the dialog opens over it. */
	private Activity activity;
	private String TAG = getClass().getSimpleName();
	/**
	 * Created on the first getInstance call and kept for the life of the process, so gamesList
	 * stays cached across calls.
	 */
	private static GamesPage instance;

	private GamesPage() {

	}

	/**
	 * Fire-and-forget prefetch: the result is only logged, and a failure leaves gamesList as it
	 * was.
	 */
	public void init(final Context context) {
		new AsyncTask<String, Void, Boolean>() {

			@Override
			protected Boolean doInBackground(String... arg0) {
				try {
					String gameABJsonString = Utils
							.getHttpResponse(
									ConfigManager.getString(context,
											ConfigVariable.ASSETS_URL)
											+ ConfigManager
													.getString(context,
															ConfigVariable.GAME_ID)
											+ "_gamespage.json", null);
					Log.d(TAG, "gameAbJsonString : " + gameABJsonString);
					GamesPageResponse gamesPageResponse = new Gson().fromJson(
							gameABJsonString, GamesPageResponse.class);
					// Assigned on the background thread; a parse failure throws before this line,
					// so an earlier list survives.
					gamesList = gamesPageResponse.games;
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
				return true;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				Log.d(TAG, "GamesPage init " + result);
			}

		}.execute("");

	}

	public void openMoreGamesPage(final Context context) {
		// The context must be an Activity, or this cast throws ClassCastException. openDialog uses
		// the stored activity.
		activity = (Activity) context;

		// Null means no fetch has finished with a list yet: init never ran, failed, or is still
		// running.
		if (gamesList == null) {
			new AsyncTask<String, Void, Boolean>() {

				private ProgressDialog pdia;

				@Override
				protected void onPreExecute() {
					pdia = new ProgressDialog(new ContextThemeWrapper(context,
							android.R.style.Theme_Holo_Light_Dialog));
					pdia.setMessage("Loading...");
					// Not cancelable, so the user waits for the fetch to finish.
					pdia.setCancelable(false);
					pdia.show();
				}

				@Override
				protected Boolean doInBackground(String... arg0) {
					try {
						String gameABJsonString = Utils
								.getHttpResponse(
										ConfigManager.getString(context,
												ConfigVariable.ASSETS_URL)
												+ ConfigManager
														.getString(
																context,
																ConfigVariable.GAME_ID)
												+ "_gamespage.json", null);
						Log.d(TAG, "gameAbJsonString : " + gameABJsonString);
						GamesPageResponse gamesPageResponse = new Gson()
								.fromJson(gameABJsonString,
										GamesPageResponse.class);
						gamesList = gamesPageResponse.games;
					} catch (Exception e) {
						e.printStackTrace();
						return false;
					}
					return true;
				}

				@Override
				protected void onPostExecute(Boolean result) {
					// The progress dialog is closed before the games dialog or the toast appears;
					// the check skips it if already gone.
					if (pdia != null && pdia.isShowing()) {
						pdia.dismiss();
					}
					if (result) {
						Log.d(TAG, "GamesPage list fetch successful");
						openDialog();
					} else {
						Log.d(TAG, "GamesPage list fetch : " + result);
						Toast.makeText(context,
								"Something went wrong. Please try again",
								Toast.LENGTH_SHORT).show();
					}
				}

			}.execute("");

		} else {
			openDialog();
		}
	}

	private void openDialog() {
		// The dialog removes installed games from this same list object, so the cached gamesList
		// shrinks too.
		new GamesPageDialog(activity, gamesList).show();
	}

	public static GamesPage getInstance() {
		if (instance == null) {
			instance = new GamesPage();
		}
		return instance;
	}

}
