package com.dalsavia.games.abtesting;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.dalsavia.games.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Copies the app's assets into the A/B testing folder.
 */
public class FileUtils {
	private static final String TAG = "FileUtils";
	private Context context;

	public FileUtils(Context context) {
		this.context = context;
	}

	/**
	 * Copies the asset file or folder (with all it holds) at assetPath into the folder holding
	 * ABTesting.getABTestingFileBasePath, so the asset folder "abtesting" becomes that folder. A file
	 * already there, such as an experiment's file, is kept.
	 */
	public void copyFileOrDir(String assetPath) {
		String basePath = ABTesting.getABTestingFileBasePath(context);
		if (basePath == null) {
			Log.d(TAG, "No external files folder to copy " + assetPath + " to");
			return;
		}
		File target = new File(new File(basePath).getParentFile(), assetPath);
		try {
			AssetManager assets = context.getAssets();
			String[] children = assets.list(assetPath);
			if (children == null || children.length == 0) {
				if (!target.exists()) {
					copyFile(assets, assetPath, target);
				}
			} else {
				target.mkdirs();
				for (String child : children) {
					copyFileOrDir(assetPath + "/" + child);
				}
			}
		} catch (IOException e) {
			Log.d(TAG, "copyFileOrDir " + assetPath + " : " + e.getMessage());
		}
	}

	private void copyFile(AssetManager assets, String assetPath, File target) throws IOException {
		OutputStream out = new FileOutputStream(target);
		try {
			out.write(Utils.readAll(assets.open(assetPath)));
		} finally {
			out.close();
		}
	}
}
