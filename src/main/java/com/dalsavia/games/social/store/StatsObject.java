/*
 * Holds one stats record for the backend: three values fixed at construction and nine optional
 * texts, set through chained setters and flattened into JSON by toJsonObject. StatsStore calls
 * toJsonObject and posts the result.
 */
package com.dalsavia.games.social.store;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One stats record of a game: its name, timestamp and the nine classifying texts.
 */
public class StatsObject {
	/**
	 * Only gameId, name and timestamp are set by the constructor; the other nine stay null until
	 * their setter runs.
	 */
	private String gameId;
	private String name;
	private String timestamp;
	private String classification;
	private String family;
	private String form;
	private String genus;
	private String order;
	private String variety;
	private String tribe;
	private String species;
	private String phylum;

	public StatsObject(String gameId, String name, String timestamp) {
		this.gameId = gameId;
		this.name = name;
		this.timestamp = timestamp;
	}

	/**
	 * Each setter returns this, so a record can be built in one chain, e.g. new StatsObject(g, n,
	 * t).setFamily("e1").setClassification("bsb1").
	 */
	public StatsObject setClassification(String classification) {
		this.classification = classification;
		return this;
	}

	public StatsObject setFamily(String family) {
		this.family = family;
		return this;
	}

	public StatsObject setForm(String form) {
		this.form = form;
		return this;
	}

	public StatsObject setGenus(String genus) {
		this.genus = genus;
		return this;
	}

	public StatsObject setOrder(String order) {
		this.order = order;
		return this;
	}

	public StatsObject setVariety(String variety) {
		this.variety = variety;
		return this;
	}

	public StatsObject setTribe(String tribe) {
		this.tribe = tribe;
		return this;
	}

	public StatsObject setSpecies(String species) {
		this.species = species;
		return this;
	}

	public StatsObject setPhylum(String phylum) {
		this.phylum = phylum;
		return this;
	}

	/**
	 * Puts all twelve fields under their own names; org.json's put drops a null value, so a text
	 * never set is simply absent from the JSON.
	 */
	JSONObject toJsonObject() throws JSONException {
		JSONObject jobj = new JSONObject();
		jobj.put("gameId", gameId);
		jobj.put("name", name);
		jobj.put("timestamp", timestamp);
		jobj.put("classification", classification);
		jobj.put("family", family);
		jobj.put("form", form);
		jobj.put("genus", genus);
		jobj.put("order", order);
		jobj.put("variety", variety);
		jobj.put("tribe", tribe);
		jobj.put("species", species);
		jobj.put("phylum", phylum);
		return jobj;
	}
}
