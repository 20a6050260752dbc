/*
 * Stand-in for a message of the Hike SDK (the SDK is not served by a registry): what one contact
 * receives.
 */
package com.dalsavia.hike.sdk;

import java.util.Map;

public class HikeMessage {
	public final String toId;
	public final Map message;
	public final String title;
	public final String description;
	public final String notificationText;
	public final String base64Image;
	public final String buttonText;
	public final String actionName;

	public HikeMessage(String toId, Map message, String title, String description, String notificationText,
			String base64Image, String buttonText, String actionName) {
		this.toId = toId;
		this.message = message;
		this.title = title;
		this.description = description;
		this.notificationText = notificationText;
		this.base64Image = base64Image;
		this.buttonText = buttonText;
		this.actionName = actionName;
	}
}
