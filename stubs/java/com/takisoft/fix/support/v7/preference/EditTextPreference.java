/*
 * Stand-in for the preference-v7 fix library (not served): preference-v7's own EditTextPreference.
 */
package com.takisoft.fix.support.v7.preference;

import android.content.Context;
import android.util.AttributeSet;

public class EditTextPreference extends android.support.v7.preference.EditTextPreference {

	public EditTextPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
