/*
 * Shows a centered prompt dialog whose layout and view ids are resolved by name at runtime, fills
 * it from the constructor's strings, and reports the user's choice through a
 * MobiusResponseCallback. onCreate inflates the layout, sizes the window and binds the views, then
 * runs setupUI before setupOnClickListeners, because both need the bound views. The dialog type
 * picks the button labels and what the positive button opens: this app's store page, another app
 * or its store page, or a link in extraMessage. Each button click ends in sendResponse and then
 * dismiss.
 */
package com.dalsavia.games.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsavia.games.social.impl.Mobius;
import com.dalsavia.games.social.impl.MobiusResponse;
import com.dalsavia.games.social.impl.MobiusResponseCallback;
import com.dalsavia.games.social.impl.MobiusResponseCode;
import com.dalsavia.games.social.impl.MobiusResponseType;
import com.dalsavia.games.util.Utils;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are read once, when setupUI runs from onCreate, so the setters below change nothing
 * already on screen.
 */
public class MobiusDialog extends Dialog {
	private String TAG = this.getClass().getSimpleName();
	private Context context;
	private DialogType dialogType;
	private String title;
	private String messageBody;
	private String imageBody;
	private String titleImage;
	private String titleBarColor;
	/**
	 * Type-specific payload: a package name for X_PROMO and a URI for BROADCAST_LINK; it is also
	 * returned as params in the response when non-empty.
	 */
	private String extraMessage;
	private String titleTextColor;
	private String messageTextColor;
	private String backgroundColor;
	private MobiusResponseCallback responseCallback;

	private RelativeLayout headerLayout;
	private ImageView dialogImageView;
	private ImageView titleImageView;
	private TextView titleTextView;
	private TextView messageTextView;
	private Button okButton;
	private Button cancelButton;

	/**
	 * Leaves the images, colors and extraMessage null, so setupUI hides both image views and keeps
	 * the layout's own colors.
	 */
	public MobiusDialog(Context context, DialogType dialogType, String title,
			String messageBody, MobiusResponseCallback responseCallback) {
		super(context);
		this.context = context;
		this.dialogType = dialogType;
		this.title = title;
		this.messageBody = messageBody;
		this.responseCallback = responseCallback;

	}

	/**
	 * extraMessage comes before title, and messageTextColor before titleTextColor, so callers must
	 * pass arguments in this exact order.
	 */
	public MobiusDialog(Context context, DialogType dialogType,
			String extraMessage, String title, String messageBody,
			String imageBody, String titleImage, String titleBarColor,
			String messageTextColor, String titleTextColor,
			String backgroundColor, MobiusResponseCallback responseCallback) {
		super(context);
		this.context = context;
		this.dialogType = dialogType;
		this.title = title;
		this.messageBody = messageBody;
		this.imageBody = imageBody;
		this.titleImage = titleImage;
		this.titleBarColor = titleBarColor;
		this.extraMessage = extraMessage;
		this.titleTextColor = titleTextColor;
		this.messageTextColor = messageTextColor;
		this.backgroundColor = backgroundColor;
		this.responseCallback = responseCallback;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Log.d(TAG, "Opening MobiusDialog. Type : " + dialogType);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(Utils.getResourceIdByName(context, "layout",
				"mobius_dialog"));

		// Width is 85% of the display and height 80%; for example, a 1080x1920 display gives a
		// 918x1536 window.
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		final Window window = getWindow();

		// A transparent window background leaves only the inflated layout's own background
		// visible.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		int width = display.getWidth();
		int height = display.getHeight();
		height = (int) (height - (height * 0.2));

		WindowManager.LayoutParams wl = window.getAttributes();
		wl.gravity = Gravity.CENTER;

		wl.width = (int) (width * 0.85);
		window.setAttributes(wl);

		Log.d(TAG, "height : " + height + " width : " + width);
		getWindow().setLayout(wl.width, height);
		// The back key cancels the dialog but outside touches do not; cancelling this way bypasses
		// cancelButton, so no response is sent.
		setCancelable(true);
		setCanceledOnTouchOutside(false);

		// Each view is found through an id resolved by name, so the layout must define all seven
		// ids that setupUI and the click listeners use.
		dialogImageView = (ImageView) findViewById(Utils.getResourceIdByName(
				context, "id", "dialog_image"));
		headerLayout = (RelativeLayout) findViewById(Utils.getResourceIdByName(
				context, "id", "headerLayout"));
		titleImageView = (ImageView) findViewById(Utils.getResourceIdByName(
				context, "id", "title_image"));
		titleTextView = (TextView) findViewById(Utils.getResourceIdByName(
				context, "id", "dialog_title"));
		messageTextView = (TextView) findViewById(Utils.getResourceIdByName(
				context, "id", "dialog_text"));
		okButton = (Button) findViewById(Utils.getResourceIdByName(context,
				"id", "positiveButton"));
		cancelButton = (Button) findViewById(Utils.getResourceIdByName(context,
				"id", "negativeButton"));
		setupUI();
		setupOnClickListeners();

	}

