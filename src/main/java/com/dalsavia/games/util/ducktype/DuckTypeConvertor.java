package com.dalsavia.games.util.ducktype;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DuckTypeConvertor {

	/**
	 * The date as an ISO 8601 timestamp in UTC, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'".
	 */
	public static String valueOf(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(date);
	}
}
