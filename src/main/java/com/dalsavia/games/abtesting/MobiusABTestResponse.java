package com.dalsavia.games.abtesting;

import java.util.ArrayList;
import java.util.List;

/**
 * A game's A/B testing file, read by Gson; a list the file leaves out stays empty.
 */
public class MobiusABTestResponse {
	public List<Experiment> experiments = new ArrayList<Experiment>();
	public List<DialogExperiment> dialogExperiments = new ArrayList<DialogExperiment>();
	public List<FieldContainer> defaultFields = new ArrayList<FieldContainer>();
}