	/**
	 * Null and empty strings are treated alike: images are hidden, the title falls back, and
	 * colors keep the layout's values.
	 */
	private void setupUI() {
		if (imageBody != null && !imageBody.equals("")) {
			Picasso.with(context).load(imageBody).fit().into(dialogImageView);
		} else {
			dialogImageView.setVisibility(View.GONE);
		}
		if (titleImage != null && !titleImage.equals("")) {
			Picasso.with(context).load(titleImage).into(titleImageView);
		} else {
			titleImageView.setVisibility(View.GONE);
		}
		if (title != null && !title.equals("")) {
			titleTextView.setText(title);
		} else {
			// Falls back to the name field of the app's ApplicationInfo; any exception is only
			// printed, so the dialog still opens.
			try {
				titleTextView.setText(context.getApplicationInfo().name);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
		// IllegalArgumentException otherwise, which is not caught here.
		if (titleBarColor != null && !titleBarColor.equals("")) {
			headerLayout.setBackgroundColor(Color.parseColor(titleBarColor));
		}
		if (titleTextColor != null && !titleTextColor.equals("")) {
			titleTextView.setTextColor(Color.parseColor(titleTextColor));
		}
		if (messageTextColor != null && !messageTextColor.equals("")) {
			messageTextView.setTextColor(Color.parseColor(messageTextColor));
		}
		if (backgroundColor != null && !backgroundColor.equals("")) {
			findViewById(
					Utils.getResourceIdByName(context, "id",
							"dialog_parent_layout")).setBackgroundColor(
					Color.parseColor(backgroundColor));
		}
		// CUSTOM has no case here, so it keeps the labels defined in the layout.
		switch (dialogType) {
		case RATE_APP:
			okButton.setText("Rate");
			cancelButton.setText("Cancel");
			break;
		case VERSION_UPDATE:
			okButton.setText("Update");
			cancelButton.setText("Cancel");
			break;
		case GENERIC:
			okButton.setText("OK");
			// Width 0 with a weight lets the OK button take the row space left by the hidden
			// cancel button.
			okButton.setLayoutParams(new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.MATCH_PARENT, 2.0f));
			cancelButton.setVisibility(View.GONE);
			MobiusDialog.this.dismiss();
			break;
		case X_PROMO:
			okButton.setText("OK");
			cancelButton.setText("Cancel");
			break;
		case BROADCAST_LINK:
			okButton.setText("Take Me");
			cancelButton.setText("Cancel");
			break;
		}

		messageTextView.setText(messageBody);

	}

	/**
	 * The positive click first starts the type's target activity, then sends a true response and
	 * dismisses; cancel sends false and dismisses.
	 */
	private void setupOnClickListeners() {
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent;
				Uri uri;
				switch (dialogType) {
				case RATE_APP:
					uri = Uri.parse("market://details?id="
							+ context.getApplicationContext().getPackageName());
					intent = new Intent(Intent.ACTION_VIEW, uri);
					context.startActivity(intent);
					break;
				case VERSION_UPDATE:
					uri = Uri.parse("market://details?id="
							+ context.getApplicationContext().getPackageName());
					intent = new Intent(Intent.ACTION_VIEW, uri);
					context.startActivity(intent);
					break;
				case GENERIC:
					MobiusDialog.this.dismiss();
					break;
				case X_PROMO:
					// extraMessage is used as a package name: the app is launched if installed,
					// otherwise its store page opens.
					if (appInstalledOrNot(extraMessage)) {
						PackageManager manager = context.getPackageManager();
						intent = manager
								.getLaunchIntentForPackage(extraMessage);
					} else {
						uri = Uri.parse("market://details?id=" + extraMessage);
						intent = new Intent(Intent.ACTION_VIEW, uri);
					}
					context.startActivity(intent);
					break;
				case BROADCAST_LINK:
					// Any URI in extraMessage is viewed through whichever activity handles
					// ACTION_VIEW for it.
					uri = Uri.parse(extraMessage);
					intent = new Intent(Intent.ACTION_VIEW, uri);
					context.startActivity(intent);
					break;
				}
				// The response goes out after the launch attempt and before the dialog closes.
				sendResponse(true);
				MobiusDialog.this.dismiss();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendResponse(false);
				MobiusDialog.this.dismiss();
			}
		});
	}

	/**
	 * Builds {"data": {"params": extraMessage, "type": dialogType}}, leaving out params when
	 * extraMessage is null or empty; both branches report status SUCCESS, and only the response
	 * code separates OK from cancel.
	 */
	public void sendResponse(boolean isOkClicked) {
		MobiusResponse socialResponse = null;
		JSONObject dataObject = new JSONObject();
		JSONObject jobj = new JSONObject();
		// A JSONException is only printed, so the callback still receives whatever keys were added
		// before it.
		try {
			if (extraMessage != null && !extraMessage.equals("")) {
				jobj.put("params", extraMessage);
			}
			jobj.put("type", dialogType);
			dataObject.put("data", jobj);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Log.d(TAG, "Dialog Response : " + jobj.toString());
		if (isOkClicked) {
			socialResponse = Mobius.cretaeSocialResoponse(
					MobiusResponseType.MOBIUS_DIALOG,
					MobiusResponse.ResponseStatus.SUCCESS,
					MobiusResponseCode.MOBIUS_DIALOG_SUCCESS, dataObject, null);
		} else {
			socialResponse = Mobius.cretaeSocialResoponse(
					MobiusResponseType.MOBIUS_DIALOG,
					MobiusResponse.ResponseStatus.SUCCESS,
					MobiusResponseCode.MOBIUS_DIALOG_CANCELLED, dataObject,
					null);
		}
		// responseCallback has no null check here, so both constructors need a non-null callback.
		responseCallback.onCompleted(socialResponse);
	}

	/**
	 * CUSTOM matches no case in either switch, so its positive button only sends the response and
	 * dismisses.
	 */
	public static enum DialogType {
		RATE_APP, VERSION_UPDATE, GENERIC, X_PROMO, BROADCAST_LINK, CUSTOM
	}

	public String getTitle() {
		return title;
	}

	/**
	 * This overloads rather than overrides Dialog.setTitle(CharSequence); a String argument
	 * selects it, and it only stores the field without touching the window title.
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessageBody() {
		return messageBody;
	}

	public void setMessageBody(String messageBody) {
		this.messageBody = messageBody;
	}

	public String getImageBody() {
		return imageBody;
	}

	public void setImageBody(String imageBody) {
		this.imageBody = imageBody;
	}

	public String getTitleImage() {
		return titleImage;
	}

	public void setTitleImage(String titleImage) {
		this.titleImage = titleImage;
	}

	public String getTitleBarColor() {
		return titleBarColor;
	}

	public void setTitleBarColor(String titleBarColor) {
		this.titleBarColor = titleBarColor;
	}

	public String getExtraMessage() {
		return extraMessage;
	}

	public void setExtraMessage(String extraMessage) {
		this.extraMessage = extraMessage;
	}

	public String getTitleTextColor() {
		return titleTextColor;
	}

	public void setTitleTextColor(String titleTextColor) {
		this.titleTextColor = titleTextColor;
	}

	public String getMessageTextColor() {
		return messageTextColor;
	}

	public void setMessageTextColor(String messageTextColor) {
		this.messageTextColor = messageTextColor;
	}

	public String getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	/**
	 * The argument is treated as a package name; NameNotFoundException from getPackageInfo is the
	 * only signal for "not installed".
	 */
	private boolean appInstalledOrNot(String uri) {
		PackageManager pm = context.getPackageManager();
		boolean app_installed = false;
		try {
			pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}

}
