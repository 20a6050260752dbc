package com.dalsavia.games.abtesting;

import java.util.ArrayList;
import java.util.List;

/**
 * An experiment: when active and its expression holds, its fields are set on the game.
 */
public class Experiment {
	public String id;
	public boolean active;
	public String expression;
	public List<FieldContainer> fields = new ArrayList<FieldContainer>();
}
