/*
 * Stand-in for the Facebook SDK's FacebookOperationCanceledException: a dialog the person cancelled.
 */
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {
	public FacebookOperationCanceledException(String message) {
		super(message);
	}
}
