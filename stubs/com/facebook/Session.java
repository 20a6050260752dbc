/*
 * Stand-in for the Facebook SDK's Session: one signed-in Facebook account, its graph held in memory
 * as the example or a test gives it:
 *   {"friends":[friend...], "invitable_friends":[friend...], "apprequests":[{"id":...}...]}
 * with each friend {"id", "first_name", "last_name", "picture":{"data":{"url", "is_silhouette"}}}
 * and, if known, "middle_name", "birthday" (MM/DD/YYYY), "gender", "email"
 * (an invitable friend's id is its invite token). It keeps the app requests its request dialogs
 * sent, and what those dialogs do: send, or, after setRequestDialogError, answer that error (a
 * FacebookOperationCanceledException for a person who cancels, any other FacebookException for a
 * failure).
 */
package com.facebook;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Session {
	private static Session activeSession;

	final JSONObject graph;
	private final List<Bundle> sentRequests = new ArrayList<Bundle>();
	private FacebookException requestDialogError;
	private boolean opened = true;

	/** An opened session of the account whose graph is given. */
	public Session(JSONObject graph) {
		this.graph = graph;
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	public boolean isOpened() {
		return opened;
	}

	public void close() {
		opened = false;
	}

	/** Each sent request's parameters, with its "id". */
	public List<Bundle> getSentRequests() {
		return sentRequests;
	}

	public FacebookException getRequestDialogError() {
		return requestDialogError;
	}

	public void setRequestDialogError(FacebookException requestDialogError) {
		this.requestDialogError = requestDialogError;
	}
}
