/*
 * Stand-in for the preference-v7 fix library (not served): a PreferenceFragmentCompat that hands
 * the creation of its preferences to onCreatePreferencesFix(rootKey).
 */
package com.takisoft.fix.support.v7.preference;

import android.os.Bundle;

public abstract class PreferenceFragmentCompat extends android.support.v7.preference.PreferenceFragmentCompat {

	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
		onCreatePreferencesFix(rootKey);
	}

	public abstract void onCreatePreferencesFix(String rootKey);
}
