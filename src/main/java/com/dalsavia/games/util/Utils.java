package com.dalsavia.games.util;

import android.content.Context;
import android.util.Log;

import com.wordnik.swagger.ApiException;
import com.wordnik.swagger.ApiInvoker;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Utils {
	private static final String TAG = "Utils";

	/**
	 * GETs the url, or POSTs postData (JSON) when it is not null. Gives back the reply's text, or
	 * null when the call fails or the server answers with an error status.
	 */
	public static String getHttpResponse(String url, String postData) {
		try {
			return ApiInvoker.invokeAPI(url, postData == null ? "GET" : "POST", postData);
		} catch (ApiException e) {
			Log.d(TAG, "getHttpResponse " + url + " : " + e.getCode() + " " + e.getMessage());
			return null;
		}
	}

	/**
	 * Saves what the url serves at path; an error status or a failed write throws.
	 */
	public static void downloadFromUrl(String url, String path) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		if (connection.getResponseCode() >= 300) {
			throw new IOException("Download of " + url + " failed : " + connection.getResponseCode());
		}
		byte[] data = readAll(connection.getInputStream());
		FileOutputStream out = new FileOutputStream(path);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}

	public static int getResourceIdByName(Context context, String className, String name) {
		return context.getResources().getIdentifier(name, className, context.getPackageName());
	}

	/**
	 * Everything the stream holds; the stream is closed.
	 */
	public static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
		in.close();
		return out.toByteArray();
	}
}
