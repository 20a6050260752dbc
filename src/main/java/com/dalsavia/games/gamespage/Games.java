package com.dalsavia.games.gamespage;

/**
 * One game of the more-games page, as the gamespage JSON file lists it. icon is the image's URL
 * and packageName the game's store id.
 */
public class Games {
	public String name;
	public String description;
	public String icon;
	public String packageName;
}
