/*
 * Stand-in for the preference-v7 fix library (not served): a PreferenceFragmentCompat that hands
 * the creation of its preferences to a(rootKey).
 */
package com.takisoft.fix.support.v7.preference;

import android.os.Bundle;
import android.support.v7.preference.PreferenceFragmentCompat;

public abstract class c extends PreferenceFragmentCompat {

	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
		a(rootKey);
	}

	public abstract void a(String rootKey);
}
