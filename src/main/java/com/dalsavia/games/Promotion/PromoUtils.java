package com.dalsavia.games.Promotion;

/**
 * TTR_TAG is the text that marks an install referrer as a promotion's (for example
 * "utm_source=ttr&utm_medium=sms"); the plain choice "ttr".
 */
public class PromoUtils {
	public static final String TTR_TAG = "ttr";
}
