package com.wellaren.helper;

import android.content.Context;
import android.text.format.DateFormat;

import java.util.Date;
import java.util.TimeZone;

public final class DateFormatter {

	private DateFormatter() {
	}

	/** The date and the time in the user's formats, as seen in the given time zone. */
	public static String formatDateTime(Context context, Date date, TimeZone timeZone) {
		java.text.DateFormat dateFormat = DateFormat.getMediumDateFormat(context);
		java.text.DateFormat timeFormat = DateFormat.getTimeFormat(context);
		dateFormat.setTimeZone(timeZone);
		timeFormat.setTimeZone(timeZone);
		return dateFormat.format(date) + " " + timeFormat.format(date);
	}
}
