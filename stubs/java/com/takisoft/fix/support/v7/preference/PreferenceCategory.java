/*
 * Stand-in for the preference-v7 fix library (not served): preference-v7's own PreferenceCategory.
 */
package com.takisoft.fix.support.v7.preference;

import android.content.Context;
import android.util.AttributeSet;

public class PreferenceCategory extends android.support.v7.preference.PreferenceCategory {

	public PreferenceCategory(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
