package com.dalsavia.games.gamespage;

import java.util.List;

/**
 * The gamespage JSON file: {"games":[{"name", "description", "icon", "packageName"}, ...]}.
 */
public class GamesPageResponse {
	public List<Games> games;
}
