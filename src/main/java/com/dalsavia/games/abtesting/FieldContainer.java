package com.dalsavia.games.abtesting;

/**
 * A field an experiment sets: its name, its type (NUMBER, INTEGER, BOOLEAN, STRING or FILE, whose
 * value is the URL to download) and its value as Gson reads it (numbers as Double).
 */
public class FieldContainer {
	public String name;
	public String type;
	public Object value;
}
