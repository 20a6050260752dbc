package com.wordnik.swagger;

import com.dalsavia.games.util.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The HTTP call of the backend clients, and Gson to read their replies.
 */
public class ApiInvoker {

	/**
	 * Calls url with method, sending body as JSON when it is not null, and gives back the reply's
	 * text. A failed call or an error status throws ApiException with the status (0 for no reply).
	 */
	public static String invokeAPI(String url, String method, String body) throws ApiException {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod(method);
			if (body != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/json");
				OutputStream out = connection.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			int code = connection.getResponseCode();
			InputStream in = code >= 300 ? connection.getErrorStream() : connection.getInputStream();
			String reply = in == null ? "" : new String(Utils.readAll(in), "UTF-8");
			if (code >= 300) {
				throw new ApiException(code, reply);
			}
			return reply;
		} catch (IOException e) {
			throw new ApiException(0, e.getMessage());
		}
	}

	public static Object deserialize(String json, String containerType, Class cls) throws ApiException {
		try {
			return new Gson().fromJson(json, cls);
		} catch (JsonParseException e) {
			throw new ApiException(500, e.getMessage());
		}
	}
}
