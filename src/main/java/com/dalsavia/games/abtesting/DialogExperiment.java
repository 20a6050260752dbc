package com.dalsavia.games.abtesting;

/**
 * A dialog shown to the users an expression picks; type is a MobiusDialog.DialogType name, the
 * other texts are what MobiusDialog's long constructor takes.
 */
public class DialogExperiment {
	public String id;
	public boolean active;
	public String expression;
	public String type;
	public String extraMessage;
	public String title;
	public String messageBody;
	public String imageBody;
	public String titleImage;
	public String titleBarColor;
	public String messageTextColor;
	public String titleTextColor;
	public String backgroundColor;
}
