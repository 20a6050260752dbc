/*
 * Dialog that lists, nearly full screen, the games that are not yet installed. The constructor
 * removes installed packages from the given list in place, and onCreate shows what remains through
 * a GamePageListAdapter. The window takes the full display width and 95% of its height.
 */
package com.dalsavia.games.gamespage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import com.dalsavia.games.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class GamesPageDialog extends Dialog {

	private String TAG = getClass().getSimpleName();
	private List<Games> gameList;
	private ListView gamePageListView;
	private GamePageListAdapter adapter;
	private Activity activity;

	public GamesPageDialog(Activity context, List<Games> gamesList) {
		super(context);
		this.activity = context;
		this.gameList = gamesList;
		// Runs before onCreate, so the adapter only ever sees uninstalled games.
		removeInstalledGamesFromList();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Log.d(TAG, "Opening Games page");
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(Utils.getResourceIdByName(activity, "layout",
				"game_page_dialog"));
		Display display = ((WindowManager) activity
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		int width = display.getWidth();
		int height = display.getHeight();
		// Trims 5% of the display height: 1920 becomes 1920 - 96 = 1824.
		height = (int) (height - (0.05 * (double) height));
		Window window = getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();

		wlp.gravity = Gravity.CENTER;
		wlp.width = width;
		window.setAttributes(wlp);
		Log.d(TAG, "height : " + height + " width : " + width);
		getWindow().setLayout(width, height);
		// Back closes the dialog, but a touch outside it does not.
		this.setCancelable(true);
		this.setCanceledOnTouchOutside(false);
		gamePageListView = (ListView) findViewById(getResourceIdByName("id",
				"coupons_popup"));
		adapter = new GamePageListAdapter(activity, gameList);
		gamePageListView.setAdapter(adapter);

	}

	/**
	 * Collects first, then removes, because removing inside the for-each over gameList would throw
	 * ConcurrentModificationException.
	 */
	private void removeInstalledGamesFromList() {
		List<Games> installedGames = new ArrayList<Games>();
		for (Games game : gameList) {
			if (isPackageInstalled(game.packageName, activity)) {
				installedGames.add(game);
			}
		}
		for (Games installedGame : installedGames) {
			gameList.remove(installedGame);
		}
	}

	/**
	 * getPackageInfo throws NameNotFoundException for a package that is not installed; the flag
	 * only chooses what info comes back.
	 */
	private boolean isPackageInstalled(String packagename, Context context) {
		PackageManager packageManager = context.getPackageManager();
		try {
			packageManager.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		return true;
	}

	/**
	 * Resolves the id against the activity's package; getIdentifier returns 0 when no such
	 * resource exists.
	 */
	private int getResourceIdByName(String className, String name) {
		String packageName = activity.getPackageName();
		Resources res = activity.getResources();
		int resource = res.getIdentifier(name, className, packageName);
		return resource;
	}

}
