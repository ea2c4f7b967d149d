/*
 * Wraps the app's default shared preferences, reading two switches by their keys.
 */
package com.wellaren.context;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.preference.PreferenceManager;

/**
 * Reads the values that the settings screen stores. The defaults match res/xml/settings.xml.
 */
public final class Preferences {

	private final SharedPreferences preferences;

	public Preferences(Context context) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public boolean isAutoUpdateEnabled() {
		// Both switches count as on until the user turns them off, since a key not yet written
		// returns the default true.
		return preferences.getBoolean("SETTINGS_UPDATES_AUTOV3", true);
	}

	public boolean isNotificationEnabled() {
		return preferences.getBoolean("SETTINGS_NOTIFICATIONS_NOTIFICATIONV3", true);
	}
}
