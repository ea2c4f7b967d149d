/*
 * Reads the display-language code from the default shared preferences and writes the chosen Locale
 * into a context's resource configuration. updateLocale runs this for an activity and then for its
 * application context, so both resource sets carry the same locale.
 */
package com.wellaren.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.v7.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Applies the language picked in the settings (SETTINGS_DISPLAY_LANGUAGEV3), or the device's
 * when none is picked.
 */
public final class LocaleHelper {

	private LocaleHelper() {
	}

	public static void applyLocale(Context context) {
		String code = PreferenceManager.getDefaultSharedPreferences(context).getString("SETTINGS_DISPLAY_LANGUAGEV3", null);
		// A null code and an empty code both fall back; any other value is read as a BCP 47 tag,
		// so "fr" gives French.
		Locale locale = TextUtils.isEmpty(code) ? Locale.getDefault() : Locale.forLanguageTag(code);
		Resources resources = context.getResources();
		Configuration configuration = resources.getConfiguration();
		configuration.setLocale(locale);
		resources.updateConfiguration(configuration, resources.getDisplayMetrics());
	}

	public static void updateLocale(Activity activity) {
		applyLocale(activity);
		applyLocale(activity.getApplicationContext());
	}
}
