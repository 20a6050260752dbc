/*
 * Builds a checkable friends list inside an alert dialog and reports the outcome once through the
 * callback. show wires three parts around the shared ticked set of row positions: the adapter
 * draws each row's tick from it, the item listener edits it, and sendResponse reads it when the
 * dialog closes.
 */
package com.dalsavia.games.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsavia.games.social.impl.Mobius;
import com.dalsavia.games.social.impl.MobiusResponse;
import com.dalsavia.games.social.impl.MobiusResponseCallback;
import com.dalsavia.games.social.impl.MobiusResponseCode;
import com.dalsavia.games.social.impl.MobiusResponseType;
import com.dalsavia.games.util.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lets the player tick up to maxSelection of the users (JSON with fname, lname, imageUrl), one
 * friends_pick_item row each in an AlertDialog; a tick past the limit is refused with a toast. OK
 * reports FRIENDS_PICKER_SUCCESS with {"data":[the ticked users' JSON]} in list order; Cancel or
 * Back reports FRIENDS_PICKER_CANCELLED with {"data":[]}. As in MobiusDialog the status is SUCCESS
 * for both; the code tells them apart.
 */
public class FriendsPickerDialog {
	private Activity activity;
	private String title;
	private int maxSelection;
	private List<JSONObject> users;
	private MobiusResponseType type;
	private MobiusResponseCallback callback;
	/**
	 * Holds list positions, not users. The TreeSet keeps them in ascending order, which is the
	 * order the picked users are reported in.
	 */
	private Set<Integer> ticked = new TreeSet<Integer>();

	public FriendsPickerDialog(Activity activity, String title, int maxSelection, List<JSONObject> users,
			MobiusResponseType type, MobiusResponseCallback callback) {
		this.activity = activity;
		this.title = title;
		this.maxSelection = maxSelection;
		this.users = users;
		this.type = type;
		this.callback = callback;
	}

	public void show() {
		ListView listView = new ListView(activity);
		// The layout id passed is 0 because getView inflates its own row and never uses the
		// ArrayAdapter's default row.
		listView.setAdapter(new ArrayAdapter<JSONObject>(activity, 0, users) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled row is reused as it is, so every view in it must be reset for the new
				// position below.
				View row = convertView;
				if (row == null) {
					row = activity.getLayoutInflater().inflate(
							Utils.getResourceIdByName(activity, "layout", "friends_pick_item"), parent, false);
				}
				JSONObject user = getItem(position);
				((TextView) row.findViewById(Utils.getResourceIdByName(activity, "id", "friends_name")))
						.setText(user.optString("fname") + " " + user.optString("lname"));
				// The row takes the taps, so the box only shows the tick.
				CheckBox checkBox = (CheckBox) row.findViewById(Utils.getResourceIdByName(activity, "id",
						"friends_checkbox"));
				checkBox.setClickable(false);
				// The tick comes from the ticked set, not from the view, because a recycled row
				// still shows the previous position's box.
				checkBox.setChecked(ticked.contains(position));
				// A user without a picture clears the one a reused row showed.
				String imageUrl = user.optString("imageUrl");
				Picasso.with(activity).load(imageUrl.length() > 0 ? imageUrl : null)
						.into((ImageView) row.findViewById(Utils.getResourceIdByName(activity, "id",
								"friends_prof_pic")));
				return row;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A single tap toggles. remove returns true when the position was already ticked,
				// which unticks it; otherwise the position is added only while under the limit.
				// For example, with maxSelection 2 and {0, 3} ticked, tapping 5 shows the toast
				// and tapping 3 frees a slot.
				if (!ticked.remove(position)) {
					if (ticked.size() < maxSelection) {
						ticked.add(position);
					} else {
						Toast.makeText(activity, "You can pick at most " + maxSelection, Toast.LENGTH_SHORT).show();
					}
				}
				((CheckBox) view.findViewById(Utils.getResourceIdByName(activity, "id", "friends_checkbox")))
						.setChecked(ticked.contains(position));
			}
		});
		new AlertDialog.Builder(activity).setTitle(title).setView(listView)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						sendResponse(true);
					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// cancel fires the cancel listener, so Cancel and Back both report through
						// sendResponse(false).
						dialog.cancel();
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						sendResponse(false);
					}
				}).show();
	}

	/**
	 * Only OK copies the ticked users, in ascending position order. A cancel sends an empty array,
	 * even when rows were ticked.
	 */
	private void sendResponse(boolean isOkClicked) {
		JSONArray picked = new JSONArray();
		if (isOkClicked) {
			for (int position : ticked) {
				picked.put(users.get(position));
			}
		}
		JSONObject dataObject = new JSONObject();
		// Putting an array under a fixed key does not fail in practice; if it did, the callback
		// would still run with an empty dataObject.
		try {
			dataObject.put("data", picked);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		callback.onCompleted(Mobius.cretaeSocialResoponse(type, MobiusResponse.ResponseStatus.SUCCESS,
				isOkClicked ? MobiusResponseCode.FRIENDS_PICKER_SUCCESS : MobiusResponseCode.FRIENDS_PICKER_CANCELLED,
				dataObject, null));
	}
}
