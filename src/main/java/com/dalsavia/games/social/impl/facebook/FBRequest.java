/*
 * Shows a Facebook requests web dialog for the given session and reports how it ended to an
 * optional listener, usually with a short toast as well. sendRequestDialog checks the session
 * first. If it is not opened, the listener gets REQUEST_SESSION_ERROR, no toast is shown and no
 * dialog is built. Otherwise the dialog's completion callback turns each outcome into either
 * onSuccess with the request id, or onError with a cancel or network code.
 */
package com.dalsavia.games.social.impl.facebook;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.widget.WebDialog;

public class FBRequest {
	private static final String TAG = "FBREQUEST";
	private Context context = null;
	private FBListener listener = null;
	private Session session = null;

	public FBRequest(Context context, FBListener listener, Session session) {
		super();
		this.context = context;
		this.listener = listener;
		this.session = session;
	}
	
	public void sendRequestDialog(Bundle params){
		// The closed-session case only logs and notifies, with no toast.
		if(!session.isOpened()){
			Log.d(TAG, "Session is not opened");
			if(listener != null){
				listener.onError(FBError.REQUEST_SESSION_ERROR, "Session is not opened");
			}
		}else{
			// Captured so the anonymous callback can reach this instance's context and listener.
			final FBRequest request = this;
			WebDialog requestsDialog = (new WebDialog.RequestsDialogBuilder(context, session, params))
					.setOnCompleteListener(new WebDialog.OnCompleteListener() {
						@Override
						public void onComplete(Bundle values,
								FacebookException error) {
							if(error != null){
								// A user cancel is told apart from every other exception, and all
								// the others are reported as a network error.
								if(error instanceof FacebookOperationCanceledException){
									Toast.makeText(request.context, "Request cancelled", Toast.LENGTH_SHORT).show();
									if(request.listener != null){
										request.listener.onError(FBError.REQUEST_CANCELED, "Request Cancelled");
									}
								}else{
									Toast.makeText(request.context, "Network Error", Toast.LENGTH_SHORT).show();
									if(request.listener != null){
										request.listener.onError(FBError.REQUEST_NETWORK_ERROR, "Network Error");
									}
								}
							}else{
								// A completion with no error and no "request" id is treated as a
								// cancel, for example when the dialog is closed without sending.
								final String requestId = values.getString("request");
								if (requestId != null) {
									Toast.makeText(request.context, "Request sent", Toast.LENGTH_SHORT).show();
									if(request.listener != null){
										request.listener.onSuccess(requestId);
									}
								} else {
									Toast.makeText(request.context, "Request cancelled", Toast.LENGTH_SHORT).show();
									if(request.listener != null){
										request.listener.onError(FBError.REQUEST_CANCELED, "Request Cancelled");
									}
								}
							}
						}
					}).build();
			requestsDialog.show();
		}
	}
}
