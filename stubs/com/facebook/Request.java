/*
 * Stand-in for the Facebook SDK's graph Request, on the session's in-memory graph: GET "me/<edge>"
 * answers {"data":[...]} with the account's list of that edge ("friends", "invitable_friends",
 * "apprequests"); DELETE "<id>" removes the app request of that id and answers {"success":true}.
 * executeAsync answers later on the main thread, as the SDK does; a closed session, an unknown
 * edge or request id answer an error.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Request {
	public interface Callback {
		void onCompleted(Response response);
	}

	private final Session session;
	private final String graphPath;
	private final HttpMethod httpMethod;
	private final Callback callback;

	public Request(Session session, String graphPath, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.httpMethod = httpMethod;
		this.callback = callback;
	}

	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onCompleted(execute());
			}
		});
	}

	private Response execute() {
		if (!session.isOpened()) {
			return new Response(null, new FacebookException("Session is not opened"));
		}
		try {
			if (httpMethod == HttpMethod.GET && graphPath.startsWith("me/")) {
				JSONArray edge = session.graph.optJSONArray(graphPath.substring("me/".length()));
				if (edge != null) {
					return new Response(new JSONObject().put("data", edge), null);
				}
			} else if (httpMethod == HttpMethod.DELETE) {
				JSONArray requests = session.graph.getJSONArray("apprequests");
				for (int i = 0; i < requests.length(); i++) {
					if (graphPath.equals(requests.getJSONObject(i).getString("id"))) {
						requests.remove(i);
						return new Response(new JSONObject().put("success", true), null);
					}
				}
			}
		} catch (JSONException e) {
			return new Response(null, new FacebookException(e.getMessage()));
		}
		return new Response(null, new FacebookException("Unknown object " + httpMethod + " " + graphPath));
	}
}
