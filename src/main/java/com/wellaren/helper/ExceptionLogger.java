/*
 * Writes an exception with its stack trace to the error log.
 */
package com.wellaren.helper;

import android.util.Log;

public final class ExceptionLogger {

	private ExceptionLogger() {
	}

	public static void log(Exception ex) {
		Log.e("ExceptionLogger", String.valueOf(ex.getMessage()), ex);
	}
}
