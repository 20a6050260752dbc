/*
 * Shows a list of games as rows with a name, a description, a remotely loaded icon and a button
 * that opens that game's store page. getView inflates a row once and caches its child views in a
 * ViewHolder kept as the row's tag. Recycled rows are then refilled without new lookups. Count and
 * items come from the list given to the constructor.
 */
package com.dalsavia.games.gamespage;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsavia.games.util.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class GamePageListAdapter extends ArrayAdapter<Games> {

	/**
	 * Caches the row's child views so a recycled row skips the findViewById lookups.
	 */
	static class ViewHolder {
		public TextView name;
		public TextView description;
		public Button downloadButton;
		public ImageView iconImage;
	}

	List<Games> gameList = new ArrayList<Games>();
	private Activity activity;

	public GamePageListAdapter(Activity activity, List<Games> gameList) {
		// The list passed here is the same one stored in gameList. getView inflates
		// "game_page_list_item" itself, so the layout id passed here does not shape the rows.
		super(activity, Utils.getResourceIdByName(activity, "layout",
				"friends_pick_item"), gameList);
		this.activity = activity;
		this.gameList = gameList;
	}

	@Override
	public int getCount() {
		return gameList.size();
	}

	@Override
	public Games getItem(int position) {
		return gameList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		// The game is captured as final so the click listener below opens the game of this
		// position.
		final Games game = gameList.get(position);

		// A null convertView means no recycled row is available, so a new one is inflated and
		// given a holder. A recycled row already carries its holder as its tag.
		if (rowView == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			rowView = inflater.inflate(Utils.getResourceIdByName(activity,
					"layout", "game_page_list_item"), null);
			// configure view holder
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.description = (TextView) rowView
					.findViewById(Utils.getResourceIdByName(activity, "id",
							"friends_pick_item_layout"));
			viewHolder.iconImage = (ImageView) rowView
					.findViewById(Utils.getResourceIdByName(activity, "id",
							"friends_prof_pic"));
			viewHolder.name = (TextView) rowView
					.findViewById(Utils.getResourceIdByName(activity, "id",
							"friends_name"));
			viewHolder.downloadButton = (Button) rowView
					.findViewById(Utils.getResourceIdByName(activity, "id",
							"friends_checkbox"));
			rowView.setTag(viewHolder);
		}

		// fill data
		ViewHolder holder = (ViewHolder) rowView.getTag();
		holder.description.setText(game.description);
		holder.name.setText(game.name);
		// Picasso loads into the recycled ImageView, so the row's earlier icon is swapped for this
		// game's icon once it loads.
		Picasso.with(activity).load(game.icon) // remote image url
				.into(holder.iconImage); // show image in the ImageView widget
		// A new listener is set on every bind, replacing the one from the row's previous game.
		holder.downloadButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openPlayStore(game.packageName);
			}
		});
		return rowView;
	}

	/**
	 * Tries the market: URI first. If no app on the device handles it, it retries with the Play
	 * Store web URL, which a browser opens.
	 */
	private void openPlayStore(final String packageName) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("market://details?id=" + packageName)));
		} catch (ActivityNotFoundException anfe) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("https://play.google.com/store/apps/details?id="
							+ packageName)));
		}
	}
}
