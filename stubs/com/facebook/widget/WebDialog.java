/*
 * Stand-in for the Facebook SDK's WebDialog, its app-request dialog only. show() does what the
 * person in the dialog does: it records the request (the parameters and a new "id") in the session
 * and answers the listener with that id under "request"; when the session has a request-dialog
 * error set it answers that error instead and records nothing.
 */
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.Session;

import java.util.UUID;

public class WebDialog {
	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	public static class RequestsDialogBuilder {
		private final Session session;
		private final Bundle parameters;
		private OnCompleteListener listener;

		public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
			this.session = session;
			this.parameters = parameters;
		}

		public RequestsDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(session, parameters, listener);
		}
	}

	private final Session session;
	private final Bundle parameters;
	private final OnCompleteListener listener;

	private WebDialog(Session session, Bundle parameters, OnCompleteListener listener) {
		this.session = session;
		this.parameters = parameters;
		this.listener = listener;
	}

	public void show() {
		if (session.getRequestDialogError() != null) {
			listener.onComplete(null, session.getRequestDialogError());
			return;
		}
		Bundle request = new Bundle(parameters);
		request.putString("id", UUID.randomUUID().toString());
		session.getSentRequests().add(request);
		Bundle values = new Bundle();
		values.putString("request", request.getString("id"));
		listener.onComplete(values, null);
	}
}
