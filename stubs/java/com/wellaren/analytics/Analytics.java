/*
 * Stand-in for the analytics service (not served here): it logs the name of each screen shown.
 */
package com.wellaren.analytics;

import android.util.Log;

public final class Analytics {

	public void logScreen(String screenName) {
		Log.i("Analytics", "screen: " + screenName);
	}
}
